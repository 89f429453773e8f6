/*
 * Handles a tap on a PIP entry in a PipSelectionAdapter1 list. Only downloaded items go ahead;
 * other items show a toast asking the user to download first. In download mode, a downloaded
 * item's layout is stored in the static basePath and RESULT_OK is returned to the caller.
 * Otherwise, image selection opens for that layout. In both cases the current activity then
 * finishes.
 */
package app.collage.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.pip_photo.ImageSelectionActivityforpip;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipItemClickListener implements View.OnClickListener {

    public final PipSelectionAdapter1 adapter;
    public final PIP pip;

    public PipItemClickListener(PipSelectionAdapter1 adapter, PIP pip) {
        this.adapter = adapter;
        this.pip = pip;
    }

    @Override
    public void onClick(View v) {
        if (pip.isDownloaded()) {
            if (adapter.useDownloadMode) {
                Intent returnIntent = new Intent(adapter.activity, PIPActivity.class);
                returnIntent.putExtra("currentPipName", pip.getLayout());
                // Because this field is static, the chosen layout stays readable through
                // PipSelectionAdapter1.basePath after this activity closes.
                PipSelectionAdapter1.basePath = pip.getLayout();
                // The result carries no data Intent, so the layout reaches the caller only through
                // basePath.
                adapter.activity.setResult(Activity.RESULT_OK);
            } else {
                Intent returnIntent = new Intent(adapter.activity, ImageSelectionActivityforpip.class);
                returnIntent.putExtra("currentPipName", pip.getLayout());
                adapter.activity.startActivity(returnIntent);
            }
            // This runs for both branches, so the chooser closes after it either returns a result
            // or launches image selection.
            adapter.activity.finish();
        } else {
            Toast.makeText(v.getContext(), "First Download this Image", Toast.LENGTH_LONG).show();
        }
    }
}
