/*
 * Binds a list of Background models to RecyclerView rows, loading each image with Glide and
 * routing taps through a BackgroundClickListener that records the tapped index and reports it to
 * the host activity. The activity given to the constructor serves as the inflater context, the
 * Glide scope and the selection callback, so it must implement OnBackgroundSelectedListener.
 * Binding also marks the first two entries as downloaded.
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
import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    /**
     * Callback the host activity implements to learn which row index was tapped.
     */
    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int pos);
    }

    public Activity activity;
    public OnBackgroundSelectedListener listener;
    /**
     * BackgroundClickListener sets this to the tapped position as a decimal string; it starts as
     * null.
     */
    public String selectedTag;
    public ArrayList<Background> backgrounds;

    public BackgroundAdapter(Activity activity, ArrayList<Background> backgrounds) {
        this.backgrounds = backgrounds;
        this.activity = activity;
        // This cast throws ClassCastException at construction if the activity does not implement
        // OnBackgroundSelectedListener.
        this.listener = (OnBackgroundSelectedListener) activity;
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout root;

        public BackgroundViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imgBackground);
            RelativeLayout border = (RelativeLayout) view.findViewById(R.id.border);
            this.root = (RelativeLayout) view.findViewById(R.id.rlMain);
        }
    }


    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_background, parent, false));
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        // Positions 0 and 1 are flagged as downloaded on every bind, which changes the shared
        // model list, so those two entries always count as available.
        if (position <= 1) {
            backgrounds.get(position).setDownload(true);
        }
        Glide.with(activity)
                .load(backgrounds.get(position).getImage())
                .into(holder.image);
        // A new listener is built on each bind so it captures this bind's position, and a recycled
        // row gets its old listener replaced.
        holder.root.setOnClickListener(new BackgroundClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return backgrounds.size();
    }
}
