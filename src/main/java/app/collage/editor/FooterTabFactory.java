/*
 * Supplies the editor's bottom toolbar tabs for a SmartTabLayout. For positions 0 to 9 it inflates
 * one footer item and fills its tintable icon and label with a tool, in the order Square, Blur,
 * BG, Adjust, Filter, Frame, Crop, Rotate, Sticker, Text. The editor activity is held only to
 * reach its resources for the icon drawables. Position is the only link between a tab and its
 * page, so reordering the cases moves labels away from the pages they describe.
 */
package app.collage.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import albevo.photo.collage.editor.grid.maker.CustomClass.TintableImageView;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class FooterTabFactory implements SmartTabLayout.TabProvider {

    public final EditorActivity1 activity;
    public final LayoutInflater inflater;

    public FooterTabFactory(EditorActivity1 activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        // attachToRoot is false because the tab layout adds the returned view itself.
        View v = inflater.inflate(R.layout.custom_tab_footer_single_item, container, false);
        // The layout's imageView must really be a TintableImageView, or this assignment fails with
        // a ClassCastException at run time.
        TintableImageView icon = v.findViewById(R.id.imageView);
        TextView text = v.findViewById(R.id.textView);
        String title = "";
        switch (position) {

            case 0:
                // Each case loads its icon through the activity's Resources by drawable id; only
                // the id and the label text differ between cases.
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_square));
                title = "Square";
                break;
            case 1:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_blur));
                title = "Blur";
                break;
            case 2:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_bg));
                title = "BG";
                break;
            case 3:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_adjust));
                title = "Adjust";
                break;
            case 4:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_filter));
                title = "Filter";
                break;
            case 5:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_frame));
                title = "Frame";
                break;
            case 6:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_crop));
                title = "Crop";
                break;
            case 7:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_rotate));
                title = "Rotate";
                break;
            case 8:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_sticker));
                title = "Sticker";
                break;
            case 9:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_text));
                title = "Text";
                break;

            // Positions outside 0 to 9 throw, so the pager this feeds may have at most ten pages.
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }
        // The label is set once after the switch, so every valid case only has to pick the string.
        text.setText(title);
        return v;
    }
}
