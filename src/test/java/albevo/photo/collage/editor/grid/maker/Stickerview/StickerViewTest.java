/*
 * Drives a 400 by 400 StickerView with real touch events and checks three things: the listener
 * callbacks, the sticker's geometry and the rendered pixels. setUp lays the view out, turns on
 * constraining and adds one two-coloured sticker, so every test starts with one sticker and one
 * "added" event. The touch helpers share the time field, which spaces consecutive events 20 ms
 * apart unless a test adds a gap, and that spacing decides whether two taps count as a double tap.
 */
package albevo.photo.collage.editor.grid.maker.Stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.collage.sticker.ImageSticker;
import app.collage.sticker.Sticker;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    StickerView view;
    ImageSticker sticker;
    /**
     * Callback names in the order they fire; tests compare the whole list, so an extra or missing
     * callback fails them.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Clock for the synthetic events, advanced before each one; tests add to it directly to
     * separate taps in time.
     */
    long time = 1000;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // An EXACTLY spec of 400 fixes both sides, so the sticker's centre starts at 200,200 and
        // constraining keeps it within 0..400.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 400, 400);
        view.setConstrained(true);
        view.setOnStickerOperationListener(new StickerView.StickerListener() {
            @Override public void onStickerAdded(Sticker s) { events.add("added"); }
            @Override public void onStickerSelected(Sticker s) { events.add("selected"); }
            @Override public void onStickerDeselected(Sticker s) { events.add("deselected"); }
            @Override public void onStickerDragFinished(Sticker s) { events.add("dragFinished"); }
            @Override public void onStickerDeleted(Sticker s) { events.add("deleted"); }
            @Override public void onStickerFlipped(Sticker s) { events.add("flipped"); }
            @Override public void onStickerDoubleTapped(Sticker s) { events.add("doubleTapped"); }
        });
        // 100 x 100: left half red, right half blue; added in the middle, at 150..250.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) for (int y = 0; y < 100; y++) bitmap.setPixel(x, y, Color.BLUE);
        sticker = new ImageSticker(new BitmapDrawable(view.getResources(), bitmap));
        view.addSticker(sticker);
    }

    void touch(int action, float x, float y) {
        // Every event is 20 ms after the one before, so a tap lasts 20 ms and the next tap starts
        // 20 ms after the last one lifted.
        time += 20;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a pool and are recycled once dispatched.
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Passes through the midpoint before the end, so the view sees two ACTION_MOVE steps; the
     * whole gesture takes 60 ms from down to up.
     */
    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Renders the whole view, handles included, into a fresh bitmap on each call; a result of 0
     * means nothing was drawn at that point.
     */
    int pixel(int x, int y) {
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void addTapDoubleTapAndTapAside() {
        // Adding makes the sticker current without a "selected" event; only the first tap below
        // produces one.
        assertSame(sticker, view.currentSticker);
        tap(200, 200);
        // The 1000 ms gap keeps the second tap from pairing with the first, while the third tap,
        // 20 ms after the second lifts, pairs with it and reports a double tap instead of a
        // selection.
        time += 1000;
        tap(200, 200);
        tap(200, 200);
        assertEquals(List.of("added", "selected", "selected", "doubleTapped"), events);
        // 20,20 lies outside the sticker at 150..250, so this tap clears the selection.
        tap(20, 20);
        assertNull(view.currentSticker);
        assertEquals("deselected", events.get(4));
        // A tap on empty space with nothing selected fires no callback, so the count stays at 5.
        tap(20, 20);
        assertEquals(5, events.size());
    }

    @Test
    public void dragMovesWithinTheViewAndHandleScalesAndRotates() {
        // A finger move of 60,30 from the centre moves the centre by the same 60,30, and the drag
        // reports only dragFinished, with no selection.
        drag(200, 200, 260, 230);
        float[] center = sticker.getCenter();
        assertEquals(260, center[0], 0.01);
        assertEquals(230, center[1], 0.01);
        assertEquals(List.of("added", "dragFinished"), events);
        // The target lies far outside the view, and constraining clamps the centre to x 400 and y
        // 0.
        drag(260, 230, 900, -300);
        center = sticker.getCenter();
        assertEquals(400, center[0], 0.01);
        assertEquals(0, center[1], 0.01);
        // The bottom-right handle, moved twice as far from the centre and a quarter turn on.
        view.removeSticker(sticker);
        // A new sticker on the same drawable starts again at 150..250, unrotated and unscaled.
        view.addSticker(sticker = new ImageSticker(sticker.drawable));
        drag(250, 250, 100, 300);
        // The handle's offset from the centre goes from 50,50 to -100,100; the same turn and
        // doubling take the corner at offset -50,-50 to 100,-100, that is 300,100, and the corner
        // at 50,50 to 100,300.
        float[] corners = sticker.getCorners();
        assertEquals(300, corners[0], 0.01);
        assertEquals(100, corners[1], 0.01);
        assertEquals(100, corners[4], 0.01);
        assertEquals(300, corners[5], 0.01);
    }

    @Test
    public void deleteHandleRemovesAnyStickerAndFlipHandleMirrorsIt() {
        // x 170 lies in the sticker's left, red half, which spans 150..200.
        assertEquals(Color.RED, pixel(170, 200));
        // 250,150 is the top-right corner with the flip handle; the mirror swaps the halves, so
        // 170 turns blue and 230 red.
        tap(250, 150);
        assertTrue(sticker.flipped);
        assertEquals(Color.BLUE, pixel(170, 200));
        assertEquals(Color.RED, pixel(230, 200));
        // 150,150 is the top-left corner with the delete handle, which works without a selection
        // event first, as the event list shows.
        tap(150, 150);
        assertTrue(view.stickers.isEmpty());
        assertEquals(List.of("added", "flipped", "deleted"), events);
        // With no sticker left, nothing is drawn at 170,200.
        assertEquals(0, pixel(170, 200));
    }

    @Test
    public void lockedViewTakesNoTouchAndDrawsNoHandles() {
        // While the view is unlocked, the top-left corner pixel has the handle's colour; locking
        // stops the handle from being drawn.
        assertEquals(0xFFE53935, pixel(150, 150));
        view.setLocked(true);
        assertNotEquals(0xFFE53935, pixel(150, 150));
        // The tap on the delete handle and the drag are both ignored: the sticker stays, its
        // centre stays at 200, and no event follows "added".
        tap(150, 150);
        drag(200, 200, 300, 300);
        assertEquals(1, view.stickers.size());
        assertEquals(200, sticker.getCenter()[0], 0.01);
        assertEquals(List.of("added"), events);
        view.setLocked(false);
        // Unlocking restores touch handling, so a plain tap selects again.
        tap(200, 200);
        assertEquals("selected", events.get(1));
    }
}
