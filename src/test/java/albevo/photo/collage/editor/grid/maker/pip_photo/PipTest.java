/*
 * Robolectric end-to-end tests of the picture-in-picture flow. ImageSelectionActivityforpip picks
 * a photo from a media store over a temporary "Camera" folder. PIPActivity puts the photo into a
 * template and saves the result, and the saved path reaches ShareActivity. PipSelectionActivity1
 * downloads further templates from a local ContentServer. setUp writes a checkerboard photo,
 * registers MediaStoreProvider and seeds the template database and files; tearDown stops the
 * server and clears both system properties. The helpers chain from pick to openEditor to
 * saveAndOpen to assertPip, and idleUntil polls the main looper because loading, layout and
 * downloads finish asynchronously.
 */
package albevo.photo.collage.editor.grid.maker.pip_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import app.collage.sticker.TextSticker;
import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;
import app.image.util.ImageUtils;
import com.android.providers.media.MediaStoreProvider;
import contentserver.ContentServer;

/** A PIP picture from its photo picker on, on pictures made here and templates seeded as the first launch does. */
@RunWith(RobolectricTestRunner.class)
public class PipTest {
    /**
     * The Robolectric application, used for the database, assets, preferences and files folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only set by openLibrary; it stays null in tests that never start a server, which is why
     * tearDown checks it.
     */
    private HttpServer server;

    /** A 240 px photo of 20 px black and white squares: sharp inside the shape, grey once blurred. */
    @Before
    public void setUp() throws Exception {
        // The folder is named Camera, so the picker sees a single album called Camera under the
        // temporary media root.
        File album = new File(Files.createTempDirectory("media").toFile(), "Camera");
        album.mkdirs();
        Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Squares alternate by (x / 20 + y / 20) % 2. Example: (0,0) gives 0, black;
                // (25,3) gives 1, white; (25,25) gives 2 % 2 = 0, black.
                photo.setPixel(x, y, (x / 20 + y / 20) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(album, "checks.png"))) {
            // PNG is lossless, so the square edges stay sharp and only the editor's blur turns
            // them grey.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The root is Camera's parent, so Camera becomes an album beneath it.
        System.setProperty("media.folder", album.getParent());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Seeding has to follow the provider setup and come before any test opens the picker or
        // the editor.
        seedAsFirstLaunch();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Set only by openLibrary, but cleared every time so a port from one test never reaches
        // another.
        System.clearProperty("content.server.url");
        System.clearProperty("media.folder");
    }

    /** What MainActivity does on first launch: 34 pipInfo rows, 1-5 downloaded, assets/template copied; and a sticker pack. */
    private void seedAsFirstLaunch() throws Exception {
        PipDatabase db = new PipDatabase(app);
        // Ids 1 to 34 each get a one-image row with layout name temp_<id>. Only ids 1 to 5 are
        // marked downloaded, so the editor strip shows 5 templates while the library lists all 34.
        for (int id = 1; id <= 34; id++) {
            ContentValues row = new ContentValues();
            row.put("pipId", id);
            row.put("noOfImg", 1);
            row.put("pipType", 0);
            row.put("pipLayout", "temp_" + id);
            row.put("downloaded", id <= 5 ? 1 : 0);
            // A raw insert through the helper's database, bypassing PipDatabase's update methods.
            db.database.insert("pipInfo", null, row);
        }
        File folder = new File(app.getFilesDir(), "template");
        folder.mkdirs();
        // PipPath points the app at the folder the template files are copied into.
        ImageUtils.saveStringPref(app, "PipPath", folder.getAbsolutePath());
        for (String name : app.getAssets().list("template")) {
            File file = new File(folder, name);
            try (InputStream in = app.getAssets().open("template/" + name)) {
                Files.copy(in, file.toPath());
            }
            // Asset names follow temp_<id>_<kind>, so part[1] is the id and part[2] the kind. For
            // example, temp_3_img.png gives id 3, kind img.png. Each name needs at least three
            // parts or part[2] throws. Files of other kinds are copied but not recorded.
            String[] part = name.split("_");
            if (part[2].equals("img.png")) {
                db.updatePipImage(Integer.parseInt(part[1]), file.getAbsolutePath());
            } else if (part[2].equals("thumb.png")) {
                db.updatePipThumb(Integer.parseInt(part[1]), file.getAbsolutePath());
            }
        }
        db.close();
        File stickers = new File(app.getFilesDir(), ImageUtils.STICKER_FOLDER);
        stickers.mkdirs();
        // The sticker pack is a single file, so the sticker grid gets exactly one item.
        Files.copy(new File(folder, "temp_1_s.png").toPath(), new File(stickers, "christmas_1.png").toPath());
    }

    /**
     * Up to 500 rounds of idling and sleeping 10 ms, about 5 s of sleep. The sleep lets background
     * threads progress, and the idle runs what they post back. The final check fails with "timed
     * out" if the condition never came true.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The picker opened with this intent: the album, then its newest photo; returns the finished picker. */
    private ImageSelectionActivityforpip pick(Intent intent) throws Exception {
        ImageSelectionActivityforpip picker = Robolectric.buildActivity(ImageSelectionActivityforpip.class, intent).setup().get();
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        // The album list loads asynchronously. Exactly one entry is expected: the Camera folder.
        idleUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        // Passing the row's own view mirrors a real tap on the first album.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        assertEquals(View.VISIBLE, picker.imagesGrid.getVisibility());
        // Item 0 is the newest photo, so tests that add files give them a future modification time
        // to have them picked.
        picker.imagesGrid.getAdapter().getView(0, null, picker.imagesGrid).performClick();
        // Choosing a photo finishes the picker; the caller reads its started activity or its
        // result.
        assertTrue(picker.isFinishing());
        return picker;
    }

    /** Picks the photo from home's template button and opens PIPActivity on temp_1, laid out and framed. */
    private PIPActivity openEditor() throws Exception {
        // The intent the home template button sends: the template name from resources and the
        // image count as the string "1".
        Intent home = new Intent(app, ImageSelectionActivityforpip.class)
                .putExtra("currentPipName", app.getString(R.string.temp_name)).putExtra("noOfImage", "1");
        // The picker itself starts PIPActivity with the chosen photo.
        Intent started = shadowOf(pick(home)).getNextStartedActivity();
        assertEquals(PIPActivity.class.getName(), started.getComponent().getClassName());
        PIPActivity pip = Robolectric.buildActivity(PIPActivity.class, started).setup().get();
        // The editor is ready once the photo is drawn and the capture area has been laid out
        // square.
        idleUntil(() -> pip.mainImage.getDrawable() != null && pip.captureLayout.getWidth() == pip.captureLayout.getHeight());
        return pip;
    }

    private static Bitmap saveAndOpen(PIPActivity pip) {
        // Saving starts ShareActivity with the saved path, which is read back below.
        pip.findViewById(R.id.txtSave).performClick();
        Intent share = shadowOf(pip).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        // The picture has to land under PhotoCollageEditor on external storage.
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "PhotoCollageEditor").getPath()));
        // Decodes the saved file from disk, so the checks see what was written and not what is on
        // screen.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Checks blue (shift 0), green (8) and red (16) separately and ignores alpha. Example:
     * 0xff1e88e5 against 0xff2090e0 differs by 2, 8 and 5, all within 12.
     */
    private static void assertColor(int expected, int actual, int tolerance) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xff, a = (actual >> shift) & 0xff;
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(e - a) <= tolerance);
        }
    }

    /** Sharp black or white inside the shape, the blur's grey where the hole shows the background, the frame around. */
    private static void assertPip(Bitmap saved, int frameColor, float backgroundX, float backgroundY) {
        // The saved PIP is a 1024 px square, whatever the screen size.
        assertEquals(1024, saved.getWidth());
        assertEquals(1024, saved.getHeight());
        // Near the centre, inside the shape, the sharp checkerboard gives a red channel near 0 or
        // near 255.
        int inside = saved.getPixel(522, 522);
        assertTrue(Integer.toHexString(inside), Color.red(inside) < 40 || Color.red(inside) > 215);
        // The background point is given as a fraction of the side. For example, 0.15 gives pixel
        // 153, where blurred black and white mix to a mid grey between 70 and 185.
        int background = saved.getPixel((int) (backgroundX * 1024), (int) (backgroundY * 1024));
        assertTrue(Integer.toHexString(background), Color.red(background) > 70 && Color.red(background) < 185);
        // (30, 512) sits on the left edge halfway down, where the template's frame is drawn.
        assertColor(frameColor, saved.getPixel(30, 512), 12);
    }

    @Test
    public void pickedPhotoIsSavedInsideTheChosenTemplateAndShared() throws Exception {
        PIPActivity pip = openEditor();
        assertEquals("temp_1", pip.currentPipName);
        // The strip holds the five downloaded templates only.
        assertEquals(5, pip.rvPIP.getAdapter().getItemCount());
        assertPip(saveAndOpen(pip), 0xff1e88e5, 0.15f, 0.15f);

        // Template 3 (a diamond in a purple frame) from the strip, which lists the downloaded ones only.
        pip.bottomTabLayout.getTabAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 2 is the third downloaded template, which the next assertions expect to
        // be temp_3.
        pip.rvPIP.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mainLayout).performClick();
        idleUntil(() -> pip.mainImage.getDrawable() != null);
        assertEquals("temp_3", pip.currentPipName);
        assertPip(saveAndOpen(pip), 0xff8e24aa, 0.2f, 0.2f);
    }

    @Test
    public void failedSaveIsToldUnlocksTheStickersAndBackStillAsks() throws Exception {
        PIPActivity pip = openEditor();
        // a file where the pictures' folder goes, so writing the picture fails
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoCollageEditor");
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was there before, so the failure really comes
        // from this file.
        assertTrue(folder.createNewFile());
        pip.findViewById(R.id.txtSave).performClick();
        // A failed save starts no share screen.
        assertNull(shadowOf(pip).getNextStartedActivity());
        assertEquals("Picture not saved", ShadowToast.getTextOfLatestToast());
        // After the failure the sticker view is editable again.
        assertFalse(PIPActivity.stickerView.isLocked());
        pip.onBackPressed(); // closes the bottom panel
        // The second back press does not close the editor; it shows the leave dialog.
        pip.onBackPressed();
        assertFalse(pip.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Coordinates come in x, y pairs, one pair per pointer, with ids 0, 1 and so on. For example,
     * four values make a two-pointer event.
     */
    private static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // All pointers go into one event with default meta state, buttons, precision 1, device,
        // edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void photoMovesAndZoomsInsideTheFrame() throws Exception {
        PIPActivity pip = openEditor();
        View layer = pip.stickerView;
        // The centre of the sticker layer, which lies over the photo after layout.
        float c = layer.getWidth() / 2f;
        float[] start = new float[9], moved = new float[9], zoomed = new float[9];
        // In the matrix values, index 0 is the x scale, index 2 the x translation and index 5 the
        // y translation.
        pip.shapeImageViews[0].getImageMatrix().getValues(start);
        touch(layer, MotionEvent.ACTION_DOWN, c, c);
        touch(layer, MotionEvent.ACTION_MOVE, c + 30, c + 10);
        pip.shapeImageViews[0].getImageMatrix().getValues(moved);
        // A one-finger drag of (30, 10) moves the photo by exactly that amount.
        assertEquals(start[2] + 30, moved[2], 0.01);
        assertEquals(start[5] + 10, moved[5], 0.01);
        // Pointer 1 goes down with its index encoded in the action. The two fingers start 20 px
        // apart: c + 30 and c + 50.
        touch(layer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c + 30, c + 10, c + 50, c + 10);
        // The fingers move to c + 10 and c + 70, 60 px apart. The ratio 60 / 20 = 3 is the scale
        // factor checked below.
        touch(layer, MotionEvent.ACTION_MOVE, c + 10, c + 10, c + 70, c + 10);
        touch(layer, MotionEvent.ACTION_UP, c + 10, c + 10);
        pip.shapeImageViews[0].getImageMatrix().getValues(zoomed);
        assertEquals(start[0] * 3, zoomed[0], 0.01);
    }

    @Test
    public void stickerAndTextGoOnTheStickerViewAndBackAsksBeforeLeaving() throws Exception {
        PIPActivity pip = openEditor();
        // Tab 2 opens the sticker panel.
        pip.bottomTabLayout.getTabAt(2).performClick();
        assertEquals(View.VISIBLE, pip.stickerLayout.getVisibility());
        // The sticker pager fills its grid asynchronously; the wait lasts until the seeded
        // sticker's cell exists.
        idleUntil(() -> pip.stickerPager.findViewById(R.id.gridView) != null
                && ((GridView) pip.stickerPager.findViewById(R.id.gridView)).getChildCount() > 0);
        ((GridView) pip.stickerPager.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.imgGridItem).performClick();
        // One tap adds exactly one sticker.
        assertEquals(1, pip.stickerView.stickers.size());

        // Tab 3 opens the text panel.
        pip.bottomTabLayout.getTabAt(3).performClick();
        assertEquals(View.VISIBLE, pip.textFullLayout.getVisibility());
        pip.addTextEditText.setText("Hello");
        // After moving the text pager to page 5, the test expects the typed text to be added as a
        // sticker and the panel closed.
        pip.textViewPager.setCurrentItem(5);
        assertEquals(2, pip.stickerView.stickers.size());
        // The text sticker follows the earlier image sticker, at index 1.
        assertEquals("Hello", ((TextSticker) pip.stickerView.stickers.get(1)).text.toString());
        assertEquals(View.GONE, pip.textFullLayout.getVisibility());

        // With edits made, back asks before leaving.
        pip.onBackPressed();
        assertFalse(pip.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms, and the editor then finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pip.isFinishing());
    }

    @Test
    public void replaceFlipAndRotateChangeTheSelectedPhotoInPlace() throws Exception {
        PIPActivity pip = openEditor();
        // A 60 x 30 red photo with green only at (0,0) and (1,0), so both a flip and a rotation
        // are visible in its pixels.
        File wide = new File(System.getProperty("media.folder"), "Camera/wide.png");
        Bitmap photo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        photo.setPixel(0, 0, Color.GREEN);
        photo.setPixel(1, 0, Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(wide)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The future modification time makes this the newest photo, so pick chooses it as item 0.
        wide.setLastModified(System.currentTimeMillis() + 100000);

        // Tab 4 replaces the photo by starting the picker for a result.
        pip.bottomTabLayout.getTabAt(4).performClick();
        Intent replace = shadowOf(pip).getNextStartedActivityForResult().intent;
        ImageSelectionActivityforpip picker = pick(replace);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker hands the path over through the static AppConstants.selectedImagePath, which
        // is why the result below can carry null data.
        assertEquals(wide.getPath(), AppConstants.selectedImagePath);
        shadowOf(pip).receiveResult(replace, Activity.RESULT_OK, null);
        assertEquals(wide.getPath(), pip.selectedImagePaths.get(0));
        // The replacement is loaded at its own width of 60.
        assertEquals(60, pip.imageBitmaps.get(0).getWidth());

        // Tab 5 mirrors horizontally, so green at x = 0 or 1 moves to x = 58 or 59.
        pip.bottomTabLayout.getTabAt(5).performClick();
        // Flip replaces the bitmap in place instead of adding one.
        assertEquals(1, pip.imageBitmaps.size());
        assertTrue(Color.green(pip.imageBitmaps.get(0).getPixel(59, 0)) > 200);
        // Tab 6 rotates a quarter turn: 60 x 30 becomes 30 x 60, so the width is 30.
        pip.bottomTabLayout.getTabAt(6).performClick();
        assertEquals(1, pip.imageBitmaps.size());
        assertEquals(30, pip.imageBitmaps.get(0).getWidth());
    }

    @Test
    public void photoThatCannotBeOpenedIsToldAndNotUsed() throws Exception {
        PIPActivity pip = openEditor();
        String shown = pip.selectedImagePaths.get(0);
        File broken = new File(System.getProperty("media.folder"), "Camera/broken.png");
        // Text bytes that no image decoder can read.
        Files.write(broken.toPath(), "not a picture".getBytes());
        // A future modification time again makes this file item 0 in the picker.
        broken.setLastModified(System.currentTimeMillis() + 100000);

        // as the replacement: the photo shown stays
        pip.bottomTabLayout.getTabAt(4).performClick();
        Intent replace = shadowOf(pip).getNextStartedActivityForResult().intent;
        pick(replace);
        shadowOf(pip).receiveResult(replace, Activity.RESULT_OK, null);
        assertEquals(shown, pip.selectedImagePaths.get(0));
        // The 240 px checkerboard is still loaded.
        assertEquals(240, pip.imageBitmaps.get(0).getWidth());
        assertEquals("This photo cannot be opened.", ShadowToast.getTextOfLatestToast());

        // as the photo a PIP starts with: the screen says so and closes
        Intent home = new Intent(app, ImageSelectionActivityforpip.class)
                .putExtra("currentPipName", app.getString(R.string.temp_name)).putExtra("noOfImage", "1");
        // The broken photo goes through the home path, so this editor starts with a photo it
        // cannot open.
        PIPActivity next = Robolectric.buildActivity(PIPActivity.class, shadowOf(pick(home)).getNextStartedActivity()).setup().get();
        assertTrue(next.isFinishing());
        // Two toasts in all, one for each failed photo.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private PipSelectionActivity1 openLibrary(PIPActivity pip, Path content) throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for the URL.
        server = ContentServer.start(content, 0);
        System.setProperty("content.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        pip.bottomTabLayout.getTabAt(0).performClick();
        pip.findViewById(R.id.llDownloadMore).performClick();
        // Peek leaves the request queued, so a test can later take it with
        // getNextStartedActivityForResult and deliver the result.
        Intent intent = shadowOf(pip).peekNextStartedActivityForResult().intent;
        assertEquals(PipSelectionActivity1.class.getName(), intent.getComponent().getClassName());
        PipSelectionActivity1 library = Robolectric.buildActivity(PipSelectionActivity1.class, intent).setup().get();
        // The library lists all 34 seeded templates, downloaded or not.
        assertEquals(34, library.adapter.getItemCount());
        return library;
    }

    /** The row at this position, scrolled into view. */
    private static PipSelectionAdapter1.AppViewHolder row(PipSelectionActivity1 library, int position) {
        // The recycler creates holders only for visible rows, so scrolling and idling come first;
        // otherwise the lookup returns null.
        library.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (PipSelectionAdapter1.AppViewHolder) library.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void downloadedTemplateBecomesUsableInTheEditor() throws Exception {
        PIPActivity pip = openEditor();
        PipSelectionActivity1 library = openLibrary(pip, Paths.get("stubs/contentserver/content"));
        // Position 6 is id 7, temp_7, not yet downloaded, so its download control shows.
        assertEquals(View.VISIBLE, row(library, 6).downloadPIP.getVisibility());
        row(library, 6).btnDownload.performClick();
        // Polls until the download has finished in the background.
        idleUntil(() -> library.pips.get(6).isDownloaded());
        assertEquals(View.VISIBLE, row(library, 6).done_btn_layout.getVisibility());
        // One more downloaded row than the seeded 5.
        assertEquals(6, new PipDatabase(app).getDownloadedPips().size());

        row(library, 6).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertTrue(library.isFinishing());
        // Delivers the library's result to the request still queued from openLibrary.
        shadowOf(pip).receiveResult(shadowOf(pip).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idleUntil(() -> pip.mainImage.getDrawable() != null);
        assertEquals("temp_7", pip.currentPipName);
        assertEquals(6, pip.rvPIP.getAdapter().getItemCount());
        // A shape is set on the photo view, so the downloaded template is really applied.
        assertNotNull(pip.shapeImageViews[0].shape);
    }

    @Test
    public void failedDownloadLeavesTheTemplateNotDownloaded() throws Exception {
        PIPActivity pip = openEditor();
        // The server serves an empty folder, so every request for this template fails.
        PipSelectionActivity1 library = openLibrary(pip, Files.createTempDirectory("empty"));
        row(library, 7).btnDownload.performClick();
        // Waits until the row's status is 5 and its progress text has been cleared.
        idleUntil(() -> library.pips.get(7).status == 5 && row(library, 7).tvDownloadPerSize1.getText().length() == 0);
        assertFalse(library.pips.get(7).isDownloaded());
        // The database still counts only the seeded 5.
        assertEquals(5, new PipDatabase(app).getDownloadedPips().size());
        row(library, 7).itemView.performClick();
        // A template that is not downloaded cannot be chosen; the library stays open.
        assertEquals("First Download this Image", ShadowToast.getTextOfLatestToast());
        assertFalse(library.isFinishing());
    }

    @Test
    public void templateWhoseShapeFailsIsNotShownDone() throws Exception {
        PIPActivity pip = openEditor();
        // Rebuilds the collage/Template layout of the stub content, empty at first.
        Path content = Files.createDirectories(Files.createTempDirectory("content").resolve("collage/Template"));
        // Only the image of template 8 (position 7) is served; its other files are absent.
        Files.copy(Paths.get("stubs/contentserver/content/collage/Template/temp_8_img.png"), content.resolve("temp_8_img.png"));
        // Two levels up from collage/Template is the folder the server serves.
        PipSelectionActivity1 library = openLibrary(pip, content.getParent().getParent());
        row(library, 7).btnDownload.performClick();
        // the image arrives, the shape is missing
        idleUntil(() -> row(library, 7).progressBar_Layout.getVisibility() == View.GONE
                && row(library, 7).tvDownloadPerSize1.getText().length() == 0);
        // Since one file failed, the template is not recorded as downloaded.
        assertFalse(library.pips.get(7).isDownloaded());
        assertEquals(View.GONE, row(library, 7).done_btn_layout.getVisibility());
        // The row offers the download again instead of showing done.
        assertEquals(View.VISIBLE, row(library, 7).downloadPIP.getVisibility());
    }
}
