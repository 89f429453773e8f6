/*
 * Decodes a tapped pattern file from storage and sets it as the collage background, tiled in both
 * directions, then marks that pattern as selected in its adapter.
 */
package app.collage.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import app.collage.ui.RecyclerItemClickListener;

public class PhotoBackgroundListener implements RecyclerItemClickListener.ItemSelectListener{
    public final CollageActivity activity;
    public PhotoBackgroundListener(CollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(View view, int position) {
        // Entries in subPatternTitles are used here as file paths, since decodeFile reads its
        // argument as a filesystem path.
        Bitmap bitmap = BitmapFactory.decodeFile(activity.subPatternTitles.get(position));
        activity.backgroundDrawable = new BitmapDrawable(activity.getResources(), bitmap);
        // REPEAT on both axes tiles the bitmap across the whole frame instead of stretching a
        // single copy.
        activity.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);
        activity.mainFrame.setBackground(activity.backgroundDrawable);
        // Type 1 marks the background as a drawable (the tiled pattern), which a layout switch
        // puts back.
        activity.backgroundType = 1;
        // The position is stored as text, and the full refresh redraws every row so only the
        // tapped pattern keeps the mark.
        activity.subPatternAdapter.selectedTag = String.valueOf(position);
        activity.subPatternAdapter.notifyDataSetChanged();
    }
}
