/*
 * Lists photo filters as a preview image plus a name in a RecyclerView, and marks the selected
 * filter with a visible border. Selection is the decimal index in selectedTag, starting at "0".
 * Tapping an image goes through FilterClickListener, which updates the selection, rebinds all rows
 * and calls the host's onFilterSelected with fromAdapter set to true. The context given to the
 * constructor must implement OnFilterSelectedListener.
 */
package app.collage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.Models.Filter;
import albevo.photo.collage.editor.grid.maker.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public interface OnFilterSelectedListener {
        /**
         * fromAdapter tells the receiver whether the call came from a tap in this list;
         * FilterClickListener always passes true.
         */
        void onFilterSelected(int pos, boolean fromAdapter);
    }

    public Context context;
    public OnFilterSelectedListener listener;
    public ArrayList<Filter> filters;
    /**
     * Every bind parses this with Integer.parseInt and no empty check, so it must stay a decimal
     * integer.
     */
    public String selectedTag = "0";

    public FilterAdapter(Context context, ArrayList<Filter> filters) {
        this.context = context;
        this.filters = filters;
        // The cast throws ClassCastException at construction if the context does not implement
        // OnFilterSelectedListener.
        this.listener = (OnFilterSelectedListener) context;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.image.setImageResource(filters.get(position).getImgFilterID());
        holder.name.setText(filters.get(position).getFilterName());

        // INVISIBLE rather than GONE keeps the border's space in layout, so a row is the same size
        // whether it is selected or not.
        if (position == Integer.parseInt(selectedTag)) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.INVISIBLE);
        }

        // Only the image gets a listener, so a tap on the name text does not select the filter.
        holder.image.setOnClickListener(new FilterClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout border;
        public TextView name;


        public FilterViewHolder(View itemView) {
            super(itemView);
            border = (RelativeLayout) itemView.findViewById(R.id.border);
            image = (ImageView) itemView.findViewById(R.id.imgFilter);
            name = (TextView) itemView.findViewById(R.id.txtName);
        }
    }
}
