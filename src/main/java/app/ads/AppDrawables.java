package app.ads;

import albevo.photo.collage.editor.grid.maker.R;

/**
 * The image shown while an app's icon or banner loads.
 */
public final class AppDrawables {
    public static final int placeholder = R.drawable.placeholder;
}
