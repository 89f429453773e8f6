package albevo.photo.collage.editor.grid.maker.CustomClass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view of the collage's adjust labels. */
public class CustomTextView extends AppCompatTextView {

    /**
     * There is only the XML constructor, so this view can be inflated from layouts but not built
     * in code.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
