/*
 * Loads one image file for the gallery. It decodes the file at the given path through Compressor
 * into a reduced bitmap, puts that bitmap in the target view, and then reports completion through
 * the callback.
 */
package app.album.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import app.image.loader.ImageLoader;
import id.zelory.compressor.Compressor;
import albevo.photo.collage.editor.grid.maker.photo_gallery.MyPhotoGalleryActivity;

public class PhotoGalleryImageLoader implements ImageLoader {
    public final MyPhotoGalleryActivity activity;
    public final String path;

    @Override
    public void load(Context context, ImageView target, LoadCallback cb) {
        try {
            Compressor compressor = new Compressor(activity.context);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // The compression runs on the calling thread.
            target.setImageBitmap(compressor.compressToBitmap(new File(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback fires even when compression throws, so the caller is told loading finished
        // while the view keeps its previous content.
        cb.onLoaded();
    }

    @Override
    public void reset(Context context, ImageView target, LoadCallback cb) {
        // Reset leaves the view untouched and only reports completion.
        cb.onLoaded();
    }

    public PhotoGalleryImageLoader(MyPhotoGalleryActivity activity, String str) {
        this.activity = activity;
        this.path = str;
    }
}
