/*
 * Runs TextEditorFragment inside a plain activity laid out like the editing screens: an EditText
 * with the id the fragment looks for, plus a six-page text pager. The test drives it with real
 * taps, gallery selections and a slider touch. The picks land in static fields of
 * TextEditorFragment, which the test copies onto a new TextSticker the way the screens do. It then
 * checks that the sticker and the EditText agree on typeface, colour and shadow, and finally draws
 * the sticker and resizes it after a text change.
 */
package app.collage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import albevo.photo.collage.editor.grid.maker.CustomClass.CustomViewPager;
import albevo.photo.collage.editor.grid.maker.R;
import app.collage.sticker.TextSticker;
import app.image.util.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFragmentTest {

    /**
     * Advances the main looper by 100 ms so that posted work, page scrolls and click handlers have
     * run before the next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a DOWN and then an UP at the same point and time, which a view treats as one tap, then
     * lets the posted click run.
     */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void pickedFontColourAndShadowReachTheTextSticker() {
        // Hosted as the editing screens host it: the text box and the six-page text pager.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(activity);
        editText.setId(R.id.addTxtEditText);
        root.addView(editText);
        root.addView(activity.getLayoutInflater().inflate(R.layout.viewpager_text_sticker, root, false));
        activity.setContentView(root);
        CustomViewPager pager = activity.findViewById(R.id.viewPagerTextSticker);
        // Swiping is off, so pages change only through setCurrentItem.
        pager.setPagingEnabled(false);
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        for (int i = 0; i < 6; i++) {
            // All six pages use the same fragment class.
            pages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        }
        pager.setAdapter(new FragmentPagerItemAdapter(activity.getSupportFragmentManager(), pages));
        // Smooth-scrolls to page 2, then idles so the fragment's views exist before they are
        // looked up.
        pager.setCurrentItem(2, true);
        idle();
        editText.setText("Hi");

        RecyclerView fonts = activity.findViewById(R.id.recyclerViewFont);
        // Three fonts are offered. The third, at child index 2, is the Sail font checked below.
        assertEquals(3, fonts.getAdapter().getItemCount());
        View sail = fonts.getChildAt(2);
        // The touch lands 5 px inside the child's top-left corner, so it reaches that item through
        // the RecyclerView's own touch handling.
        touch(fonts, sail.getX() + 5, sail.getY() + 5);
        Gallery textColors = activity.findViewById(R.id.recyclerViewTxtColor);
        // swatches side by side, each a small square
        assertTrue(textColors.getChildCount() > 3);
        // Each swatch is as wide as the gallery is high, which makes it square.
        assertEquals(textColors.getHeight(), textColors.getChildAt(0).getWidth());
        // Selection index 5 must match palette entry 5, read below. The shadow gallery's index 3
        // likewise matches entry 3.
        textColors.setSelection(5);
        pager.setCurrentItem(4, true);
        idle();
        DiscreteSlider slider = activity.findViewById(R.id.discreteSlider);
        // The track runs from 32 dp plus the tick-mark radius in from each side. The touch below
        // falls 7/9 of the way from its first point to its last, and the expected shadow values
        // further down depend on that spot.
        float start = DisplayUtility.dp2px(activity, 32) + slider.getTickMarkRadius();
        float end = slider.getWidth() - start;
        touch(slider, start + 7 * (end - start) / 9, slider.getHeight() / 2f);
        Gallery shadowColors = activity.findViewById(R.id.recyclerViewTxtShadow);
        shadowColors.setSelection(3);
        idle();

        // What the screens do with the picks for a new text sticker.
        TextSticker sticker = new TextSticker(activity);
        sticker.text = editText.getText().toString();
        sticker.textPaint.setTypeface(TextEditorFragment.fontTypeface);
        sticker.setShadow(TextEditorFragment.shadowFlag, TextEditorFragment.shadowLevel,
                TextEditorFragment.shadowMode, TextEditorFragment.footerFontColor);
        // As the screens do, the picked text colour is applied only when shadowStyle is 0.
        if (TextEditorFragment.shadowStyle == 0) {
            sticker.setTextColor(TextEditorFragment.textColor);
        }

        int textColor = ImageUtils.getMaterialPalette().get(5);
        int shadowColor = ImageUtils.getMaterialPalette().get(3);
        // assertSame requires FontLoader to return the same Typeface object for the same file
        // name, and the EditText to hold that same object.
        assertSame(new FontLoader(activity.getResources()).getTypeface("Sail-Regular.otf"), sticker.getTypeface());
        assertSame(sticker.getTypeface(), editText.getTypeface());
        assertEquals(textColor, sticker.getTextColor());
        assertEquals(textColor, editText.getCurrentTextColor());
        float[] shadow = {sticker.textPaint.getShadowLayerRadius(), sticker.textPaint.getShadowLayerDx(),
                sticker.textPaint.getShadowLayerDy(), editText.getShadowDx(), editText.getShadowDy()};
        // Comparing as one string shows all five values at once on a failure: sticker radius 8 and
        // offsets -6, 6, matched by the EditText's offsets.
        assertEquals("[8.0, -6.0, 6.0, -6.0, 6.0]", java.util.Arrays.toString(shadow));
        assertEquals(shadowColor, sticker.textPaint.getShadowLayerColor());
        assertEquals(shadowColor, editText.getShadowColor());

        // The sticker draws its text in the picked colour, and grows with new text.
        Bitmap shot = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        // At least one pixel must be exactly the text colour. Antialiased edges blend with the
        // background, but the inside of the glyphs does not.
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == textColor));
        int width = sticker.getWidth();
        sticker.text = "Hi there";
        // resizeText recomputes the size from the new, longer text, so the width grows.
        sticker.resizeText();
        assertTrue(sticker.getWidth() > width);
    }
}
