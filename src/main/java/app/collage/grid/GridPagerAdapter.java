/*
 * Splits a list of image paths into grid pages for a ViewPager. The page size is rows times
 * columns from resources, and the page count rounds up so a partial last page gets its own page.
 * Each page is a new GridFragment given the full list, its first index and its image count.
 */
package app.collage.grid;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.R;

public class GridPagerAdapter extends FragmentStatePagerAdapter {

    public int itemsPerPage = 0;
    public int pageCount = 0;
    public ArrayList<String> imagePaths;
    public Resources resources;

    public GridPagerAdapter(FragmentManager fm, ArrayList<String> imagePaths, Resources resources) {
        super(fm);
        this.imagePaths = imagePaths;
        this.resources = resources;

        // A null list still reports one page with one item per page.
        if (this.imagePaths == null) {
            itemsPerPage = pageCount = 1;
        } else {
            int count = this.imagePaths.size();
            int rows = resources.getInteger(R.integer.num_rows);
            int cols = resources.getInteger(R.integer.num_cols);

            // E.g. 30 images in a 3 by 4 grid give 30 / 12 = 2 full pages, and the remainder of 6
            // adds a third.
            pageCount = count / (rows * cols);
            if (count % (rows * cols) != 0) {
                pageCount += 1;
            }

            itemsPerPage = rows * cols;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();

        // Page 2 with 12 per page starts at index 24.
        args.putInt("firstImage", itemsPerPage * position);

        // Only a last page with a remainder gets the shorter count, 6 in the example above.
        if ((position == (pageCount - 1)) && imagePaths != null &&
                ((imagePaths.size() % itemsPerPage) > 0)) {
            args.putInt("imageCount", imagePaths.size() % itemsPerPage);
        } else {
            args.putInt("imageCount", itemsPerPage);
        }

        // The whole list is passed, and each fragment uses firstImage to pick its own slice.
        args.putSerializable("topicList", imagePaths);

        Fragment fragment = new GridFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
