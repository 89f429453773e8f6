/*
 * Renders solid colour swatches in a RecyclerView by tinting each row's image with an int colour
 * from the list, and shows a border around the selected swatch. Selection is set from outside
 * through setSelectedColor, because the adapter installs no click listeners of its own. An empty
 * selectedTag means nothing is selected.
 */
package app.collage.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public Activity activity;
    public ArrayList<Integer> colors;
    /**
     * Empty means no selection; otherwise this holds the decimal index of the bordered swatch.
     */
    public String selectedTag = "";


    public ColorAdapter(Activity activity, ArrayList<Integer> colors) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.colors = colors;
    }


    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public RelativeLayout border;

        public ColorViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.colorLayout);
            this.border = (RelativeLayout) view.findViewById(R.id.border);
        }

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // The empty check short-circuits before parseInt, so the initial empty state does not
        // throw. GONE also removes the border from layout.
        if (selectedTag.equals("") || position != Integer.parseInt(selectedTag)) {
            holder.border.setVisibility(View.GONE);
        } else {
            holder.border.setVisibility(View.VISIBLE);
        }
        // The list value is used directly as the ARGB tint. For example, 0xFFFF0000 paints the
        // swatch red.
        holder.image.setColorFilter(colors.get(position));
    }

    /**
     * Stores the index and rebinds every row, so both the old and the new selection redraw. An
     * index of -1, or one out of range, leaves every border hidden.
     */
    public void setSelectedColor(int index) {
        selectedTag = String.valueOf(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

}
