/*
 * Serves the main screen's pager with a fresh sticker, pattern or PIP download fragment for each
 * page it asks for. The caller sets how many pages there are, so the pager requests only positions
 * 0 to pageCount - 1.
 */
package app.collage.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.collage.util.PatternFragment;
import app.collage.util.PipDownloadFragment;
import app.collage.util.StickerFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public int pageCount;

    public MainPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new StickerFragment();
            case 1:
                return new PatternFragment();
            case 2:
                return new PipDownloadFragment();

            // Positions past 2 have no page, so a pageCount above 3 would reach this null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
