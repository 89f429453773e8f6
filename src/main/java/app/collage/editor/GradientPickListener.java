/*
 * Handles a tap in the gradient list. It loads the tapped gradient image from the assets folder
 * "gradient/", wraps it as the editor's background drawable and shows it behind the photo. It sets
 * backgroundMode to 1 and updates the gradient adapter's selected tag so the list redraws its
 * highlight. When the blur-off icon is showing, it switches back to the blur-on icon.
 */
package app.collage.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import app.collage.ui.RecyclerItemClickListener;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class GradientPickListener implements RecyclerItemClickListener.ItemSelectListener {
    public final EditorActivity1 activity;

    public GradientPickListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onTap(View view, int position) {

        activity.backgroundMode = 1;

        InputStream is = null;
        try {
            is = activity.assetManager.open("gradient/" + activity.gradientList.get(position));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // The drawable is kept on the activity so HideEditPanelListener can put it back after blur
        // is turned off.
        activity.backgroundDrawable = new BitmapDrawable(activity.getResources(), bitmap);

        activity.backImage.invalidate();
        activity.backImage.setImageBitmap(null);
        activity.backImage.setBackground(activity.backgroundDrawable);
        // The tag is the position as a string, e.g. tapping the fourth item stores "3";
        // notifyDataSetChanged makes every row compare against it again.
        activity.gradientAdapter.selectedTag = String.valueOf(position);
        activity.gradientAdapter.notifyDataSetChanged();

        if (activity.blurOffImage.getVisibility() == View.VISIBLE) {
            activity.blurOffImage.setVisibility(View.GONE);
            activity.blurOnImage.setVisibility(View.VISIBLE);
        }
    }
}
