package app.collage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: text drawn with textPaint (font, colour, alpha and shadow set by the text editor)
 * over a background drawable that fills the sticker's box.
 */
public class TextSticker extends Sticker {

    public CharSequence text = "";
    public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public Drawable drawable;
    public final int padding;
    public StaticLayout layout;
    public CharSequence layoutText;
    public Typeface layoutTypeface;

    public TextSticker(Context context) {
        // 32sp follows the user's font size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
        // Padding goes on every side: at density 2, 8dp is 16 px, so the box is the layout plus 32
        // px each way.
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public int getAlpha() {
        return textPaint.getAlpha();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    /** Lays the text out again for the current text and font; the box follows its size. */
    public void resizeText() {
        layoutText = text;
        layoutTypeface = textPaint.getTypeface();
        // The widest line's natural width, so text wraps only at its own line breaks; empty text
        // measures 0, and 1 keeps StaticLayout's width positive.
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)));
        layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    public StaticLayout getLayout() {
        // The screens may set the font after resizeText(), so a stale layout is made again.
        if (layout == null || layoutText != text || layoutTypeface != textPaint.getTypeface()) {
            resizeText();
        }
        return layout;
    }

    @Override
    public int getWidth() {
        return getLayout().getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return getLayout().getHeight() + 2 * padding;
    }

    @Override
    public void drawContent(Canvas canvas) {
        StaticLayout textLayout = getLayout();
        if (drawable != null) {
            // The bounds use the padded size, so the background covers the padding too.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        canvas.translate(padding, padding);
        textLayout.draw(canvas);
    }
}
