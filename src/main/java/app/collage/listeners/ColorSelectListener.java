/*
 * Applies a tapped swatch from colorList as the collage background color and marks that swatch as
 * selected in the color adapter.
 */
package app.collage.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import app.collage.ui.RecyclerItemClickListener;

public class ColorSelectListener implements RecyclerItemClickListener.ItemSelectListener{
    public final CollageActivity activity;
    public ColorSelectListener(CollageActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTap(View view, int position) {
        // Type 0 marks a plain color background held in backgroundColor; textStyle is reset to 0
        // at the same time.
        activity.backgroundType = 0;
        activity.textStyle = 0;
        activity.backgroundColor = activity.colorList.get(position);
        activity.mainFrame.setBackgroundColor(activity.colorList.get(position));
        activity.colorAdapter.setSelectedColor(position);
    }


}
