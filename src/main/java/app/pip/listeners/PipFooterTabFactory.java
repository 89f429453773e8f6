/*
 * Builds each footer tab view for the PIP editor's SmartTabLayout. It inflates one icon-and-label
 * layout per tab and fills both by position. Positions 0 to 6 map to Template, Filter, Sticker,
 * Text, Replace, Flip and Rotate, and any other position throws, so the attached pager may report
 * at most seven pages.
 */
package app.pip.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import albevo.photo.collage.editor.grid.maker.CustomClass.TintableImageView;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipFooterTabFactory implements SmartTabLayout.TabProvider {
    public final PIPActivity activity;
    public final LayoutInflater inflater;

    @Override
    public View createTabView(ViewGroup viewGroup, int i, PagerAdapter adapter) {
        // attachToRoot is false because SmartTabLayout adds the returned view to the strip itself.
        View inflate = inflater.inflate(R.layout.custom_tab_footer_single_item, viewGroup, false);
        // The cast needs the layout's imageView to be a TintableImageView; any other view type
        // fails here with a ClassCastException when the tab is created.
        ImageView imageView = (TintableImageView) inflate.findViewById(R.id.imageView);
        TextView textView = (TextView) inflate.findViewById(R.id.textView);
        String str;
        // These positions match PipTabSelectListener's cases: for example position 3, labelled
        // Text, is the case that opens the text layout there, and 6, labelled Rotate, rotates the
        // selected image.
        switch (i) {
            case 0:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_template_icon));
                str = "Template";
                break;
            case 1:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_filter));
                str = "Filter";
                break;
            case 2:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_sticker));
                str = "Sticker";
                break;
            case 3:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tab_tex));
                str = "Text";
                break;
            case 4:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_replace));
                str = "Replace";
                break;
            case 5:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_flip_white_24dp));
                str = "Flip";
                break;
            case 6:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_rotate));
                str = "Rotate";
                break;
            default:
                // Reached when the adapter has an eighth page or more, so building the tab strip
                // fails.
                throw new IllegalStateException("Invalid position: " + i);
        }
        textView.setText(str);
        return inflate;
    }

    public PipFooterTabFactory(PIPActivity pip, LayoutInflater layoutInflater) {
        this.activity = pip;
        this.inflater = layoutInflater;
    }
}
