/*
 * Builds the six footer tab views of the collage editor by filling one shared layout with an icon
 * and a label for each position: Grid, Border, BG, Sticker, Text and Ratio for 0 to 5. The
 * activity is kept only to reach its resources for the icons, and the inflater creates each tab.
 */
package app.collage.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.R;

public class FooterTabViewCreator implements SmartTabLayout.TabProvider {
    public final CollageActivity activity;
    public final LayoutInflater inflater;

    public FooterTabViewCreator(CollageActivity activity, LayoutInflater inflater) {

        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        // With attachToRoot false, the tab layout adds the returned view itself, while container
        // still supplies the layout parameters.
        View view = inflater.inflate(R.layout.custom_tab_footer_single_item, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        String name;

        if (position == 0) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.grid_icon4));
            name = "Grid";
        } else if (position == 1) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.border_icon4));
            name = "Border";
        } else if (position == 2) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_icon4));
            name = "BG";

        } else if (position == 3) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.sticker_icon4));
            name = "Sticker";

        } else if (position == 4) {
            // Position 4 is the Text tab, whose selected look CollagePageChangeListener clears
            // when the text pager returns to page 0.
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.text_icon4));
            name = "Text";
        } else if (position == 5) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ratio_icon4));
            name = "Ratio";
        } else {
            throw new IllegalStateException("Invalid position: " + position);
        }

        textView.setText(name);
        return view;
    }
}
