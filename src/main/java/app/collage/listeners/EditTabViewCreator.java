/*
 * Builds the tab views for the six-page text editing strip. Each tab is one shared layout filled
 * with an icon and a label: Cancel, Edit, Font, Color, Shadow and Done for positions 0 to 5.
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

public class EditTabViewCreator implements SmartTabLayout.TabProvider {
    public final LayoutInflater inflater;

    public EditTabViewCreator(CollageActivity activity, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        // With attachToRoot false, SmartTabLayout adds the returned view itself; container is
        // passed only so its layout parameters are resolved.
        View view = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.imgIcon);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        String name;

        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.ic_text_cancel);
                name = "Cancel";
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_text_edit);
                name = "Edit";
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_text_font);
                name = "Font";
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_text_color);
                name = "Color";
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_text_shadow);
                name = "Shadow";
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_text_done);
                name = "Done";
                break;
            // Any position outside 0 to 5 throws, so the pager adapter driving this strip must
            // never report more than six pages.
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }

        // Every branch that gets here has assigned name; adding a case that does not assign it
        // would not compile.
        textView.setText(name);
        return view;
    }
}
