/*
 * Feeds an AdapterView with colour swatches, reading each Integer in the list according to mode,
 * and shows a border image on the selected position. setSelectedIndex sets the selected position,
 * storing it as a decimal string and triggering a redraw.
 */
package app.collage.ui.adapter;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.R;

/** Colour swatch adapter; mode 1 tints a stroked rectangle, otherwise each item is shown as an image resource. */
public class TextColorAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<Integer> colors;
    public String selectedTag = "";
    /**
     * A value of 1 means the list values are ARGB colours; any other value means they are drawable
     * resource ids.
     */
    public int mode;

    public TextColorAdapter(Activity activity, ArrayList<Integer> colors, int mode) {
        this.activity = activity;
        this.colors = colors;
        this.mode = mode;
    }

    public void setSelectedIndex(int index) {
        selectedTag = String.valueOf(index);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the colour, so getItem gives callers the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call without reusing convertView, so no earlier row's
        // border state carries over. With a null parent, the layout root's XML layout params are
        // not applied.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.adapter_text_color, null, false);
        ImageView image = (ImageView) rowView.findViewById(R.id.imageView);
        ImageView border = (ImageView) rowView.findViewById(R.id.border);

        // The tag is compared as a string instead of being parsed, so an empty or non-numeric tag
        // matches no row and never throws.
        if (selectedTag.equals("") || !selectedTag.equals(String.valueOf(position))) {
            border.setVisibility(View.GONE);
        } else {
            border.setVisibility(View.VISIBLE);
        }

        if (mode == 1) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
            // The colour is used as both the multiply and the add value, and each channel becomes
            // channel*colour/255 + colour, clamped to 255. Example: 0xFF0000 sets red to full and
            // green and blue to zero, so the stroke turns red.
            drawable.setColorFilter(new LightingColorFilter(colors.get(position), colors.get(position)));
            image.setImageDrawable(drawable);
        } else {
            // In any mode other than 1, the list value is used as a drawable resource id.
            image.setImageResource(colors.get(position));
        }
        return rowView;
    }
}
