/*
 * Handles a tap on a PIP row: it stores that item's id, not its index, as the adapter's selection,
 * rebinds all rows so the border moves, then passes the position to the host activity.
 */
package app.collage.ui.adapter;

import android.view.View;

/** Click handler for PIP (shape/sticker) items. */
public class PipClickListener implements View.OnClickListener {
    public final PipAdapter adapter;
    public final int position;

    public PipClickListener(PipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedId = adapter.pips.get(position).getId();
        adapter.notifyDataSetChanged();
        adapter.listener.onPipSelected(position);
    }
}
