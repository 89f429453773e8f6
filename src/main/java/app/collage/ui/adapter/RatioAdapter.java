/*
 * Lists aspect-ratio options as an icon with a title in a RecyclerView, and colours both the icon
 * and the title with the selected or normal button colour. Selection is the decimal index in
 * selectedTag. It starts at "0", so the first ratio is highlighted. setSelectedRatio changes the
 * selection, and this adapter installs no click handling.
 */
package app.collage.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import albevo.photo.collage.editor.grid.maker.Models.Ratio;
import albevo.photo.collage.editor.grid.maker.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

    public Activity activity;
    /**
     * Starts as "0" so the first ratio is highlighted before any choice is made. An empty string
     * is also handled and means no selection.
     */
    public String selectedTag = "0";
    public ArrayList<Ratio> ratios;

    public RatioAdapter(Activity activity, ArrayList<Ratio> ratios) {
        this.ratios = ratios;
        this.activity = activity;
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public RatioViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.textRatio);
            LinearLayout border = (LinearLayout) view.findViewById(R.id.border);
            this.image = (ImageView) view.findViewById(R.id.imageView);

        }

    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        // Both the icon tint and the title colour are set in each branch, so a recycled row never
        // keeps an earlier highlight. Example: with tag "1", row 1 gets the selected colour and
        // every other row gets the normal one.
        if (selectedTag.equals("") || position != Integer.parseInt(selectedTag)) {
            holder.image.setColorFilter(ContextCompat.getColor(activity, R.color.Button_Normal_Color));
            holder.title.setTextColor(ContextCompat.getColor(activity, R.color.Button_Normal_Color));
        } else {
            holder.image.setColorFilter(ContextCompat.getColor(activity, R.color.Button_Selected_Color));
            holder.title.setTextColor(ContextCompat.getColor(activity, R.color.Button_Selected_Color));
        }
        holder.title.setText(ratios.get(position).getTitle());
        // Glide replaces the drawable, but the colour filter set above stays on the ImageView and
        // tints the loaded ratio image.
        Glide.with(activity)
                .load(ratios.get(position).getImage())
                .into(holder.image);
    }


    @Override
    public int getItemCount() {
        return ratios.size();
    }

    /**
     * This only records the index and does not call notifyDataSetChanged, so the caller must
     * refresh the adapter before visible rows change.
     */
    public void setSelectedRatio(int index) {
        selectedTag = String.valueOf(index);
    }
}
