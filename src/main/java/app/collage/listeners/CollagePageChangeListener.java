/*
 * Keeps the keyboard and text panel in step with the text-editor pager. Page 1 raises the soft
 * keyboard and every other page lowers it; page 0 also closes the text panel, and page 5 pushes
 * edits into the text sticker. The scroll callbacks do nothing.
 */
package app.collage.listeners;

import androidx.viewpager.widget.ViewPager;

import app.collage.util.TextEditorFragment;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class CollagePageChangeListener implements ViewPager.OnPageChangeListener {
    public final CollageActivity activity;

    public CollagePageChangeListener(CollageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            TextEditorFragment.showKeyboard(activity.inputMethodManager, activity.addTextEditText);
        } else {
            TextEditorFragment.hideKeyboard(activity.inputMethodManager, activity.addTextEditText);
        }

        if (position == 0) {
            // Clears the selected look of footer tab 4, the tab FooterTabViewCreator labels Text,
            // because the text panel is closing.
            activity.footerTabLayout.getTabAt(4).setSelected(false);
            activity.hideTextPanel();
        }

        if (position == 5) {
            activity.updateTextSticker();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
