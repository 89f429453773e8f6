/*
 * Drives the photo picker and the collage editor under Robolectric the way a user does, over an
 * album of ten small pictures written before each test. Each picture's top left quarter has its
 * own colour and its other quarters are white, black and grey. mark() reads that quarter, so it
 * tells which picture a cell shows and also whether the picture was flipped or turned. The
 * collage() helper goes from the picker through Next into CollageActivity and waits for the first
 * cell to be laid out. Background loading is waited out by pumping the main looper with idleUntil
 * before any assertion.
 */
package albevo.photo.collage.editor.grid.maker.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaStoreProvider;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import albevo.photo.collage.editor.grid.maker.CropAcitivity;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.StickerDownloadActivity;
import app.collage.sticker.ImageSticker;
import app.collage.sticker.TextSticker;
import app.collage.ui.AppConstants;

/** The collage screens, each started as the user starts them: the picker's Next into CollageActivity. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards, so the album and the
     * empty or clear files made by one test are never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One colour per picture: entry i is painted into p<i>.png. Ten entries make an album one
     * larger than the picker's limit of nine, which the tenth-pick test relies on.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, 0xFF884400, 0xFF004488, 0xFF448800, 0xFF880044};

    /**
     * Runs before every test: writes the album, writes one sticker file, then registers the
     * content providers the screens read through.
     */
    @Before
    public void pictures() throws Exception {
        // Ten 60x40 pictures in one album: the top left quarter in its own colour, the top right
        // white, the bottom left black, the bottom right grey.
        File album = folder.newFolder("Trip");
        for (int i = 0; i < COLORS.length; i++) {
            // The pixel rule splits at y 20 and x 30. For picture i, (15, 10) is COLORS[i], (45,
            // 10) is white, (15, 30) is black and (45, 30) is grey.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 40; y++) {
                    bitmap.setPixel(x, y, y < 20 ? (x < 30 ? COLORS[i] : Color.WHITE) : (x < 30 ? Color.BLACK : Color.GRAY));
                }
            }
            File file = new File(album, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the exact colours survive the round trip through the file;
                // the equality checks on mark() depend on that.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Gives the files distinct modification times a minute apart from a fixed base, so
            // their order by date is the same on every run.
            file.setLastModified(1_000_000_000_000L + i * 60_000L);
        }
        // The home screen puts the bundled sticker pack in place at start.
        File stickers = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photocollagestickers");
        // A 20 by 20 all-yellow square; the sticker test waits for yellow at (10, 10) to tell this
        // file's picture from any placeholder the grid shows first.
        stickers.mkdirs();
        Bitmap star = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        star.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(new File(stickers, "christmas_1.png"))) {
            star.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the providers below are set up, so the media folder is already known when
        // they are created.
        System.setProperty("media.folder", folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Picasso takes its application context from this provider, so Picasso loads in the
        // screens can run in the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs everything due by then,
        // including posts delayed by up to 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper while background tasks finish, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds. Each round runs 50 ms of looper time and sleeps 5 ms of real time so
        // background threads can progress. That is about 2 s of real time before the assertion
        // below fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
        // One more round, so work posted at the moment the condition became true, such as a layout
        // pass, has run before the caller looks.
        idle();
    }

    static void tap(View view, float x, float y) {
        // DOWN and UP share the same time and place, which reads as a tap rather than a long press
        // or a drag. The coordinates are relative to the view.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // Events come from a pool; each is returned after dispatch.
            event.recycle();
        }
        // Lets click handlers and redraws posted by the touch handling run.
        idle();
    }

    static void tapItem(RecyclerView list, int position) {
        // Position must already be laid out, or findViewByPosition gives null and this throws. The
        // tap goes through the list's own touch handling at the item's centre, not through the
        // item's performClick.
        View item = list.getLayoutManager().findViewByPosition(position);
        tap(list, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
    }

    /** The picker as the home screen opens it ("noOfImage" "9"), with the album open. */
    static PhotoSelectionForCollageActivity picker(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume. The album list fills in the background, so the
        // adapter is waited for before the first row is clicked.
        PhotoSelectionForCollageActivity picker = Robolectric.buildActivity(PhotoSelectionForCollageActivity.class, intent).setup().get();
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        idleUntil(() -> albums.getAdapter() != null);
        // Row 0 is the only album, "Trip"; the item view is built fresh from the adapter only to
        // pass as the clicked view.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        return picker;
    }

    static Intent home() {
        // The limit is passed as a string; "9" shows up again in the toast "Can't select more than
        // 9 Images".
        return new Intent(RuntimeEnvironment.getApplication(), PhotoSelectionForCollageActivity.class).putExtra("noOfImage", "9");
    }

    static void pick(PhotoSelectionForCollageActivity picker, int... positions) {
        GridView grid = picker.findViewById(R.id.gridViewImages);
        for (int position : positions) {
            // getView with a null convertView builds a new item for any position, on screen or
            // not, and clicks its picture. The same position given twice is picked twice.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView).performClick();
        }
    }

    /** Picks the pictures at these grid positions and goes Next into the collage. */
    CollageActivity collage(int... positions) throws InterruptedException {
        PhotoSelectionForCollageActivity picker = picker(home());
        pick(picker, positions);
        picker.findViewById(R.id.txtNext).performClick();
        // The intent the picker asked the system to start is built into the next activity here,
        // just as the platform would start it.
        Intent next = shadowOf(picker).getNextStartedActivity();
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, next).setup().get();
        // Waits for the cells to exist and for the first to have a width. Cell bitmaps and any
        // coordinates used later need the layout pass to have run.
        idleUntil(() -> collage.imageViews != null && collage.imageViews[0].getWidth() > 0);
        return collage;
    }

    static Bitmap cell(CollageActivity collage, int i) {
        // Throws ClassCastException if the cell holds anything other than a BitmapDrawable, for
        // example while nothing is loaded yet.
        return ((BitmapDrawable) collage.imageViews[i].getDrawable()).getBitmap();
    }

    /** The colour of a picture's top left quarter. */
    static int mark(Bitmap bitmap) {
        // For a 60 by 40 picture this reads (15, 10), inside the top left quarter; for a 30 by 20
        // crop it reads (7, 5).
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4);
    }

    static void assertCellsHold(CollageActivity collage, List<String> paths) {
        // Only the first paths.size() cells are checked. Each must show the same mark as its file
        // decoded afresh and carry the path as its tag.
        for (int i = 0; i < paths.size(); i++) {
            assertEquals(mark(BitmapFactory.decodeFile(paths.get(i))), mark(cell(collage, i)));
            assertEquals(paths.get(i), collage.imageViews[i].getTag());
        }
    }

    /**
     * The picker has a nine-picture limit; deleting from the strip keeps the order of the rest;
     * Clear all empties the selection; Next passes the picks on in pick order and closes the
     * picker.
     */
    @Test
    public void pickerListsTheAlbumRefusesATenthPickAndHandsThePicksOn() throws Exception {
        PhotoSelectionForCollageActivity picker = picker(home());
        assertEquals("Trip", picker.albums.get(0).getAlbumName());
        assertEquals("10", picker.albums.get(0).getAlbumCount());
        pick(picker, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("Can't select more than 9 Images", ShadowToast.getTextOfLatestToast());
        assertEquals(9, picker.selectedPaths.size());

        RecyclerView strip = picker.findViewById(R.id.rvSelectedImage);
        // The strip of selected pictures is a RecyclerView, so one idle lets it lay out its items
        // before findViewByPosition is called.
        idle();
        String second = picker.selectedPaths.get(1);
        strip.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete_img).performClick();
        assertEquals(8, picker.selectedPaths.size());
        // With the first pick deleted, the former second pick moves to index 0.
        assertEquals(second, picker.selectedPaths.get(0));
        assertEquals("8", picker.selectedCountText.getText().toString());

        picker.findViewById(R.id.txtClearAllImage).performClick();
        assertTrue(picker.selectedPaths.isEmpty());
        pick(picker, 3, 5);
        List<String> chosen = new ArrayList<>(picker.selectedPaths);
        picker.findViewById(R.id.txtNext).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(chosen, next.getStringArrayListExtra("selectedImgList"));
        // The picker finishes as it hands over, so back from the collage does not return to it.
        assertTrue(picker.isFinishing());
    }

    /**
     * A picked item must stay marked as picked when the grid builds its view again from nothing,
     * so the mark has to come from the selection and not from the old view.
     */
    @Test
    public void aPickedPictureKeepsItsMarkWhenItsCellIsDrawnAgain() throws Exception {
        PhotoSelectionForCollageActivity picker = picker(home());
        pick(picker, 2);
        // the grid draws a cell anew when it scrolls back into view
        GridView grid = picker.findViewById(R.id.gridViewImages);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.selectedLayout).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.selectedLayout).getVisibility());
    }

    /**
     * A file that does not decode is dropped and the remaining pictures close up, so two of the
     * three paths fill cells 0 and 1. If no path decodes, the screen finishes itself.
     */
    @Test
    public void aPictureThatDoesNotDecodeIsLeftOutAndWithNoneTheScreenCloses() throws Exception {
        // frames wait for the clock, so a loading dialog left showing cannot keep the looper busy
        ShadowChoreographer.setPaused(true);
        // The paths go straight to CollageActivity, bypassing the picker, so the broken file can
        // sit between two good ones.
        String first = new File(folder.getRoot(), "Trip/p0.png").getPath(), second = new File(folder.getRoot(), "Trip/p1.png").getPath();
        // newFile makes an empty file, and an empty file decodes to no bitmap.
        String broken = folder.newFile("broken.png").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putStringArrayListExtra("selectedImgList", new ArrayList<>(Arrays.asList(first, broken, second)));
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        idleUntil(() -> collage.imageViews != null);
        assertEquals(2, collage.imageCount);
        assertCellsHold(collage, Arrays.asList(first, second));

        // The same intent is reused with only the broken path, for the case where nothing at all
        // decodes.
        intent.putStringArrayListExtra("selectedImgList", new ArrayList<>(Arrays.asList(broken)));
        CollageActivity none = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        idleUntil(none::isFinishing);
    }

    /**
     * For three pictures the layout tab lists 14 layouts; choosing the one at position 3 gives
     * grid_3_3. Afterwards the main view holds only the new layout, and every cell still shows its
     * picture.
     */
    @Test
    public void cellsHoldThePicturesAndASwitchOfLayoutKeepsThem() throws Exception {
        CollageActivity collage = collage(2, 0, 4);
        // Copied before any change, because imagePaths is the activity's own list and is checked
        // again later.
        List<String> paths = new ArrayList<>(collage.imagePaths);
        assertEquals(3, paths.size());
        assertCellsHold(collage, paths);

        RecyclerView layouts = collage.findViewById(R.id.rvCollage);
        collage.footerTabLayout.getTabAt(0).performClick();
        idle();
        assertEquals(14, layouts.getAdapter().getItemCount());
        layouts.getLayoutManager().findViewByPosition(3).findViewById(R.id.border).performClick();
        idle();
        assertEquals(R.layout.grid_3_3, collage.layoutResId);
        assertEquals(1, collage.mainViewLayout.getChildCount());
        assertCellsHold(collage, paths);
    }

    /** A long-press drag of one cell let go on another. */
    static void drop(View dragged, View target) {
        // Only the target cell gets the events, with the dragged cell carried in them;
        // DRAG_STARTED comes first because a view that does not accept the start is not sent the
        // drop.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            target.dispatchDragEvent(DragEvent.obtain(action, 10, 10, 0, 0, 0, dragged, null, null, null, null, false));
        }
    }

    /**
     * Dropping cell 2 on cell 0 swaps both the bitmaps and the entries in imagePaths, giving the
     * order 2, 1, 0; the middle cell is untouched.
     */
    @Test
    public void draggingOneCellOntoAnotherSwapsThem() throws Exception {
        CollageActivity collage = collage(0, 1, 2);
        List<String> paths = new ArrayList<>(collage.imagePaths);
        drop(collage.imageViews[2], collage.imageViews[0]);
        assertCellsHold(collage, Arrays.asList(paths.get(2), paths.get(1), paths.get(0)));
        assertEquals(Arrays.asList(paths.get(2), paths.get(1), paths.get(0)), collage.imagePaths);
    }

    /**
     * Grid position 0 is picked twice, so slots 0 and 1 hold the same path. Dropping cell 2 on
     * cell 1 must swap slots 1 and 2, found by slot and not by path, giving the order 0, 2, 1.
     */
    @Test
    public void draggingOntoAPicturePickedTwiceSwapsTheTwoSlotsDragged() throws Exception {
        CollageActivity collage = collage(0, 0, 1);
        List<String> paths = new ArrayList<>(collage.imagePaths);
        drop(collage.imageViews[2], collage.imageViews[1]);
        assertCellsHold(collage, Arrays.asList(paths.get(0), paths.get(2), paths.get(1)));
        assertEquals(Arrays.asList(paths.get(0), paths.get(2), paths.get(1)), collage.imagePaths);
    }

    @Test
    public void cellToolsRotateFlipAndReplaceThePicture() throws Exception {
        CollageActivity collage = collage(0, 1);
        // A tap on a cell selects it and shows the cell tool bar.
        collage.imageViews[1].performClick();
        assertEquals(View.VISIBLE, collage.quickLayout.getVisibility());
        assertEquals(1, collage.selectedIndex);
        int colour = mark(cell(collage, 1));

        collage.findViewById(R.id.imgflipH).performClick();
        // A left-right flip brings the white top right quarter to the top left.
        assertEquals(Color.WHITE, mark(cell(collage, 1)));
        collage.findViewById(R.id.imgFlipV).performClick();
        // An upside-down flip then brings what was the grey bottom right quarter to the top left.
        assertEquals(Color.GRAY, mark(cell(collage, 1)));
        collage.findViewById(R.id.imgrotate).performClick();
        // A quarter turn swaps the sides: 60 by 40 becomes 40 by 60.
        assertEquals(40, cell(collage, 1).getWidth());
        assertEquals(60, cell(collage, 1).getHeight());
        // After both flips the picture's own colour sits in the bottom right quarter. A clockwise
        // quarter turn maps (x, y) to (39 - y, x), which puts that quarter at x 0 to 19 and y 30
        // to 59, and (10, 45) lies inside it.
        assertEquals(colour, cell(collage, 1).getPixel(10, 45));

        // Replace: the picker opens for one picture and hands it back.
        collage.findViewById(R.id.imgreplace).performClick();
        Intent request = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals("1", request.getStringExtra("noOfImage"));
        PhotoSelectionForCollageActivity picker = picker(request);
        // The picker is asked for one picture, so the second pick is refused with the limit toast.
        pick(picker, 9, 8);
        assertEquals("Can't select more than 1 Images", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.txtNext).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is delivered with null data; the chosen path travels in the static
        // AppConstants.selectedImagePath, which the collage reads once the result arrives.
        String replacement = AppConstants.selectedImagePath;
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(replacement, collage.imagePaths.get(1));
        assertCellsHold(collage, collage.imagePaths);
    }

    /** Replaces a cell's picture as the cell bar's Replace does, the picker handing back this path. */
    static void replace(CollageActivity collage, int cell, String path) {
        collage.imageViews[cell].performClick();
        collage.findViewById(R.id.imgreplace).performClick();
        Intent request = shadowOf(collage).getNextStartedActivityForResult().intent;
        AppConstants.selectedImagePath = path;
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, null);
    }

    /**
     * A replacement that does not decode leaves both imagePaths and the cell's bitmap as they
     * were.
     */
    @Test
    public void aReplacementThatDoesNotDecodeLeavesTheCellAsItWas() throws Exception {
        CollageActivity collage = collage(0, 1);
        List<String> paths = new ArrayList<>(collage.imagePaths);
        replace(collage, 1, folder.newFile("broken.png").getPath());
        assertEquals(paths, collage.imagePaths);
        assertCellsHold(collage, paths);
    }

    @Test
    public void aClearReplacementShowsNothingOfThePictureBefore() throws Exception {
        CollageActivity collage = collage(0, 1);
        View cell = collage.imageViews[0];
        Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shot));
        // Before the replacement, the centre of the drawn cell is fully opaque because the picture
        // covers it.
        assertEquals(255, Color.alpha(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));
        File clear = folder.newFile("clear.png");
        try (FileOutputStream out = new FileOutputStream(clear)) {
            // A new ARGB_8888 bitmap is all transparent, so the replacement picture has no visible
            // pixel.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        replace(collage, 0, clear.getPath());
        // Cleared first: drawing a transparent picture over the old snapshot would leave the old
        // opaque pixels showing.
        shot.eraseColor(Color.TRANSPARENT);
        cell.draw(new Canvas(shot));
        // Alpha 0 at the centre means neither the old picture nor any opaque cell background is
        // drawn under the new one.
        assertEquals(0, Color.alpha(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));
    }

    @Test
    public void aFilterChangesTheCellsPicture() throws Exception {
        CollageActivity collage = collage(0);
        collage.imageViews[0].performClick();
        collage.findViewById(R.id.imgfilter).performClick();
        RecyclerView filters = collage.findViewById(R.id.rvFilter);
        // The effect at position 4 may be off screen, and findViewByPosition only finds laid-out
        // items.
        filters.scrollToPosition(4);
        idle();
        assertEquals(View.VISIBLE, filters.getVisibility());
        // 4 is the black-and-white effect: the coloured quarter turns grey.
        filters.getLayoutManager().findViewByPosition(4).findViewById(R.id.imgFilter).performClick();
        int pixel = mark(cell(collage, 0));
        assertNotEquals(Color.RED, pixel);
        // Equal red, green and blue means a grey; the mark must also no longer be red.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    /**
     * Crop opens CropAcitivity for a result. Dragging the frame's bottom right corner to the
     * picture's middle keeps the top left quarter, so the cell ends up 30 by 20 and showing the
     * picture's own colour.
     */
    @Test
    public void cropCutsTheCellsPicture() throws Exception {
        CollageActivity collage = collage(0, 1);
        int colour = mark(cell(collage, 0));
        collage.imageViews[0].performClick();
        collage.findViewById(R.id.imgcrop).performClick();
        Intent request = shadowOf(collage).getNextStartedActivityForResult().intent;
        CropAcitivity crop = Robolectric.buildActivity(CropAcitivity.class, request).setup().get();
        idle();
        // Drag the crop frame's bottom right corner to the middle of the picture.
        RectFinder f = new RectFinder(crop.cropView);
        long t = SystemClock.uptimeMillis();
        // Each row is an action and where it happens: 0 means the frame's corner, 1 means the
        // picture's middle.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}};
        for (int[] m : moves) {
            float x = m[1] == 0 ? f.right : (f.left + f.right) / 2, y = m[1] == 0 ? f.bottom : (f.top + f.bottom) / 2;
            // The events share one time and are sent straight to the crop view, with coordinates
            // relative to it.
            crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, y, 0));
        }
        crop.findViewById(R.id.btnCropDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, null);
        Bitmap cropped = cell(collage, 0);
        assertEquals(30, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // (15, 10) is the middle of the 30 by 20 crop, inside what was the top left quarter.
        assertEquals(colour, cropped.getPixel(15, 10));
    }

    /** Where the crop view shows its picture, which is where its frame starts. */
    static class RectFinder {
        float left, top, right, bottom;

        RectFinder(View view) {
            float scale = Math.min((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 60f,
                    (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 40f);
            left = (view.getWidth() - 60 * scale) / 2;
            top = (view.getHeight() - 40 * scale) / 2;
            right = left + 60 * scale;
            bottom = top + 40 * scale;
        }
    }

    /**
     * The adjust tab: spacing 20 pads the main frame by 20, radius 30 rounds the corners of the
     * first cell, and padding 12 sets the second cell's left margin to 12. On the ratio tab, item
     * 1 makes the capture area 4 wide for every 5 high.
     */
    @Test
    public void borderCornersAndRatioReshapeTheCollage() throws Exception {
        CollageActivity collage = collage(0, 1);
        collage.footerTabLayout.getTabAt(1).performClick();
        idle();
        assertEquals(View.VISIBLE, collage.adjustLayout.getVisibility());
        ((SeekBar) collage.findViewById(R.id.sbSpacing)).setProgress(20);
        assertEquals(20, collage.mainFrame.getPaddingLeft());
        ((SeekBar) collage.findViewById(R.id.sbRadius)).setProgress(30);
        assertEquals(30f, collage.roundedLayouts[0].cornerRadius, 0f);
        collage.findViewById(R.id.llAdjustPadding).performClick();
        // Opening the padding section highlights its label in the hover colour and shows its
        // slider.
        assertEquals(collage.getResources().getColor(R.color.footer_hover_text_color), collage.paddingText.getCurrentTextColor());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.sbPadding).getVisibility());
        ((SeekBar) collage.findViewById(R.id.sbPadding)).setProgress(12);
        assertEquals(12, ((LinearLayout.LayoutParams) collage.roundedLayouts[1].getLayoutParams()).leftMargin);

        collage.footerTabLayout.getTabAt(5).performClick();
        idle();
        tapItem(collage.findViewById(R.id.rvRatio), 1);
        idle();
        // The multiplication comes before the integer division: a screenWidth of 1000 gives a
        // capture area 800 wide and 1000 high.
        assertEquals(collage.screenWidth * 4 / 5, collage.captureLayout.getWidth());
        assertEquals(collage.screenWidth, collage.captureLayout.getHeight());
    }

    /**
     * The Dots pattern pack is put in place on disk first. Then a colour, a gradient and a pattern
     * are set in turn from the background tab. The pattern must stay after a switch to grid_2_3,
     * and Download more opens the pattern screen for a result.
     */
    @Test
    public void backgroundColourGradientAndPatternAndThePatternOutlivesALayoutSwitch() throws Exception {
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PatternImage/Dots");
        pack.mkdirs();
        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(pack, "dots_1.png"))) {
            tile.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CollageActivity collage = collage(0, 1);
        collage.footerTabLayout.getTabAt(2).performClick();
        idle();
        RecyclerView categories = collage.findViewById(R.id.rvBackground);
        categories.getLayoutManager().findViewByPosition(0).findViewById(R.id.rlMain).performClick();
        idle();
        tapItem(collage.findViewById(R.id.rvColor1), 2);
        // Category 0 gives plain colours; the third swatch becomes a ColorDrawable of that exact
        // colour.
        assertEquals(collage.colorList.get(2).intValue(), ((ColorDrawable) collage.mainFrame.getBackground()).getColor());

        // Goes back from a category's list to the category list.
        collage.findViewById(R.id.llback1).performClick();
        categories.getLayoutManager().findViewByPosition(1).findViewById(R.id.rlMain).performClick();
        idle();
        tapItem(collage.findViewById(R.id.rvGradient), 0);
        Bitmap gradient = ((BitmapDrawable) collage.mainFrame.getBackground()).getBitmap();
        // A gradient background is a bitmap whose top and bottom pixels in the first column
        // differ.
        assertNotEquals(gradient.getPixel(0, 0), gradient.getPixel(0, gradient.getHeight() - 1));

        collage.findViewById(R.id.llback1).performClick();
        categories.getLayoutManager().findViewByPosition(2).findViewById(R.id.rlMain).performClick();
        // The pattern category lists its pictures from disk in the background, so its list is
        // waited for before tapping.
        idleUntil(() -> ((RecyclerView) collage.findViewById(R.id.rvSubPatternBackground)).getChildCount() > 0);
        tapItem(collage.findViewById(R.id.rvSubPatternBackground), 0);
        // The type field records that a pattern is the current background, which a layout switch
        // then restores.
        assertEquals(1, collage.backgroundType);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) collage.mainFrame.getBackground()).getBitmap().getPixel(1, 1));
        collage.footerTabLayout.getTabAt(0).performClick();
        idle();
        ((RecyclerView) collage.findViewById(R.id.rvCollage)).getLayoutManager().findViewByPosition(2).findViewById(R.id.border).performClick();
        assertEquals(R.layout.grid_2_3, collage.layoutResId);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) collage.mainFrame.getBackground()).getBitmap().getPixel(1, 1));
        collage.footerTabLayout.getTabAt(2).performClick();
        collage.findViewById(R.id.llDownloadMore).performClick();
        assertEquals(ActivityPatternImageSelection.class.getName(),
                shadowOf(collage).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * A colour background must survive a result coming back from the pattern screen with OK and no
     * data, and then a layout switch.
     */
    @Test
    public void aColourOutlivesAReturnFromThePatternScreenAndALayoutSwitch() throws Exception {
        CollageActivity collage = collage(0, 1);
        collage.footerTabLayout.getTabAt(2).performClick();
        idle();
        ((RecyclerView) collage.findViewById(R.id.rvBackground)).getLayoutManager().findViewByPosition(0).findViewById(R.id.rlMain).performClick();
        idle();
        tapItem(collage.findViewById(R.id.rvColor1), 2);
        collage.findViewById(R.id.llDownloadMore).performClick();
        Intent more = shadowOf(collage).getNextStartedActivityForResult().intent;
        shadowOf(collage).receiveResult(more, Activity.RESULT_OK, null);
        collage.footerTabLayout.getTabAt(0).performClick();
        idle();
        ((RecyclerView) collage.findViewById(R.id.rvCollage)).getLayoutManager().findViewByPosition(2).findViewById(R.id.border).performClick();
        assertEquals(collage.colorList.get(2).intValue(), ((ColorDrawable) collage.mainFrame.getBackground()).getColor());
    }

    /**
     * The sticker tab shows the bundled pack. A tap on its first picture adds one ImageSticker,
     * and Download more opens StickerDownloadActivity. On the text tab, tapping tab 5 of the text
     * tabs adds the typed text as a TextSticker and closes the text panel.
     */
    @Test
    public void stickersAndTextGoOnTheStickerView() throws Exception {
        CollageActivity collage = collage(0, 1);
        collage.footerTabLayout.getTabAt(3).performClick();
        idleUntil(() -> collage.findViewById(R.id.imgGridItem) != null);
        // the grid shows the pack's own pictures, not the placeholder
        ImageView first = collage.findViewById(R.id.imgGridItem);
        // Only when the first grid item shows yellow has the pack's own picture replaced whatever
        // was drawn first.
        idleUntil(() -> ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(10, 10) == Color.YELLOW);
        collage.findViewById(R.id.imgGridItem).performClick();
        // stickerView is static on CollageActivity, so it is read through the class and not
        // through the instance.
        assertEquals(1, CollageActivity.stickerView.stickers.size());
        assertTrue(CollageActivity.stickerView.stickers.get(0) instanceof ImageSticker);

        collage.findViewById(R.id.llDownloadMoreSticker).performClick();
        Intent more = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(StickerDownloadActivity.class.getName(), more.getComponent().getClassName());

        collage.footerTabLayout.getTabAt(4).performClick();
        assertEquals(View.VISIBLE, collage.textFullLayout.getVisibility());
        collage.addTextEditText.setText("Hello");
        ((SmartTabLayout) collage.findViewById(R.id.viewpagertextsticker)).getTabAt(5).performClick();
        idle();
        assertEquals(2, CollageActivity.stickerView.stickers.size());
        assertEquals("Hello", ((TextSticker) CollageActivity.stickerView.stickers.get(1)).text.toString());
        assertEquals(View.GONE, collage.textFullLayout.getVisibility());
    }

    /**
     * Save writes the picture into PhotoCollageEditor under external storage and opens
     * ShareActivity with the file's path. With the square capture area, the file is 1024 by 1024.
     */
    @Test
    public void saveWritesTheCollageAtThePhotoSizeAndOpensShare() throws Exception {
        CollageActivity collage = collage(0, 1, 2);
        collage.findViewById(R.id.btnSave).performClick();
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        File saved = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoCollageEditor"), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(path);
        assertEquals(collage.captureLayout.getWidth(), collage.captureLayout.getHeight());
        assertEquals(1024, picture.getWidth());
        assertEquals(1024, picture.getHeight());
    }

    /**
     * When the save folder cannot be made, no screen opens and the not-saved toast shows. Back
     * still asks before leaving, because nothing was saved.
     */
    @Test
    public void aSaveThatCannotWriteSaysSoAndBackStillAsks() throws Exception {
        CollageActivity collage = collage(0, 1);
        // a file where the pictures' folder goes, so the folder cannot be made
        File blocker = new File(Environment.getExternalStorageDirectory(), "PhotoCollageEditor");
        assertTrue(blocker.createNewFile());
        collage.findViewById(R.id.btnSave).performClick();
        assertNull(shadowOf(collage).getNextStartedActivity());
        assertEquals(collage.getString(R.string.img_not_saved), ShadowToast.getTextOfLatestToast());
        collage.onBackPressed();
        assertFalse(collage.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Removed so the folder can be made by later saves.
        blocker.delete();
    }

    /**
     * Back opens a dialog whose three buttons are in colorPrimary. The negative button stays on
     * the screen, and the neutral button saves and opens ShareActivity. After that save, back
     * finishes the screen.
     */
    @Test
    public void backAsksToLeaveStayOrSave() throws Exception {
        CollageActivity collage = collage(0, 1);
        collage.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the buttons read on the white dialog, in the app's colour as on the home screen's dialog
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            assertEquals(collage.getResources().getColor(R.color.colorPrimary), dialog.getButton(button).getCurrentTextColor());
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(collage.isFinishing());

        collage.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(ShareActivity.class.getName(), shadowOf(collage).getNextStartedActivity().getComponent().getClassName());

        collage.onBackPressed();
        assertTrue(collage.isFinishing());
    }
}
