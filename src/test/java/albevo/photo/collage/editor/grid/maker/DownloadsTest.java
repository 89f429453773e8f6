/*
 * Drives the sticker and pattern download screens under Robolectric against an HTTP server on the
 * loopback address, tapping as a user does. serve() starts ContentServer on a free port over
 * either the packs folder or an empty folder and publishes its address in the "content.server.url"
 * property, which stopServer clears after each test. cutOffServer() is a raw socket server that
 * sends a tenth of what it promises and then resets. Each test taps a row's button, then the
 * download button, and pumps the main looper until the screen reports. It then checks the message,
 * the files on disk through ImageUtils, and the row's button.
 */
package albevo.photo.collage.editor.grid.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import albevo.photo.collage.editor.grid.maker.Collage.ActivityPatternImageSelection;
import app.image.util.ImageUtils;
import contentserver.ContentServer;

/** The download screens against the stand-in content server on this machine, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Set only by serve(); tests that use no content server or use cutOffServer() leave it null.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        // Cleared so a later test does not read the address of a server that is gone.
        System.clearProperty("content.server.url");
    }

    /** Serves the packs of stubs/contentserver/content, or nothing at all (every file missing). */
    private void serve(boolean packs) throws IOException {
        // The packs path is relative to the working directory the tests run in. The empty
        // temporary folder makes every request a missing file.
        Path root = packs ? Paths.get("stubs/contentserver/content") : Files.createTempDirectory("empty");
        // Port 0 lets the system choose a free port, and the chosen port is read back for the URL.
        server = ContentServer.start(root, 0);
        System.setProperty("content.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * A content server whose network fails midway: every file is 10240 bytes long, of which the first
     * 1024 arrive; closing it resets the connections, as a dropped network does.
     */
    static Closeable cutOffServer() throws IOException {
        // Port 0 picks a free port, 50 is the accept backlog, and only the loopback address is
        // bound.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        List<Socket> connections = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    connections.add(socket);
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // The loop body is empty: it only reads request header lines up to the blank
                    // line that ends them.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10240\r\n\r\n".getBytes());
                    // 1024 zero bytes of the promised 10240, and the socket stays open, so the
                    // client keeps waiting for the rest.
                    socket.getOutputStream().write(new byte[1024]);
                }
            } catch (IOException closed) {
                // the server is closed
            }
        }).start();
        System.setProperty("content.server.url", "http://127.0.0.1:" + server.getLocalPort() + "/");
        return () -> {
            // Closing the server socket makes accept() throw, which ends the accept thread.
            server.close();
            for (Socket socket : connections) {
                // Linger on with a timeout of 0 makes close() reset the connection, so the
                // client's read fails rather than seeing a clean end of stream.
                socket.setSoLinger(true, 0);
                socket.close();
            }
        };
    }

    /** Downloads run on background threads and report on the main looper: run it until done, 10 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds with 10 ms of real sleep each, about 10 s. idle() runs only what is
        // already due and does not advance the looper clock.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static View rowButton(RecyclerView list, int position) {
        // Runs pending layout first; findViewHolderForAdapterPosition gives null for a row that is
        // not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnfree);
    }

    /**
     * The row 1 pack lands as three decodable files under "love". Back on the progress dialog does
     * not close it. Once the result is shut, the row's button is gone, and leaving returns
     * RESULT_OK.
     */
    @Test
    public void stickerPackUnzipsIntoTheStickerFolderAndTheScreenReportsTheChange() throws Exception {
        serve(true);
        StickerDownloadActivity activity = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, rowButton(activity.stickerList, 1).getVisibility());
        rowButton(activity.stickerList, 1).performClick();
        activity.progressDialog.onBackPressed();
        assertTrue("back leaves the download dialog open", activity.progressDialog.isShowing());
        activity.downloadButton.performClick();
        idleUntil(() -> activity.resultLayout.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.download_done), activity.errorText.getText().toString());
        List<String> files = ImageUtils.listStickerFiles("love", activity);
        assertEquals(3, files.size());
        assertNotNull(BitmapFactory.decodeFile(files.get(0)));
        activity.actionButton.performClick();
        assertEquals(View.GONE, rowButton(activity.stickerList, 1).getVisibility());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * With every file missing, the issue message shows, nothing lands under "party", the row keeps
     * its button, and leaving returns RESULT_CANCELED.
     */
    @Test
    public void missingStickerPackShowsTheErrorAndChangesNothing() throws Exception {
        serve(false);
        StickerDownloadActivity activity = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        rowButton(activity.stickerList, 2).performClick();
        activity.downloadButton.performClick();
        idleUntil(() -> activity.resultLayout.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.download_issue), activity.errorText.getText().toString());
        assertTrue(ImageUtils.listStickerFiles("party", activity).isEmpty());
        activity.actionButton.performClick();
        assertEquals(View.VISIBLE, rowButton(activity.stickerList, 2).getVisibility());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Pattern row 0 lands as three files under PatternImage/Dots, and banner 0 is marked
     * downloaded. The row's button hides once the result is shut.
     */
    @Test
    public void patternPackUnzipsUnderPatternImageAndIsMarkedDownloaded() throws Exception {
        serve(true);
        ActivityPatternImageSelection activity = Robolectric.buildActivity(ActivityPatternImageSelection.class).setup().get();
        rowButton(activity.patternRecycler, 0).performClick();
        activity.downloadButton.performClick();
        idleUntil(() -> ImageUtils.listPatternImages("Dots", activity).size() == 3);

        assertEquals(View.VISIBLE, activity.doneLayout.getVisibility());
        assertTrue(ImageUtils.listPatternImages("Dots", activity).get(0).contains("/PatternImage/Dots/"));
        assertTrue(ImageUtils.getBannerBackgrounds(activity).get(0).isDownload());
        activity.retryButton.performClick();
        assertEquals(View.GONE, rowButton(activity.patternRecycler, 0).getVisibility());
    }

    @Test
    public void unreachablePatternServerShowsTheErrorAndMarksNothing() throws Exception {
        int port;
        // Binding port 0 and closing at once leaves a port with nothing listening, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("content.server.url", "http://127.0.0.1:" + port + "/");
        ActivityPatternImageSelection activity = Robolectric.buildActivity(ActivityPatternImageSelection.class).setup().get();
        rowButton(activity.patternRecycler, 1).performClick();
        activity.downloadButton.performClick();
        idleUntil(() -> activity.doneLayout.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.download_issue), activity.errorText.getText().toString());
        assertTrue(ImageUtils.listPatternImages("Stripes", activity).isEmpty());
        assertTrue(!ImageUtils.getBannerBackgrounds(activity).get(1).isDownload());
    }

    /**
     * Waits for progress 10: 1024 of 10240 bytes is 10 percent. Only then is the network cut, so
     * the failure happens midway and no Stripes files are left behind.
     */
    @Test
    public void patternDownloadCutOffMidwayShowsTheErrorAndMarksNothing() throws Exception {
        Closeable network = cutOffServer();
        ActivityPatternImageSelection activity = Robolectric.buildActivity(ActivityPatternImageSelection.class).setup().get();
        rowButton(activity.patternRecycler, 1).performClick();
        activity.downloadButton.performClick();
        idleUntil(() -> activity.downloadProgress.getProgress() == 10);
        network.close();
        idleUntil(() -> activity.doneLayout.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.download_issue), activity.errorText.getText().toString());
        assertTrue(ImageUtils.listPatternImages("Stripes", activity).isEmpty());
    }
}
