/*
 * Reacts to page changes in the text-editing pager. Page 1 raises the keyboard for the text field
 * and every other page hides it. Page 0 also deselects tab 8 of the bottom tabs and hides the text
 * panel, and page 5 applies the typed text as an overlay. Scroll callbacks are ignored.
 */
package app.collage.editor;

import androidx.viewpager.widget.ViewPager;

import app.collage.util.TextEditorFragment;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class PagerChangeListener implements ViewPager.OnPageChangeListener {

    public final EditorActivity1 activity;

    public PagerChangeListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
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
            activity.bottomTabs.getTabAt(8).setSelected(false);
            activity.hideTextPanel();
        }

        if (position == 5) {
            activity.applyTextOverlay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
