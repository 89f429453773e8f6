/*
 * Handles a tap on a collage row: it stores the row index as the adapter's selection, rebinds
 * every row so the tint moves, then passes that index to the host activity.
 */
package app.collage.ui.adapter;

import android.view.View;

/** Click handler for collage layout-selection items. */
public class CollageClickListener implements View.OnClickListener {
    public final CollageAdapter adapter;
    public final int position;

    public CollageClickListener(CollageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedTag = String.valueOf(position);
        adapter.notifyDataSetChanged();
        adapter.listener.onCollageSelected(position);
    }
}
