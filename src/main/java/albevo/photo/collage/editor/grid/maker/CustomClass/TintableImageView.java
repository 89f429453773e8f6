/*
 * Colours its drawable from a ColorStateList read from the layout's tint attribute, picking a
 * colour again whenever the view's state changes.
 */
package albevo.photo.collage.editor.grid.maker.CustomClass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import albevo.photo.collage.editor.grid.maker.R;

/** An icon tinted from its tint colour list by state, so a footer tab icon follows selection. */
public class TintableImageView extends AppCompatImageView {

    public ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView);
        // Stays null when the layout sets no tint, and the icon then keeps its own colours.
        tint = a.getColorStateList(R.styleable.TintableImageView_tint);
        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null) {
            // The colour matching the current state is chosen; for example, a selected tab takes
            // its state_selected colour, and a state with no entry takes the list's default.
            setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()));
        }
    }
}
