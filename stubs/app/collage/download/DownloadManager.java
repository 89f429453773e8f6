/*
 * Stand-in for the multi-thread downloader library the template screens were written against (not
 * served by the registry), written from its callers here. Each enqueued request is fetched over
 * HTTP on a background thread into <folder>/<name>.tmp, which becomes <name> once whole; its
 * listener hears of it on the main thread. A pause stops the transfer and keeps the part; the same
 * request enqueued again asks the server for the rest ("Range: bytes=N-") and appends it, or
 * starts over when the server sends the whole file. Made on first use: nothing needs to start it.
 */
package app.collage.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static DownloadManager instance;

    /** The main thread's handler: listeners are called on it, and pause tasks are posted to it. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Queued and running downloads by tag; a tag already here is not enqueued again. */
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void enqueue(DownloadRequest request, String tag, DownloadListener listener) {
        Download download = new Download(request, tag, listener);
        if (downloads.putIfAbsent(tag, download) == null) {
            handler.post(listener::onDownloadIdle);
            executor.execute(download);
        }
    }

    void pauseAll() {
        for (Download download : downloads.values()) {
            download.paused = true;
        }
    }

    private class Download implements Runnable {
        final DownloadRequest request;
        final String tag;
        final DownloadListener listener;
        volatile boolean paused;

        Download(DownloadRequest request, String tag, DownloadListener listener) {
            this.request = request;
            this.tag = tag;
            this.listener = listener;
        }

        @Override
        public void run() {
            Runnable outcome;
            try {
                outcome = fetch() ? listener::onDownloadSuccess : listener::onDownloadPaused;
            } catch (IOException e) {
                DownloadException error = new DownloadException("Download of " + request.uri + " failed: " + e.getMessage(), e);
                outcome = () -> listener.onDownloadError(error);
            }
            // Removed first, so that the listener can enqueue the same request again.
            downloads.remove(tag);
            handler.post(outcome);
        }

        /** True when the file is whole, false when paused. */
        private boolean fetch() throws IOException {
            if (paused) {
                return false;
            }
            handler.post(listener::onDownloadStarted);
            File part = new File(request.folder, request.name + ".tmp");
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
            try {
                if (part.length() > 0) {
                    connection.setRequestProperty("Range", "bytes=" + part.length() + "-");
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
                long done = resumed ? part.length() : 0;
                long length = connection.getContentLengthLong();
                final long total = length < 0 ? -1 : done + length;
                boolean rangeSupported = resumed || "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                handler.post(() -> listener.onDownloadFinished(total, rangeSupported));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                    byte[] buffer = new byte[8192];
                    int lastPercent = -1;
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        if (paused) {
                            return false;
                        }
                        out.write(buffer, 0, count);
                        done += count;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final long finished = done;
                            handler.post(() -> listener.onDownloadProgress(finished, total, percent));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(new File(request.folder, request.name))) {
                throw new IOException("cannot rename " + part);
            }
            return true;
        }
    }
}
