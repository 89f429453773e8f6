/*
 * Handles taps on the PIP editor's bottom tabs. Tabs 0 to 2 toggle the shared bottom panel, using
 * each tab's selected flag as the open marker and choosing which of three sub-panels
 * showBottomPanels reveals. Tab 3 opens the text layout, and tabs 4 and 5 close the panel and then
 * start image replacement or flipping. Tab 6 rotates the selected image by 90 degrees in place.
 * The actions line up with the Text, Replace, Flip and Rotate labels that PipFooterTabFactory
 * gives those positions.
 */
package app.pip.listeners;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.collage.util.TextEditorFragment;
import app.collage.ui.AppConstants;

import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipTabSelectListener implements SmartTabLayout.OnTabClickListener {
    public final PIPActivity activity;

    @Override
    public void onTabClicked(int i) {
        switch (i) {
            case 0:
                // On the first tap, open the panel with only the first sub-panel shown; the break
                // skips the deselect below, so the tab stays selected as the panel-open marker.
                if (!activity.bottomTabLayout.getTabAt(i).isSelected()) {
                    activity.bottomTabLayout.getTabAt(i).setSelected(true);
                    activity.showBottomPanels(AppConstants.SHOW, AppConstants.HIDE, AppConstants.HIDE);
                    activity.bottomPanel.startAnimation(activity.slideUp);
                    activity.bottomPanel.setVisibility(View.VISIBLE);
                    break;
                } else {
                    activity.showBottomPanels(AppConstants.HIDE, AppConstants.HIDE, AppConstants.HIDE);
                    activity.bottomPanel.startAnimation(activity.slideDown);
                    activity.bottomPanel.setVisibility(View.GONE);
                }
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                break;
            case 1:
                if (!activity.bottomTabLayout.getTabAt(i).isSelected()) {
                    activity.bottomTabLayout.getTabAt(i).setSelected(true);
                    // Tab 1 reveals the third sub-panel and tab 2 the second. Example: tap tab 1
                    // to get (HIDE, HIDE, SHOW) and a selected flag; tap it again to get all HIDE
                    // with tab 1 deselected.
                    activity.showBottomPanels(AppConstants.HIDE, AppConstants.HIDE, AppConstants.SHOW);
                    activity.bottomPanel.startAnimation(activity.slideUp);
                    activity.bottomPanel.setVisibility(View.VISIBLE);
                    break;
                } else {
                    activity.showBottomPanels(AppConstants.HIDE, AppConstants.HIDE, AppConstants.HIDE);
                    activity.bottomPanel.startAnimation(activity.slideDown);
                    activity.bottomPanel.setVisibility(View.GONE);
                }
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                break;
            case 2:
                if (!activity.bottomTabLayout.getTabAt(i).isSelected()) {
                    activity.bottomTabLayout.getTabAt(i).setSelected(true);
                    activity.showBottomPanels(AppConstants.HIDE, AppConstants.SHOW, AppConstants.HIDE);
                    activity.bottomPanel.startAnimation(activity.slideUp);
                    activity.bottomPanel.setVisibility(View.VISIBLE);
                    break;
                } else {
                    activity.showBottomPanels(AppConstants.HIDE, AppConstants.HIDE, AppConstants.HIDE);
                    activity.bottomPanel.startAnimation(activity.slideDown);
                    activity.bottomPanel.setVisibility(View.GONE);
                }
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                break;
            case 3:
                // The text tab's flag is cleared at once, and the bottom panel is hidden before
                // the full text layout is shown.
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                activity.bottomPanel.startAnimation(activity.slideDown);
                activity.bottomPanel.setVisibility(View.GONE);
                activity.textFullLayout.setVisibility(View.VISIBLE);
                // While a text sticker is being edited, the editor opens without resetting its style
                // or the current sticker.
                if (!StickerView.textEditing) {
                    TextEditorFragment.applyTextStyle(activity.addTextEditText, activity.activity);
                    // A null currentTextSticker means the entered text becomes a new sticker.
                    activity.currentTextSticker = null;
                    break;
                }
                break;
            case 4:
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                // Slides the panel out only when it is visible, so no hide animation plays on a
                // panel that is already gone.
                if (activity.bottomPanel.getVisibility() == View.VISIBLE) {
                    activity.bottomPanel.startAnimation(activity.slideDown);
                    activity.bottomPanel.setVisibility(View.GONE);
                }
                activity.selectImage();
                break;
            case 5:
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                if (activity.bottomPanel.getVisibility() == View.VISIBLE) {
                    activity.bottomPanel.startAnimation(activity.slideDown);
                    activity.bottomPanel.setVisibility(View.GONE);
                }
                activity.flipImage();
                break;
            case 6:
                activity.bottomTabLayout.getTabAt(i).setSelected(false);
                if (activity.bottomPanel.getVisibility() == View.VISIBLE) {
                    activity.bottomPanel.startAnimation(activity.slideDown);
                    activity.bottomPanel.setVisibility(View.GONE);
                }
                // Rotates the unfiltered bitmap stored at selectedIndex; createBitmap with a
                // 90-degree matrix swaps the dimensions, so 800x600 becomes 600x800.
                Bitmap bitmap = activity.imageBitmaps.get(activity.selectedIndex);
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Removing and then adding at the same index keeps the list's length and order, so
                // the indexes of the other images stay valid.
                activity.imageBitmaps.remove(activity.selectedIndex);
                activity.imageBitmaps.add(activity.selectedIndex, bitmap);
                // The view shows a filtered copy while imageBitmaps keeps the rotated unfiltered
                // bitmap, so later filters start from the rotated source.
                activity.shapeImageViews[activity.selectedIndex].setImageBitmap(activity.imageFilter.getBitmapWithFilterApplied(activity.imageBitmaps.get(activity.selectedIndex)));
                break;
            default:
                break;
        }
    }

    public PipTabSelectListener(PIPActivity pip) {
        this.activity = pip;
    }
}
