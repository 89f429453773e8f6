/*
 * Handles a tap on a filter image: it stores the index as the selection, rebinds every row so the
 * border moves, then reports the index to the host, flagged as coming from the adapter.
 */
package app.collage.ui.adapter;

import android.view.View;

/** Click handler for filter items. */
public class FilterClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final int position;

    public FilterClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedTag = String.valueOf(position);
        adapter.notifyDataSetChanged();
        adapter.listener.onFilterSelected(position, true);
    }
}
