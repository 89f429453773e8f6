/*
 * Reacts to page changes in the PIP editor's pager by showing or hiding the soft keyboard for the
 * text field, then running the action tied to certain pages.
 */
package app.pip.listeners;

import androidx.viewpager.widget.ViewPager;

import app.collage.util.TextEditorFragment;

import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipPageChangeListener implements ViewPager.OnPageChangeListener {
    public final PIPActivity activity;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Only page 1 shows the keyboard; every other page hides it, including pages 0 and 5,
        // which also run the actions below.
        if (i == 1) {
            TextEditorFragment.showKeyboard(activity.inputMethodManager, activity.addTextEditText);
        } else {
            TextEditorFragment.hideKeyboard(activity.inputMethodManager, activity.addTextEditText);
        }
        // Page 0 closes text editing, clearing tab 3's selected flag and hiding the text layout.
        if (i == 0) {
            activity.bottomTabLayout.getTabAt(3).setSelected(false);
            activity.hideTextLayout();
        }
        // Page 5 commits the entered text through addTextSticker, right after the keyboard is
        // hidden.
        if (i == 5) {
            activity.addTextSticker();
        }
    }

    public PipPageChangeListener(PIPActivity pip) {
        this.activity = pip;
    }
}
