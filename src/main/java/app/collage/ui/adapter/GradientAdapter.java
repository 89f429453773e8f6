package app.collage.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import albevo.photo.collage.editor.grid.maker.R;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {

    public Activity activity;
    public ArrayList<String> gradients;
    /**
     * Empty means no selection; otherwise this holds the decimal index of the bordered row.
     */
    public String selectedTag = "";


    public GradientAdapter(Activity activity, ArrayList<String> gradients) {
        this.activity = activity;
        this.gradients = gradients;
    }


    public class GradientViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public RelativeLayout border;

        public GradientViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            this.border = (RelativeLayout) view.findViewById(R.id.border);
            RelativeLayout rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);
        }

    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradientViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_gradient, parent, false));
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, int position) {
        // The empty check runs first, so an empty tag is never parsed. INVISIBLE keeps the
        // border's layout space so rows stay the same size.
        if (selectedTag.equals("") || position != Integer.parseInt(selectedTag)) {
            holder.border.setVisibility(View.INVISIBLE);
        } else {
            holder.border.setVisibility(View.VISIBLE);
        }

        String resFileName = "file:///android_asset/gradient/" + gradients.get(position);
        Uri uri = Uri.parse(resFileName);
        // the asset uri is the request's model
        Glide.with(activity).load(uri).into(holder.image);

    }


    @Override
    public int getItemCount() {
        return gradients.size();
    }

}
