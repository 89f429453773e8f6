/*
 * Checks that AppConstants.fitGridHeight sets a three-column grid's height from its item count,
 * and that it reports false for a grid that has no adapter.
 */
package app.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

    /** A grid of count items, each 40 px high, as the home screen's three-column app grid. */
    private static GridView grid(int count) {
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        grid.setNumColumns(3);
        // The height starts at 0, so any other height read later was written by fitGridHeight.
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        grid.setAdapter(new ArrayAdapter<Object>(RuntimeEnvironment.getApplication(), 0,
                Collections.nCopies(count, new Object())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every item is a plain view with a minimum height of 40, so one row measures 40
                // px.
                View item = new View(getContext());
                item.setMinimumHeight(40);
                return item;
            }
        });
        return grid;
    }

    @Test
    public void gridHeightHoldsOneRowPerThreeItems() {
        // rows of 40 px and a 1 px line between rows
        int[][] countAndHeight = {{2, 40}, {5, 81}, {6, 81}, {7, 122}};
        // The row count is the item count divided by three, rounded up. 5 items give 2 rows, 40 +
        // 1 + 40 = 81, and 6 items also give 81. 7 items give 3 rows, 3 × 40 + 2 = 122, and 2
        // items give one row of 40.
        for (int[] c : countAndHeight) {
            GridView grid = grid(c[0]);
            AppConstants.fitGridHeight(grid);
            assertEquals("items " + c[0], c[1], grid.getLayoutParams().height);
        }
        // A new GridView has no adapter and no items, and fitGridHeight returns false for it.
        assertFalse(AppConstants.fitGridHeight(new GridView(RuntimeEnvironment.getApplication())));
    }
}
