package app.ads;

import albevo.photo.collage.editor.grid.maker.R;

/**
 * The layouts of the more-apps screens, as named by their code.
 */
public final class AppLayouts {
    public static final int activity_appads = R.layout.activity_appads;
    public static final int fragment_appads = R.layout.fragment_appads;
    public static final int row_applist = R.layout.row_applist;
    public static final int row_appgrid = R.layout.row_appgrid;
    public static final int row_ads = R.layout.row_ads;
    public static final int row_ads_shareactivity = R.layout.row_ads_shareactivity;
}
