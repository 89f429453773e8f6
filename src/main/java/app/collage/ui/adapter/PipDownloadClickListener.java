/*
 * Starts the download flow for one PIP row in a PipSelectionAdapter1 list. On a tap it hides the
 * row's download button, shows both progress layouts, and forwards the view, position and model to
 * the adapter's item listener.
 */
package app.collage.ui.adapter;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.Models.PIP;

public class PipDownloadClickListener implements View.OnClickListener {

    public final PipSelectionAdapter1 adapter;
    public final PipSelectionAdapter1.AppViewHolder holder;
    public final int position;
    public final PIP pip;

    public PipDownloadClickListener(PipSelectionAdapter1 adapter,
                                    PipSelectionAdapter1.AppViewHolder holder, int position, PIP pip) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.pip = pip;
    }

    @Override
    public void onClick(View v) {
        // If no listener is set, the tap does nothing and the row keeps its download button, so
        // progress is shown only when a listener receives the request.
        if (adapter.listener != null) {
            holder.download_Btn_Layout.setVisibility(View.INVISIBLE);
            holder.progressBar_Layout.setVisibility(View.VISIBLE);
            holder.progressBar_Layout1.setVisibility(View.VISIBLE);
            adapter.listener.onItemClick(v, position, pip);
        }
    }
}
