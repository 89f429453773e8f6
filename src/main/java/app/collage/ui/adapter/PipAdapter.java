/*
 * Shows PIP frame thumbnails in a RecyclerView and puts a border on the row whose model id equals
 * selectedId. Selection is tracked by PIP id rather than by list index, so it stays with the same
 * item if the list order changes. PipClickListener copies the tapped item's id, rebinds every row
 * and reports the position to the host activity. That activity must implement
 * OnPipSelectedListener.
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
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.R;

public class PipAdapter extends RecyclerView.Adapter<PipAdapter.PipViewHolder> {

    public interface OnPipSelectedListener {
        void onPipSelected(int pos);
    }

    public Activity activity;
    public OnPipSelectedListener listener;
    /**
     * Holds a PIP id, not a list position. The constructor argument always replaces this initial
     * value.
     */
    public int selectedId = 0;
    public ArrayList<PIP> pips;

    public PipAdapter(Activity activity, ArrayList<PIP> pips, int selectedId) {
        this.activity = activity;
        this.pips = pips;
        this.selectedId = selectedId;
        // The cast throws ClassCastException at construction if the activity does not implement
        // OnPipSelectedListener.
        this.listener = (OnPipSelectedListener) activity;
    }


    public class PipViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout border;
        public RelativeLayout mainLayout;

        public PipViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            this.border = (RelativeLayout) view.findViewById(R.id.border);
            this.mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        }

    }

    @Override
    public PipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PipViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_pip, parent, false));
    }

    @Override
    public void onBindViewHolder(PipViewHolder holder, int position) {

        // Example: with selectedId 7, only the row whose PIP returns getId() 7 shows its border;
        // if no PIP has that id, no border is shown.
        if (selectedId == pips.get(position).getId()) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }

        // This stops RecyclerView from putting the holder back in its pool for reuse, so a
        // scrolled-off row is not rebound to another position.
        holder.setIsRecyclable(false);


        // A PIP with no thumb falls back to the launcher icon, so the row is never left without an
        // image.
        if (pips.get(position).getThumb() == null) {
            Glide.with(activity)
                    .load(R.mipmap.ic_launcher)
                    .into(holder.image);
        } else {
            Glide.with(activity)
                    .load(pips.get(position).getThumb())
                    .into(holder.image);
        }

        // The whole main layout takes the tap, with a listener that captures this bind's position.
        holder.mainLayout.setOnClickListener(new PipClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return pips.size();
    }
}
