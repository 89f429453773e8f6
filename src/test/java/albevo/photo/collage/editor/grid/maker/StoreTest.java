/*
 * Runs the store activity against a local HTTP content server and checks each of its three tabs:
 * sticker packs, pattern packs and templates. Every test first calls open. open starts the server
 * on a directory of packs or on an empty temporary directory, publishes its URL through the
 * content.server.url system property and only then builds the activity; stopServer undoes both
 * after each test. Successful downloads are checked through the files the app unpacks and, for
 * templates, through the template database. Failures are checked through the page's error text,
 * its visible views and the absence of those files.
 */
package albevo.photo.collage.editor.grid.maker;

import static albevo.photo.collage.editor.grid.maker.DownloadsTest.cutOffServer;
import static albevo.photo.collage.editor.grid.maker.DownloadsTest.idleUntil;
import static albevo.photo.collage.editor.grid.maker.DownloadsTest.rowButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.photo_store.StoreMaterialActivity;
import app.collage.ui.PipDatabase;
import app.collage.util.PatternFragment;
import app.collage.util.PipDownloadFragment;
import app.collage.util.StickerFragment;
import app.image.util.ImageUtils;
import contentserver.ContentServer;

/** The store's three pages against the stand-in content server, tab by tab as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Set by open; each test must call open before stopServer runs after it.
     */
    private HttpServer server;
    private StoreMaterialActivity store;
    /**
     * Directory served by an open call with packs false, kept so a test can add files to it after
     * the server has started.
     */
    private Path empty;

    @After
    public void stopServer() {
        // A zero delay stops the server at once, and clearing the property keeps the next test
        // from reaching this stopped server.
        server.stop(0);
        System.clearProperty("content.server.url");
    }

    /** Opens the store on the given tab, against the packs or against an empty server. */
    private <T extends Fragment> T open(int tab, Class<T> page, boolean packs) throws Exception {
        // Port 0 is passed and the actual port is read back from the server's address on the next
        // line, so tests need no fixed port.
        server = ContentServer.start(packs ? Paths.get("stubs/contentserver/content") : (empty = Files.createTempDirectory("empty")), 0);
        // The property is set before the activity is built, so the store is created with this
        // server's address in place.
        System.setProperty("content.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        store = Robolectric.buildActivity(StoreMaterialActivity.class).setup().get();
        // Tabs 0, 1 and 2 hold the sticker, pattern and template pages, as the tests below use
        // them.
        store.tabs.getTabAt(tab).select();
        // The selected page may not be attached yet, so the test waits until a fragment of the
        // wanted class is present before casting it.
        idleUntil(() -> store.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        return page.cast(store.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get());
    }

    /**
     * Counts the unpacked files of a sticker pack; the IOException is rethrown unchecked so the
     * count can sit inside the waiting lambdas.
     */
    private int stickerFiles(String pack) {
        try {
            return ImageUtils.listStickerFiles(pack, store).size();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void stickerPageUnzipsThePackWhereTheEditorsReadIt() throws Exception {
        StickerFragment page = open(0, StickerFragment.class, true);
        // Row 1 is the love pack, which unpacks to the three files the wait counts.
        rowButton(page.Rvstickers, 1).performClick();
        page.Btndownload.performClick();
        idleUntil(() -> stickerFiles("love") == 3);

        assertEquals(View.VISIBLE, page.l_done.getVisibility());
        page.btnDone.performClick();
        // Once done is pressed, the finished pack's row hides its download button.
        assertEquals(View.GONE, rowButton(page.Rvstickers, 1).getVisibility());
    }

    @Test
    public void stickerPageShowsTheErrorForAMissingPack() throws Exception {
        // The empty server has no pack, so the download fails and nothing is unpacked.
        StickerFragment page = open(0, StickerFragment.class, false);
        rowButton(page.Rvstickers, 2).performClick();
        page.Btndownload.performClick();
        idleUntil(() -> page.l_done.getVisibility() == View.VISIBLE);

        assertEquals("Some Issue In Download! Try Again.", page.txt_error.getText().toString());
        assertEquals(0, stickerFiles("party"));
    }

    @Test
    public void stickerPageShowsTheErrorWhenTheNetworkDropsMidDownload() throws Exception {
        StickerFragment page = open(0, StickerFragment.class, true);
        // Progress 10 shows the transfer had started before network is closed; the test then
        // expects the same error as for a missing pack and no partly unpacked files.
        Closeable network = cutOffServer();
        rowButton(page.Rvstickers, 2).performClick();
        page.Btndownload.performClick();
        idleUntil(() -> page.pb_download.getProgress() == 10);
        network.close();
        idleUntil(() -> page.l_done.getVisibility() == View.VISIBLE);

        assertEquals("Some Issue In Download! Try Again.", page.txt_error.getText().toString());
        assertEquals(0, stickerFiles("party"));
    }

    @Test
    public void patternPageUnzipsThePackUnderPatternImage() throws Exception {
        PatternFragment page = open(1, PatternFragment.class, true);
        // Row 2 of the pattern list is the Checks pack, read back through listPatternImages as two
        // images.
        rowButton(page.recyclerView, 2).performClick();
        page.downloadButton.performClick();
        idleUntil(() -> ImageUtils.listPatternImages("Checks", store).size() == 2);

        assertEquals(View.VISIBLE, page.doneLayout.getVisibility());
        page.actionButton.performClick();
        assertEquals(View.GONE, rowButton(page.recyclerView, 2).getVisibility());
    }

    @Test
    public void patternPageShowsTheErrorWhenTheNetworkDropsMidDownload() throws Exception {
        PatternFragment page = open(1, PatternFragment.class, true);
        Closeable network = cutOffServer();
        rowButton(page.recyclerView, 2).performClick();
        page.downloadButton.performClick();
        idleUntil(() -> page.progressBar.getProgress() == 10);
        network.close();
        idleUntil(() -> page.doneLayout.getVisibility() == View.VISIBLE);

        // The expected text comes from the download_issue resource rather than a literal.
        assertEquals(store.getString(R.string.download_issue), page.statusText.getText().toString());
        assertTrue(ImageUtils.listPatternImages("Checks", store).isEmpty());
    }

    /** Templates 6 and 7, not downloaded, as the first launch seeds them. */
    private static PipDatabase seedTemplates() {
        // Rows go straight into the pipInfo table with downloaded set to 0, so the template page
        // lists ids 6 and 7 at positions 0 and 1 and getDownloadedPips starts empty.
        PipDatabase db = new PipDatabase(RuntimeEnvironment.getApplication());
        for (int id = 6; id <= 7; id++) {
            ContentValues row = new ContentValues();
            row.put("pipId", id);
            row.put("pipLayout", "temp_" + id);
            row.put("downloaded", 0);
            db.database.insert("pipInfo", null, row);
        }
        return db;
    }

    private static PipSelectionAdapter1.AppViewHolder row(PipDownloadFragment page, int position) {
        // Called only for its effect on the list; its result is dropped, and the holder is then
        // looked up by adapter position.
        rowButton(page.recyclerView, position);
        return (PipSelectionAdapter1.AppViewHolder) page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void templatePageFetchesFrameAndShapeAndMarksTheTemplate() throws Exception {
        PipDatabase db = seedTemplates();
        PipDownloadFragment page = open(2, PipDownloadFragment.class, true);
        // Row 1 is template 7; one click fetches both its image and its shape.
        row(page, 1).btnDownload.performClick();
        // Waits for the database mark and the row's done view together, since the assertions below
        // read both.
        idleUntil(() -> db.getDownloadedPips().size() == 1 && row(page, 1).done_btn_layout.getVisibility() == View.VISIBLE);

        PIP template = db.getDownloadedPips().get(0);
        assertEquals(7, template.getId());
        // Both files land in a template folder under the app's files directory, named from the
        // pipLayout value temp_7.
        File folder = new File(store.getFilesDir(), "template");
        assertEquals(new File(folder, "temp_7_img.png").getAbsolutePath(), template.getImage());
        assertNotNull(BitmapFactory.decodeFile(template.getImage()));
        assertNotNull(BitmapFactory.decodeFile(new File(folder, "temp_7_s.png").getPath()));
        // Only the downloaded row is marked in the adapter; row 0, template 6, stays undownloaded.
        assertTrue(page.adapter.pips.get(1).isDownloaded());
        assertFalse(page.adapter.pips.get(0).isDownloaded());
    }

    @Test
    public void templateWhoseShapeFailsIsNotShownDone() throws Exception {
        PipDatabase db = seedTemplates();
        PipDownloadFragment page = open(2, PipDownloadFragment.class, false);
        // The empty server gets only the template image, at the path under which it is served, so
        // the image request succeeds while the shape request finds nothing.
        Path content = Files.createDirectories(empty.resolve("PhotoCollageEditor/Template"));
        Files.copy(Paths.get("stubs/contentserver/content/collage/Template/temp_7_img.png"), content.resolve("temp_7_img.png"));
        row(page, 1).btnDownload.performClick();
        // the image arrives, the shape is missing
        idleUntil(() -> row(page, 1).progressBar_Layout.getVisibility() == View.GONE && row(page, 1).tvDownloadPerSize1.getText().length() == 0);

        // With the shape missing, nothing is marked in the database or adapter, and the row offers
        // its download button again.
        assertTrue(db.getDownloadedPips().isEmpty());
        assertFalse(page.adapter.pips.get(1).isDownloaded());
        assertEquals(View.GONE, row(page, 1).done_btn_layout.getVisibility());
        assertEquals(View.VISIBLE, row(page, 1).downloadPIP.getVisibility());
    }

    @Test
    public void missingTemplateMarksNothing() throws Exception {
        PipDatabase db = seedTemplates();
        PipDownloadFragment page = open(2, PipDownloadFragment.class, false);
        // Row 0 is template 6, for which the empty server has neither file.
        row(page, 0).btnDownload.performClick();
        // Each of the two failed downloads clears its own size text, which the row shows as 0% before.
        idleUntil(() -> row(page, 0).tvDownloadPerSize.getText().length() == 0 && row(page, 0).tvDownloadPerSize1.getText().length() == 0);

        assertTrue(db.getDownloadedPips().isEmpty());
        assertFalse(page.adapter.pips.get(0).isDownloaded());
        // No shape file is left behind after the failure.
        assertFalse(new File(store.getFilesDir(), "template/temp_6_s.png").exists());
        assertEquals(View.VISIBLE, row(page, 0).downloadPIP.getVisibility());
    }
}
