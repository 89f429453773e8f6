package app.ads;

import albevo.photo.collage.editor.grid.maker.R;

/**
 * The view ids of the more-apps screens, as named by their code.
 */
public final class AppIds {
    public static final int toolbar = R.id.toolbar;
    public static final int viewpager = R.id.viewpager;
    public static final int tabs = R.id.tabs;
    public static final int imgFront = R.id.imgFront;
    public static final int name = R.id.name;
    public static final int listApps = R.id.listApps;
    public static final int moreAppGrid = R.id.moreAppGrid;
    public static final int imgBanner = R.id.imgBanner;
    public static final int txtAppName = R.id.txtAppName;
    public static final int llBanenr = R.id.llBanenr;
    public static final int btnInstall = R.id.btnInstall;
    public static final int imgIcon = R.id.imgIcon;
    public static final int txtDescription = R.id.txtDescription;
}
