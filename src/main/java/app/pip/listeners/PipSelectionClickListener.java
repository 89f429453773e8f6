/*
 * Opens PipSelectionActivity1 for a result with request code 5, but only while a network
 * connection is available; when there is none it shows a short check-internet toast instead.
 */
package app.pip.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.image.util.ImageUtils;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;
import albevo.photo.collage.editor.grid.maker.pip_photo.PipSelectionActivity1;

public class PipSelectionClickListener implements View.OnClickListener {
    public final PIPActivity activity;

    @Override
    public void onClick(View view) {
        if (ImageUtils.isNetworkConnected(activity.activity)) {
            Intent intent = new Intent(activity.activity, PipSelectionActivity1.class);
            intent.putExtra("fromactivity", 1);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target already runs in this task, the
            // activities above it are closed rather than a copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 5);
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    public PipSelectionClickListener(PIPActivity pip) {
        this.activity = pip;
    }
}
