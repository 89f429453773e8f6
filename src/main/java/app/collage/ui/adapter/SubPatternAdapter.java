/*
 * Shows pattern images in a RecyclerView, passing each string in the list to Glide as is, and
 * draws a border on the selected one. Selection is the decimal index in selectedTag, where empty
 * means none. This class has no setter or click handling, so callers change the public field and
 * then notify the adapter.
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

import com.bumptech.glide.Glide;
import albevo.photo.collage.editor.grid.maker.R;

public class SubPatternAdapter extends RecyclerView.Adapter<SubPatternAdapter.SubPatternViewHolder> {

    public Activity activity;
    public ArrayList<String> subPatterns;
    /**
     * Empty means no selection; otherwise this holds the index whose border is visible.
     */
    public String selectedTag = "";


    public SubPatternAdapter(Activity activity, ArrayList<String> subPatterns) {
        this.subPatterns = subPatterns;
        this.activity = activity;
    }


    public class SubPatternViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public RelativeLayout border;

        public SubPatternViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            this.border = (RelativeLayout) view.findViewById(R.id.border);
        }

    }

    @Override
    public SubPatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubPatternViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_sub_pattern, parent, false));
    }

    @Override
    public void onBindViewHolder(SubPatternViewHolder holder, int position) {
        // The empty check comes before parsing. INVISIBLE keeps the border's space, so every row
        // has the same size.
        if (selectedTag.equals("") || position != Integer.parseInt(selectedTag)) {
            holder.border.setVisibility(View.INVISIBLE);
        } else {
            holder.border.setVisibility(View.VISIBLE);
        }

        Glide.with(activity)
                .load(subPatterns.get(position))
                .into(holder.image);

    }


    @Override
    public int getItemCount() {
        return subPatterns.size();
    }

}
