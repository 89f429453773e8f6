/*
 * Builds the tab views for the PIP text-editing tab strip, inflating one icon-and-label layout per
 * position. Positions 0 to 5 give Cancel, Edit, Font, Color, Shadow and Done. Any other position
 * throws, so the attached pager may have at most six pages.
 */
package app.pip.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipTabViewFactory implements SmartTabLayout.TabProvider {
    public final LayoutInflater inflater;

    @Override
    public View createTabView(ViewGroup viewGroup, int i, PagerAdapter adapter) {
        // attachToRoot is false because SmartTabLayout adds the returned view to the strip itself.
        View inflate = inflater.inflate(R.layout.custom_tab_text_sticker_layout, viewGroup, false);
        // Unlike PipFooterTabFactory, the icon is a plain ImageView set by resource id, so the
        // layout's imgIcon needs no special view type.
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imgIcon);
        TextView textView = (TextView) inflate.findViewById(R.id.textView);
        String str;
        if (i == 0) {
            imageView.setImageResource(R.drawable.text_ic_edit_cancel);
            str = "Cancel";
        } else if (i == 1) {
            imageView.setImageResource(R.drawable.ic_edit_white_24dp);
            str = "Edit";
        } else if (i == 2) {
            imageView.setImageResource(R.drawable.ic_format_text_white_24dp_tabbar);
            str = "Font";
        } else if (i == 3) {
            imageView.setImageResource(R.drawable.ic_color_lens_white_24dp_tabbar);
            str = "Color";
        } else if (i == 4) {
            imageView.setImageResource(R.drawable.ic_shadow_white_24dp);
            str = "Shadow";
        } else if (i == 5) {
            imageView.setImageResource(R.drawable.text_ic_edit_done);
            str = "Done";
        } else {
            // Thrown for a seventh page or beyond, which makes building the tab strip fail.
            throw new IllegalStateException("Invalid position: " + i);
        }
        textView.setText(str);
        return inflate;
    }

    public PipTabViewFactory(PIPActivity pip, LayoutInflater layoutInflater) {
        this.inflater = layoutInflater;
    }
}
