package app.image.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one picture of the full-screen viewer (MyPhotoGalleryActivity) into its view.
 */
public interface ImageLoader {
    /**
     * callback.onLoaded() tells the caller the picture is in target.
     */
    void load(Context context, ImageView target, LoadCallback callback);

    void reset(Context context, ImageView target, LoadCallback callback);

    interface LoadCallback {
        void onLoaded();
    }
}
