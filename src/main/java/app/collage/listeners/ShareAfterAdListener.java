package app.collage.listeners;

import android.content.Intent;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.ShareActivity;

public class ShareAfterAdListener extends d.g.b.b.a.c_2 {
    public final CollageActivity activity;

    public ShareAfterAdListener(CollageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void J() {
        try {
            // Opens the share screen with the saved image path. Failures are logged and reported,
            // not rethrown.
            Intent intent = new Intent(activity.activity, ShareActivity.class);
            intent.putExtra(AppConstants.imagePathKey, activity.savedImagePath);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            d.g.d.h.d_2.a()
                    .a(e);
        }

    }

    @Override
    public void M() {

    }

    @Override
    public void N() {

    }
}
