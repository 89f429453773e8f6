/*
 * Drives the collage editor's footer tabs. Tabs 0, 1, 2, 3 and 5 toggle their panel open or shut,
 * and each one uses its own tab's selected flag as the open state, while tab 4 always opens the
 * full text layout. Each branch calls CollageActivity.applyPanelVisibility with six flags, and at
 * most one flag is alternateValue. It then shows or hides controlLayer, backgroundsLayout or
 * stickerLayout, using the slide animations. Because this code sets the selected flag by hand,
 * this listener is what tracks which tab's panel is open.
 */
package app.collage.listeners;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.collage.ui.AppConstants;
import app.collage.util.TextEditorFragment;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;

public class TabSelectListener implements SmartTabLayout.OnTabClickListener{

    public final CollageActivity activity;
    public TabSelectListener(CollageActivity act){
        activity = act;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTabClicked(int position) {
        // Each toggling case reads isSelected first, so a second tap on an open tab closes it.
        switch (position){
            case 0:
                // Closing sets all six flags back to defaultValue, hides the control layer and
                // unmarks the tab so that the next tap reopens it.
                if (activity.footerTabLayout.getTabAt(position).isSelected()) {
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.controlLayer.setVisibility(View.GONE);
                    activity.footerTabLayout.getTabAt(position).setSelected(false);
                } else {

                    // Opening sets only the first flag to alternateValue, slides controlLayer up
                    // and hides the sticker panel, so the two panels never show together.
                    activity.footerTabLayout.getTabAt(position).setSelected(true);
                    CollageActivity.applyPanelVisibility(activity, AppConstants.alternateValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.controlLayer.startAnimation(activity.slideUpAnimation);
                    activity.controlLayer.setVisibility(View.VISIBLE);
                    activity.stickerLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (activity.footerTabLayout.getTabAt(position).isSelected()) {
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.controlLayer.setVisibility(View.GONE);
                    activity.footerTabLayout.getTabAt(position).setSelected(false);
                } else {
                    activity.footerTabLayout.getTabAt(position).setSelected(true);
                    // Same pattern as tab 0, with alternateValue in the second slot instead.
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.alternateValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.controlLayer.startAnimation(activity.slideUpAnimation);

                    activity.controlLayer.setVisibility(View.VISIBLE);
                    activity.stickerLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (activity.footerTabLayout.getTabAt(position).isSelected()) {
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.controlLayer.setVisibility(View.GONE);
                    activity.footerTabLayout.getTabAt(position).setSelected(false);
                } else {
                    activity.footerTabLayout.getTabAt(position).setSelected(true);
                    // Tab 2 uses the fifth slot and shows backgroundsLayout instead of
                    // controlLayer, so controlLayer is slid down and hidden first.
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue , AppConstants.defaultValue, AppConstants.alternateValue,AppConstants.defaultValue);
                    activity.controlLayer.startAnimation(activity.slideDownAnimation);
                    activity.controlLayer.setVisibility(View.GONE);
                    activity.backgroundsLayout.startAnimation(activity.slideUpAnimation);
                    activity.backgroundsLayout.setVisibility(View.VISIBLE);
                    activity.stickerLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (activity.footerTabLayout.getTabAt(position).isSelected()) {
                    // Tab 3 keeps every flag at defaultValue in both branches, so stickerLayout is
                    // shown and hidden directly here.
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.stickerLayout.setVisibility(View.GONE);
                    activity.footerTabLayout.getTabAt(position).setSelected(false);
                } else {
                    activity.footerTabLayout.getTabAt(position).setSelected(true);
                    // All flags stay at defaultValue here too, and the sticker panel is the only
                    // view this branch shows.
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.stickerLayout.startAnimation(activity.slideUpAnimation);
                    activity.stickerLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // Tab 4 never stays selected. It is unmarked at once and all flags are reset on
                // every tap, so repeated taps keep opening the text layout instead of toggling it.
                activity.footerTabLayout.getTabAt(position).setSelected(false);
                CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                activity.controlLayer.setVisibility(View.GONE);
                activity.stickerLayout.setVisibility(View.GONE);
                activity.textFullLayout.setVisibility(View.VISIBLE);
                // Reset the text input unless a text sticker is being edited
                if (!StickerView.textEditing) {
                    TextEditorFragment.applyTextStyle(activity.addTextEditText,activity.activity);
                    activity.currentTextSticker = null;
                }
                break;
            case 5:
                if (activity.footerTabLayout.getTabAt(position).isSelected()) {
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue);
                    activity.controlLayer.setVisibility(View.GONE);
                    activity.footerTabLayout.getTabAt(position).setSelected(false);
                } else {
                    activity.footerTabLayout.getTabAt(position).setSelected(true);
                    // Tab 5 mirrors tabs 0 and 1, with alternateValue in the sixth slot.
                    CollageActivity.applyPanelVisibility(activity, AppConstants.defaultValue,AppConstants.defaultValue,AppConstants.defaultValue , AppConstants.defaultValue, AppConstants.defaultValue,AppConstants.alternateValue);
                    activity.controlLayer.startAnimation(activity.slideUpAnimation);
                    activity.controlLayer.setVisibility(View.VISIBLE);
                    activity.stickerLayout.setVisibility(View.GONE);
                }
                break;
            // Any other position leaves every panel and tab flag as it is.
            default:
                break;
        }
    }
}
