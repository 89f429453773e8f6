/*
 * Part of the stand-in for the multi-thread downloader library: posted to the manager's handler,
 * pauses every queued or running download.
 */
package app.collage.download;

public class PauseDownloadsTask implements Runnable {
    private final DownloadManager manager;

    public PauseDownloadsTask(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pauseAll();
    }
}
