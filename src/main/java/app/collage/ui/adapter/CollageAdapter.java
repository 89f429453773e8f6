/*
 * Shows collage layout thumbnails in a RecyclerView and tints the selected one with a distinct
 * colour. Selection is kept in selectedTag as a decimal index string. It starts at "0", so the
 * first layout shows as selected. CollageClickListener updates the selection, forces a full rebind
 * and reports the index to the host activity, which must implement OnCollageSelectedListener.
 */
package app.collage.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import albevo.photo.collage.editor.grid.maker.Models.Collage;
import albevo.photo.collage.editor.grid.maker.R;

public class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.CollageViewHolder> {

    public interface OnCollageSelectedListener {
        void onCollageSelected(int pos);
    }

    public Activity activity;
    public OnCollageSelectedListener listener;
    /**
     * Binding parses this with Integer.parseInt and no empty check, so it must always hold a
     * decimal integer. An index past the end of the list matches no row.
     */
    public String selectedTag = "0";
    public ArrayList<Collage> collages;

    public CollageAdapter(Activity activity, ArrayList<Collage> collages) {
        this.collages = collages;
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // OnCollageSelectedListener.
        this.listener = (OnCollageSelectedListener) activity;
    }

    public class CollageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public LinearLayout border;

        public CollageViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            this.border = (LinearLayout) view.findViewById(R.id.border);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rllayout);

        }
    }


    @Override
    public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_collage, parent, false));
    }

    @Override
    public void onBindViewHolder(CollageViewHolder holder, int position) {
        // Both branches set the tint, so a recycled view never keeps the selected colour from an
        // earlier position. Example: with selectedTag "2", only position 2 gets
        // Collage_Selected_Color.
        if (position == Integer.parseInt(selectedTag)) {
            holder.image.setColorFilter(ContextCompat.getColor(activity, R.color.Collage_Selected_Color));
        } else {
            holder.image.setColorFilter(ContextCompat.getColor(activity, R.color.Collage_Normal_Color));
        }
        // Glide replaces the drawable, but the colour filter set above stays on the ImageView and
        // tints the loaded thumb.
        Glide.with(activity)
                .load(collages.get(position).getThumb())
                .into(holder.image);

        // The border layout, not the image, receives the tap.
        holder.border.setOnClickListener(new CollageClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return collages.size();
    }
}
