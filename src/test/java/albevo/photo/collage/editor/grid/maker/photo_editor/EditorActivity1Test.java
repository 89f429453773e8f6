/*
 * Exercises the single-photo editor end to end under Robolectric. @Before writes two albums of
 * PNGs into a temporary folder and registers the media provider over it; openEditor then goes
 * through the picker to the editor with the red and blue photo. Each test selects a bottom tab by
 * index and drives its panel with clicks, seek bar changes and synthetic touches. It checks pixels
 * of the shown bitmaps, view geometry and the activities started for a result. Main-looper time
 * advances only through run and until, in 16 ms steps, so every UI change is followed by one of
 * them before it is checked.
 */
package albevo.photo.collage.editor.grid.maker.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaStoreProvider;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import albevo.photo.collage.editor.grid.maker.Collage.ActivityPatternImageSelection;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.StickerDownloadActivity;
import app.collage.sticker.ImageSticker;
import app.collage.sticker.TextSticker;
import app.collage.ui.AppConstants;
import app.image.util.ImageUtils;

/**
 * The single-photo editor as a user runs it: home's picker over a media store of real pictures,
 * then each tool of the editor on the picked photo (left half red, right half blue).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivity1Test {
    /**
     * Colours of the two halves of the picked photo; tests check which half lands where after an
     * edit.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE;
    File files;

    /**
     * Advances the main looper in 16 ms steps, about one frame each, so delayed posts run in time
     * order; ms is rounded up to whole steps, so run(50) takes four steps, 64 ms.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Background work reports on the main looper: run it until done, 5 s at most. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            run(16);
            // The real sleep gives background threads time to post their results between looper
            // steps.
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition met on the last step still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Writes a 400 by 300 PNG whose left 200 columns take the left colour and the rest the right
     * colour, creating missing folders first; PNG is lossless, so the pixels read back unchanged.
     */
    static void save(File file, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, 200, 300, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Works only while the view shows a BitmapDrawable; any other drawable ends in a
     * ClassCastException.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Renders the view at its laid-out size, background included; the view must already have a
     * non-zero size for the bitmap to be created.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 39, and ignores
     * alpha, to allow for blur, scaling and compression; for example 0xFFE01010 passes for RED,
     * with differences 31, 16 and 16.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    /** A finger put down on the first point, moved through the others and lifted. */
    static void touch(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is always the down and the last pair the up; with a single pair, only
            // a down is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times are the start time plus the array index, so successive events are 2 ms
            // apart.
            MotionEvent event = MotionEvent.obtain(t, t + i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the work a touch posts run before the caller checks its effect.
        run(50);
    }

    /** A finger tap on a list row. */
    static void tap(RecyclerView list, int position) {
        // Runs first so the list has laid out; the row must be on screen, or findViewByPosition
        // returns null.
        run(50);
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, which is the frame the list's own touch events
        // use.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        touch(list, x, y, x, y);
    }

    static void tab(EditorActivity1 editor, int position) {
        // Clicks the tab's view, as a finger would, rather than selecting the tab in code.
        editor.bottomTabs.getTabAt(position).performClick();
        run(100);
    }

    @Before
    public void pictures() throws Exception {
        ShadowChoreographer.setPaused(true);
        File photos = Files.createTempDirectory("photos").toFile();
        // The photo folder is passed as a system property before the media provider is registered
        // below.
        System.setProperty("media.folder", photos.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Two albums: Trips holds a green and white photo, and Camera holds the red and blue one
        // that openEditor opens through album 0.
        save(new File(photos, "Trips/green.png"), Color.GREEN, Color.WHITE);
        save(new File(photos, "Camera/photo.png"), RED, BLUE);
        // The bundled sticker pack, which home copies on first launch.
        files = RuntimeEnvironment.getApplication().getFilesDir();
        save(new File(files, "photocollagestickers/christmas_1.png"), RED, RED);
    }

    @After
    public void forgetPictures() {
        // Only the property is cleared; the temporary pictures stay on disk.
        System.clearProperty("media.folder");
    }

    /** Home's editor button: the picker opens on the albums, a tap on a photo opens the editor. */
    static Activity pick(Intent start, int album) throws Exception {
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, start).setup().get();
        // The album list loads in the background; two rows mean both albums have been read.
        until(() -> picker.listViewAlbumName.getChildCount() == 2);
        // A null view with the row index as position is enough for the list's item listener to
        // open that album.
        picker.listViewAlbumName.performItemClick(null, album, 0);
        run(50);
        assertEquals(View.VISIBLE, picker.gridViewImages.getVisibility());
        picker.gridViewImages.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Picking finishes the picker; callers then read its next started activity or its result
        // from the shadow.
        assertTrue(picker.isFinishing());
        return picker;
    }

    static EditorActivity1 openEditor() throws Exception {
        Activity picker = pick(new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class)
                .putExtra("noOfImage", "1").putExtra("editorcall", AppConstants.DEFAULT_EDITOR_CALL), 0);
        // The intent the picker started carries the picked photo on to the editor.
        Intent next = shadowOf(picker).getNextStartedActivity();
        EditorActivity1 editor = Robolectric.buildActivity(EditorActivity1.class, next).setup().get();
        // The photo decodes off the main thread, and sourceBitmap is set once it has loaded.
        until(() -> editor.sourceBitmap != null);
        // Then about 2.1 s of looper time, 132 steps of 16 ms, so delayed work the editor posted
        // has run before a test looks.
        run(2100);
        return editor;
    }

    @Test
    public void pickedPhotoIsShownOverItsBlurredSquare() throws Exception {
        EditorActivity1 editor = openEditor();
        Bitmap photo = shown(editor.originalImage);
        assertEquals(400, photo.getWidth());
        near(RED, photo.getPixel(10, 150));
        near(BLUE, photo.getPixel(390, 150));
        Bitmap back = shown(editor.backImage);
        // The background is a 300 by 300 square, the length of the photo's shorter side.
        assertEquals(300, back.getWidth());
        assertEquals(300, back.getHeight());
        // The photo itself has only pure colours, so a middle pixel with both red and blue above
        // 60 shows the background was blurred.
        int middle = back.getPixel(150, 150);
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        assertFalse(editor.waitDialog.isShowing());
        assertEquals(editor.backImage.getWidth(), editor.originalImage.getLayoutParams().width);
    }

    @Test
    public void unreadablePhotoClosesTheEditorWithAMessage() throws Exception {
        // Three bytes are not an image, so decoding fails.
        File broken = new File(System.getProperty("media.folder"), "Camera/broken.jpg");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Dated a minute ahead so it is newer than the other Camera photo; the test needs it in
        // the first grid cell, which pick taps.
        broken.setLastModified(System.currentTimeMillis() + 60000);
        Activity picker = pick(new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class)
                .putExtra("noOfImage", "1").putExtra("editorcall", AppConstants.DEFAULT_EDITOR_CALL), 0);
        EditorActivity1 editor = Robolectric.buildActivity(EditorActivity1.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        until(editor::isFinishing);
        assertFalse(editor.waitDialog.isShowing());
        assertEquals(editor.getString(R.string.photo_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableMediaStoreEndsThePicker() throws Exception {
        // Resetting the content resolver drops the media provider registered in @Before, so the
        // picker's query cannot be served.
        ShadowContentResolver.reset();
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class,
                new Intent().putExtra("noOfImage", "1")).setup().get();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of that error dialog, clicked just above, ends the picker once the
        // looper runs.
        run(50);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void ratioReshapesTheFrame() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 0);
        assertEquals(View.VISIBLE, editor.fitLayout.getVisibility());
        // Ratio row 1 is 4:5; run(1100) lets the frame resize before the width to height ratio of
        // 0.8 is checked.
        tap(editor.ratioRecycler, 1);
        run(1100);
        assertEquals("4:5", editor.aspectRatio);
        assertEquals(4 / 5f, editor.mainFrameLayout.getWidth() / (float) editor.mainFrameLayout.getHeight(), 0.01);
        assertEquals(editor.backImage.getHeight(), editor.originalImage.getLayoutParams().height);
    }

    @Test
    public void blurBarAndNewBackgroundPhoto() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 1);
        editor.blurOnImage.performClick();
        assertTrue(editor.blurSeekbar.isEnabled());
        // Turning blur on first shows the unblurred photo itself as the background.
        assertEquals(editor.originalBitmap, shown(editor.backImage));
        editor.blurSeekbar.setProgress(3);
        // setProgress does not call the tracking callbacks a finger would, so the stop callback is
        // called directly to start the blur.
        editor.onStopTrackingTouch(editor.blurSeekbar);
        until(() -> !editor.blurDialog.isShowing());
        Bitmap blurred = ImageUtils.stackBlur(editor.originalBitmap, 1, 3);
        // A separate stackBlur of originalBitmap with radius 3 must match the shown background at
        // this pixel.
        assertEquals(blurred.getPixel(148, 10), shown(editor.backImage).getPixel(148, 10));

        ViewGroup row = editor.findViewById(R.id.blurmainlayout);
        // The last child of the blur row asks for another photo, with request code 259.
        row.getChildAt(row.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(259, ask.requestCode);
        // Album 1 is Trips, so the new background is the green and white photo.
        Activity picker = pick(ask.intent, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is handed to the editor with the request's own intent and no data.
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, null);
        near(Color.GREEN, shown(editor.backImage).getPixel(5, 5));
        run(600);
        // The bar shows the radius the new photo is blurred with.
        assertEquals(20, editor.blurSeekbar.getProgress());
        assertEquals(ImageUtils.stackBlur(editor.originalBitmap, 1, 20).getPixel(185, 150), shown(editor.backImage).getPixel(185, 150));
    }

    @Test
    public void backgroundGradientPatternMorePatternsAndColour() throws Exception {
        // The pattern file, blue on the left and red on the right, is written before the editor
        // opens.
        save(new File(files, "PatternImage/Dots/dots_1.png"), BLUE, RED);
        EditorActivity1 editor = openEditor();
        tab(editor, 2);
        // Background row 1 is gradients; the gradient picked is set on backImage as a bitmap
        // background.
        tap(editor.backgroundRecycler, 1);
        tap(editor.gradientRecycler, 0);
        assertTrue(editor.backImage.getBackground() instanceof BitmapDrawable);

        // backLayout returns from a sub-list to the background categories.
        editor.backLayout.performClick();
        tap(editor.backgroundRecycler, 2);
        // The sub-pattern list gets its adapter from background work, so the test waits for it.
        until(() -> editor.subPatternRecycler.getAdapter() != null);
        tap(editor.subPatternRecycler, 0);
        BitmapDrawable tile = (BitmapDrawable) editor.backImage.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        // The tile's left half is blue, so the view's top-left pixel is blue.
        near(BLUE, drawn(editor.backImage).getPixel(5, 5));

        editor.downloadMoreLayout.performClick();
        ShadowActivity.IntentForResult more = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityPatternImageSelection.class.getName(), more.intent.getComponent().getClassName());
        // More patterns opens the pattern picker for a result, with request code 8.
        assertEquals(8, more.requestCode);

        editor.backLayout.performClick();
        tap(editor.backgroundRecycler, 0);
        tap(editor.colorRecycler, 2);
        int colour = ImageUtils.getPrimaryColors().get(2);
        // A plain colour is drawn exactly, so this check needs no tolerance.
        assertEquals(colour, drawn(editor.backImage).getPixel(5, 5));
        // Blur on and off again brings back the colour, not the pattern picked before it.
        tab(editor, 1);
        editor.blurOnImage.performClick();
        editor.blurOffImage.performClick();
        assertEquals(colour, drawn(editor.backImage).getPixel(5, 5));
    }

    @Test
    public void adjustBarsRecolourThePhoto() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 3);
        // At the top of the lightness bar the red half lifts toward white: red stays above 240 and
        // green rises above 100.
        editor.lightnessSeekbar.setProgress(100);
        int red = shown(editor.originalImage).getPixel(10, 150);
        assertTrue(Integer.toHexString(red), Color.red(red) > 240 && Color.green(red) > 100);
        // Lightness returns to 50 before saturation drops to 0, which leaves the red half grey,
        // with red and green within 2.
        editor.lightnessSeekbar.setProgress(50);
        editor.saturationSeekbar.setProgress(0);
        int grey = shown(editor.originalImage).getPixel(10, 150);
        assertEquals(Color.red(grey), Color.green(grey), 2);
    }

    @Test
    public void filterKeepsThroughZoomAndBlurBars() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 4);
        // The row is scrolled into view first, since tap needs it on screen.
        editor.filterRecycler.scrollToPosition(4);
        tap(editor.filterRecycler, 4);
        int mono = shown(editor.originalImage).getPixel(10, 150);
        // Filter 4 turns the pixel grey: red and blue within 2.
        assertEquals(Color.red(mono), Color.blue(mono), 2);
        editor.zoomSeekbar.setProgress(150);
        editor.blurSeekbar.setProgress(7);
        // Moving the zoom and blur bars must leave the filtered bitmap exactly as it was.
        assertEquals(mono, shown(editor.originalImage).getPixel(10, 150));
    }

    @Test
    public void maskCutsThePhotoToItsShapeAndScales() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 5);
        tap(editor.frameRecycler, 1);
        run(50);
        // Frame row 1 swaps the plain photo view for the mask layout.
        assertEquals(View.GONE, editor.originalImage.getVisibility());
        assertEquals(View.VISIBLE, editor.maskLayout.getVisibility());
        Bitmap masked = Bitmap.createBitmap(editor.maskLayout.getWidth(), editor.maskLayout.getHeight(), Bitmap.Config.ARGB_8888);
        editor.maskLayout.draw(new Canvas(masked));
        // The circle keeps the photo's middle and cuts its left edge away.
        assertEquals(0, Color.alpha(masked.getPixel(2, masked.getHeight() / 2)));
        near(RED, masked.getPixel(masked.getWidth() / 4, masked.getHeight() / 2));
        // A drag moves the photo inside the mask.
        float[] before = new float[9], after = new float[9];
        editor.maskImage.getImageMatrix().getValues(before);
        // Down at 100,100, a move to 140,100 and the up at that same point, so the whole motion is
        // 40 pixels to the right.
        touch(editor.maskImage, 100, 100, 140, 100, 140, 100);
        editor.maskImage.getImageMatrix().getValues(after);
        assertEquals(40, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.5);
        editor.frameSeekbar.setProgress(60);
        // Progress 60 maps to a scale of 0.6 on the mask layout.
        assertEquals(0.6f, editor.maskLayout.getScaleX(), 0.001);
        assertEquals("10", editor.frameText.getText().toString());
        // Frame row 0 removes the mask and shows the plain photo again.
        tap(editor.frameRecycler, 0);
        assertEquals(View.VISIBLE, editor.originalImage.getVisibility());
    }

    @Test
    public void cropKeepsTheFramedPart() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 6);
        // Selecting tab 6 by itself starts the crop screen for a result, with request code 4.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4, crop.requestCode);
        CropAcitivity1 cropScreen = Robolectric.buildActivity(CropAcitivity1.class, crop.intent).setup().get();
        run(50);
        CropImageView view = cropScreen.cropImageView;
        RectF picture = new RectF(0, 0, 400, 300);
        // Maps the 400 by 300 picture through the view's image matrix and adds the padding, giving
        // the picture's rectangle in view coordinates.
        view.getImageMatrix().mapRect(picture);
        picture.offset(view.getPaddingLeft(), view.getPaddingTop());
        // The frame's right edge dragged to the middle of the picture.
        touch(view, picture.right, picture.top, picture.centerX(), picture.top, picture.centerX(), picture.top);
        cropScreen.findViewById(R.id.btnCropDone).performClick();
        // The crop screen reports success, and the editor then receives the result.
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Bitmap cropped = shown(editor.originalImage);
        // About half of the 400 columns remain, within 2, and the right edge is red because only
        // the left half was kept.
        assertEquals(200, cropped.getWidth(), 2);
        near(RED, cropped.getPixel(cropped.getWidth() - 5, 150));
        // The cropped bitmap also becomes the new source.
        assertEquals(cropped, editor.sourceBitmap);
        // a frame shows (and on removal hands back) the cropped picture as well
        assertEquals(cropped, shown(editor.maskImage));
        // Shown fitted in the middle of the frame.
        run(1100);
        View photo = editor.originalImage;
        // The cropped picture is red throughout, so red at three quarters across shows the picture
        // covers that point of the view.
        near(RED, drawn(photo).getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 2));
    }

    @Test
    public void rotateFlipAndZoom() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 7);
        ((View) editor.rotateRightImage.getParent()).performClick();
        // The icons' parent views take the clicks; one right turn is +10 degrees, applied to the
        // mask image as well.
        assertEquals(10f, editor.maskImage.getRotation(), 0);
        ((View) editor.rotateLeftImage.getParent()).performClick();
        ((View) editor.rotateLeftImage.getParent()).performClick();
        // Two left turns from +10 give -10.
        assertEquals(-10f, editor.originalImage.getRotation(), 0);
        ((View) editor.flipHImage.getParent()).performClick();
        // After the horizontal flip, the left edge of both images shows the blue half.
        near(BLUE, shown(editor.originalImage).getPixel(10, 150));
        near(BLUE, shown(editor.maskImage).getPixel(10, 150));
        ((View) editor.zoomImage.getParent()).performClick();
        assertEquals(View.VISIBLE, editor.zoomSeekbar.getVisibility());
        editor.zoomSeekbar.setProgress(150);
        // Progress 150 maps to a scale of 1.5 on the photo view.
        assertEquals(1.5f, editor.originalImage.getScaleX(), 0.001);
        assertEquals("25", editor.zoomText.getText().toString());
    }

    @Test
    public void stickerFromThePackAndMorePacks() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 8);
        run(100);
        // The sticker page's grid lists the bundled pack written in @Before.
        GridView grid = editor.stickerPager.findViewById(R.id.gridView);
        grid.getChildAt(0).findViewById(R.id.imgGridItem).performClick();
        // stickerView is static on EditorActivity1, so the test reads it from the class.
        assertTrue(EditorActivity1.stickerView.stickers.get(0) instanceof ImageSticker);

        editor.downloadMoreStickerLayout.performClick();
        ShadowActivity.IntentForResult more = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerDownloadActivity.class.getName(), more.intent.getComponent().getClassName());
        // A second pack is written before the result is delivered, so afterwards the list holds
        // both the bundled pack and this one.
        save(new File(files, "photocollagestickers/love/love_1.png"), RED, BLUE);
        shadowOf(editor).receiveResult(more.intent, Activity.RESULT_OK, null);
        assertEquals(2, AppConstants.stickerList.size());
    }

    @Test
    public void textTabAddsATextSticker() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 9);
        assertEquals(View.VISIBLE, editor.textFullLayout.getVisibility());
        editor.addTextEditText.setText("Hello");
        // Pager page 3 holds the colour gallery; its item 4 matches entry 4 of the material
        // palette.
        editor.textPager.setCurrentItem(3);
        run(100);
        ((Gallery) editor.findViewById(R.id.recyclerViewTxtColor)).setSelection(4);
        run(50);
        // By the time the pager reaches page 5, the text sticker exists with the typed text and
        // colour, and the text panel is hidden.
        editor.textPager.setCurrentItem(5);
        run(50);
        TextSticker sticker = (TextSticker) EditorActivity1.stickerView.stickers.get(0);
        assertEquals("Hello", sticker.text.toString());
        assertEquals(ImageUtils.getMaterialPalette().get(4).intValue(), sticker.getTextColor());
        assertEquals(View.GONE, editor.textFullLayout.getVisibility());
    }

    @Test
    public void saveWritesThePictureAndSharesIt() throws Exception {
        EditorActivity1 editor = openEditor();
        editor.saveButton.performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file's path; its folder is named by the folder_name
        // resource.
        File saved = new File(share.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        assertEquals(editor.getString(R.string.folder_name), saved.getParentFile().getName());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture is written 1024 wide; at height 512, x 100 falls in the red half and x 924
        // in the blue half.
        assertEquals(1024, picture.getWidth());
        near(RED, picture.getPixel(100, 512));
        near(BLUE, picture.getPixel(924, 512));
        // The first back closes the (empty) panel row the editor opens with.
        editor.onBackPressed();
        // After a successful save, the second back finishes the editor without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedSaveKeepsTheWorkAndAsksBeforeLeaving() throws Exception {
        EditorActivity1 editor = openEditor();
        // A file where the pictures folder goes: the picture cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.folder_name));
        folder.getParentFile().mkdirs();
        // createNewFile must succeed here, or the folder's path would not be blocked.
        assertTrue(folder.createNewFile());
        editor.saveButton.performClick();
        // No share screen starts, the failure is shown as a toast, and the sticker view stays
        // unlocked for more editing.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.img_not_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(EditorActivity1.stickerView.isLocked());
        // With the work unsaved, the second back shows a dialog instead of finishing.
        editor.onBackPressed();
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLeaving() throws Exception {
        EditorActivity1 editor = openEditor();
        tab(editor, 3);
        // The first back closes the adjust panel and hides the top menu.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.topMenuLayout.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // The positive button finishes the editor once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(50);
        assertTrue(editor.isFinishing());
    }
}
