/*
 * Forwards blur seek bar movement to the editor. Every progress change, whether from the user or
 * set in code, is stored in currentProgress and passed straight to scaleMask. Touch start and stop
 * are ignored.
 */
package app.collage.editor;

import android.widget.SeekBar;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorActivity1 activity;

    public SeekBarListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        activity.currentProgress = progress;
        activity.scaleMask(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
