/*
 * Handles a tap on a background row: it stores the row index as the adapter's selection, redraws
 * every row, then passes that index to the host activity.
 */
package app.collage.ui.adapter;

import android.view.View;

/** Click handler for background items. */
public class BackgroundClickListener implements View.OnClickListener {
    public final BackgroundAdapter adapter;
    public final int position;

    public BackgroundClickListener(BackgroundAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedTag = String.valueOf(position);
        adapter.notifyDataSetChanged();
        adapter.listener.onBackgroundSelected(position);
    }
}
