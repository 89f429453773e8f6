/*
 * Builds the tab views for the text-editing pager. Each tab inflates the same layout and gets an
 * icon and title by position, in the order Cancel, Edit, Font, Color, Shadow, Done for positions 0
 * to 5. The order lines up with PagerChangeListener, which hides the panel on page 0, raises the
 * keyboard on page 1 and applies the text on page 5, so reordering cases changes what each page
 * does.
 */
package app.collage.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class EditorTabFactory implements SmartTabLayout.TabProvider {

    public final LayoutInflater inflater;

    public EditorTabFactory(EditorActivity1 activity, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

        // With attachToRoot false, adding the returned view to the tab strip is left to
        // SmartTabLayout.
        View v = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
        ImageView icon = v.findViewById(R.id.imgIcon);
        TextView text = v.findViewById(R.id.textView);

        String title = "";
        switch (position) {

            case 0:
                icon.setImageResource(R.drawable.ic_text_cancel);
                title = "Cancel";
                break;
            case 1:
                icon.setImageResource(R.drawable.ic_text_edit);
                title = "Edit";
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_text_font);
                title = "Font";
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_text_color);
                title = "Color";
                break;
            case 4:
                icon.setImageResource(R.drawable.ic_text_shadow);
                title = "Shadow";
                break;
            case 5:
                icon.setImageResource(R.drawable.ic_text_done);
                title = "Done";
                break;

            // Any position past 5 throws, so the pager this serves may have at most six pages.
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }
        text.setText(title);
        return v;
    }

}
