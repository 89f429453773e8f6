/*
 * Loads a tapped gradient image from the app's assets and sets it as the collage background, then
 * marks that gradient as selected in its adapter.
 */
package app.collage.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import app.collage.ui.RecyclerItemClickListener;

public class GradientSelectListener implements RecyclerItemClickListener.ItemSelectListener{

    public final CollageActivity activity;
    public GradientSelectListener(CollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(View view, int position) {
        // Type 1 marks the background as the drawable held in backgroundDrawable rather than a
        // plain color.
        activity.backgroundType = 1;
        InputStream inputStream = null;
        try {
            // The asset path is the gradient folder plus the list entry; for example, an entry
            // "a.png" opens "gradient/a.png".
            inputStream = activity.assetManager.open("gradient/" + activity.gradientList.get(position));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is decoded before it is closed, because the bitmap must be read while the
        // stream is still open.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        activity.backgroundDrawable = new BitmapDrawable(activity.getResources(), bitmap);
        activity.mainFrame.setBackground(activity.backgroundDrawable);
        // The selection is kept as the position in text form, and notifyDataSetChanged redraws
        // every row so the earlier choice loses its mark.
        activity.gradientAdapter.selectedTag = String.valueOf(position);
        activity.gradientAdapter.notifyDataSetChanged();
    }
}
