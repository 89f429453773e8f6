package app.ads.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

/**
 * A grid or list inside a ScrollView shows only one row by itself; these give it the height of
 * all its rows, so the page scrolls as a whole.
 */
public class AppViewUtils {

    public static void adjustGridView(GridView gridView) {
        fitHeight(gridView, gridView.getContext());
    }

    public static void adjustListView(ListView listView, Context context) {
        fitHeight(listView, context);
    }

    /**
     * Measures at the view's width (the screen's before the first layout) with a height limit no
     * content reaches, which makes grid and list measure every row with its spacing or divider.
     */
    private static void fitHeight(AbsListView view, Context context) {
        // getWidth() is 0 before the first layout, so the screen width is used then.
        int width = view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        // These are null until the view has a parent, so call this once it is in its layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getMeasuredHeight();
        view.setLayoutParams(params);
    }
}
