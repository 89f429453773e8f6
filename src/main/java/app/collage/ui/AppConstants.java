package app.collage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.Models.StickerData;

public class AppConstants {
    public static int adShowCount=0;
    public static ArrayList<Background> backgrounds=new ArrayList<>();
    public static ArrayList<StickerData>stickers=new ArrayList<>();
    public static String fromActivityExtra="fromactivity";
    public static String storePathExtra="storePath";
    public static String imgListExtra="imgList";
    public static int maxItems =8;
    public static String mainCallExtra="maincall";
    /** The picker's "editorcall" extra that opens the editor; any other value returns a result. */
    public static String DEFAULT_EDITOR_CALL = mainCallExtra;
    /** ShareActivity's extra for the saved picture's path, and the viewer's for a path list. */
    public static String EXTRA_IMAGE_PATH = storePathExtra;
    public static String EXTRA_IMAGE_PATHS = imgListExtra;
    /** The picture a picker hands on, to the editor it opens or to the screen that asked (259). */
    public static String selectedImagePath;
    /** The sticker packs with files, shown in the editing screens' sticker panels. */
    public static ArrayList<StickerData> stickerList = new ArrayList<>();
    /** The same list under the collage screen's name. */
    public static final ArrayList<StickerData> stickerDataList = stickerList;

    /** Panel visibilities, under the names each screen's listeners use. */
    public static final int visibilityHidden = View.GONE, visibilityShown = View.VISIBLE;
    public static final int HIDDEN = visibilityHidden, HIDDEN_VISIBILITY = visibilityHidden,
            HIDE = visibilityHidden, hiddenVisibility = visibilityHidden,
            defaultValue = visibilityHidden, defaultState = visibilityHidden;
    public static final int SHOWN = visibilityShown, SHOW = visibilityShown,
            alternateValue = visibilityShown, activeState = visibilityShown;

    public static String shareTitle;
    public static String storeUrl="https://play.google.com/store/apps/details?id=albevo.photo.collage.editor.grid.maker";
    public static String shareMessage="I'm using Photo Collage Editor & PIP which has many nice and new features. Let's try is and become a photo star : "+storeUrl;


    /**
     * Returns "0" with no unit for zero or negative sizes, since the log of those is not finite.
     * Otherwise 1536 gives digitGroups 1 and "1.5 KB", and 1 to 1023 stay in "B".
     */
    public static String formatSize(long size) {
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        if (size <= 0)
            return "0";
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("###0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Returns false and leaves the layout untouched when the grid has no adapter. Otherwise it
     * sets a fixed height so the grid shows all rows without scrolling.
     */
    public static boolean fitGridHeight(GridView grid) {
        int rows = 0;
        ListAdapter gridAdapter = grid.getAdapter();
        if (gridAdapter != null) {
            // Three columns: count/3 full rows plus one for any rest, e.g. 7 items give 3 rows,
            // 5 give 2 and 6 give 2.
            rows = gridAdapter.getCount() / 3;
            rows += gridAdapter.getCount() % 3 == 0 ? 0 : 1;

            int totalHeight = 0;
            for (int i = 0; i < rows; i++) {
                // Only the first "rows" items are measured, each with unspecified width and
                // height, and one row is taken as one item's height.
                View listItem = gridAdapter.getView(i, null, grid);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            //sum up all dividers in between items
            int dividerTotal = (rows - 1) * 1;

            ViewGroup.LayoutParams par = grid.getLayoutParams();
            par.height = totalHeight + dividerTotal;

            grid.setLayoutParams(par);
            grid.requestLayout();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dismisses only a showing dialog. When it belongs to an Activity, that Activity must not be
     * finishing, and from API 17 not destroyed either, since isDestroyed exists only from there.
     */
    public static void dismissDialog(Dialog dialog) {

        Log.d("DIALOG", "Dismiss Dialog With Check");
        if (dialog != null && dialog.isShowing()) {

            // Assumes the dialog's context is a ContextWrapper, or the cast throws.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {

                if (Build.VERSION.SDK_INT >= 17) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissDialogQuietly(dialog);
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        dismissDialogQuietly(dialog);

                    }
                }

            } else {
                dismissDialogQuietly(dialog);
            }

        }
    }

    /**
     * Any exception from dismiss is logged and swallowed, so callers never see it.
     */
    public static void dismissDialogQuietly(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final IllegalArgumentException e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());
        } catch (final Exception e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());
        } finally {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + "finally ");
        }

    }

    /**
     * The base URL of the content server (sticker, pattern and template packs): the system property
     * content.server.url, read on each call, else the placeholder host the calling code names.
     */
    public static String contentServer(String placeholder) {
        return System.getProperty("content.server.url", placeholder);
    }
}
