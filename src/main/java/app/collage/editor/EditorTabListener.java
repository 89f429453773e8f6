/*
 * Routes clicks on the editor's bottom tabs. Most tabs act as toggles: a click on an unselected
 * tab marks it selected, shows exactly one of the eight panels through setPanelVisibility and
 * slides the top menu in. A click on the tab that is already selected hides every panel, slides
 * the menu out and deselects the tab. Tabs 6 and 9 are one-shot actions instead: 6 hands the
 * visible bitmap to the crop screen, and 9 opens the text layout. The listener holds no state of
 * its own; everything it reads and changes lives on the activity.
 */
package app.collage.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.collage.ui.AppConstants;

import app.collage.ui.adapter.FilterAdapter;
import app.image.util.ImageUtils;
import app.collage.util.TextEditorFragment;

import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;
import albevo.photo.collage.editor.grid.maker.photo_editor.CropAcitivity1;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class EditorTabListener implements SmartTabLayout.OnTabClickListener {

	public final EditorActivity1 activity;

	public EditorTabListener(EditorActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClicked(int key) {
		// The key is the tab index. Each toggle case switches on a different one of
		// setPanelVisibility's eight arguments, and the positions do not follow tab order: tab 2
		// shows the seventh argument and tab 4 the third.
		switch (key) {
			case 0:
				// A second click on a selected tab closes it rather than showing it again. The
				// early return also skips the menu slide-up after the switch.
				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);
				activity.setPanelVisibility(
						AppConstants.SHOWN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN);
				// break, unlike return, continues to the shared slide-up of the top menu after the
				// switch.
				break;

			case 1:
				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);
				activity.setPanelVisibility(
						AppConstants.HIDDEN, AppConstants.SHOWN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN);
				break;

			case 2:
				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);
				activity.setPanelVisibility(AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.SHOWN, AppConstants.HIDDEN);
				break;

			case 3:
				// Tabs 3 and 4 capture originalImage's bitmap before the selected check, so this
				// runs on closing as well as opening. The drawable must be a BitmapDrawable or the
				// cast throws.
				activity.sourceBitmap = ((BitmapDrawable) activity.originalImage.getDrawable()).getBitmap();

				// While blurOffImage is visible, originalBitmap and blurredBitmap are both pointed
				// at the one bitmap that backImage is drawing.
				if(activity.blurOffImage.getVisibility() == View.VISIBLE) {
					activity.originalBitmap = ((BitmapDrawable) activity.backImage.getDrawable()).getBitmap();
					activity.blurredBitmap = ((BitmapDrawable) activity.backImage.getDrawable()).getBitmap();
				}


				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);
				activity.setPanelVisibility(AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.SHOWN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN, AppConstants.HIDDEN);
				break;
			case 4:
				activity.sourceBitmap = ((BitmapDrawable) activity.originalImage.getDrawable()).getBitmap();

				if(activity.blurOffImage.getVisibility() == View.VISIBLE) {
					activity.originalBitmap = ((BitmapDrawable) activity.backImage.getDrawable()).getBitmap();
					activity.blurredBitmap = ((BitmapDrawable) activity.backImage.getDrawable()).getBitmap();
				}


				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);
				// A new FilterAdapter is built from ImageUtils.getFilters() each time the panel
				// opens, and it is attached before the panel is shown.
				activity.filterAdapter = new FilterAdapter(activity.context, ImageUtils.getFilters());
				activity.filterRecycler.setAdapter(activity.filterAdapter);

				activity.setPanelVisibility(
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.SHOWN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN);
				break;
			case 5:
				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);

				activity.setPanelVisibility(AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN, AppConstants.SHOWN);
				break;

			case 6:
				// Tab 6 never stays selected: it is deselected and the menu is hidden, and the
				// case returns before the shared slide-up.
				activity.bottomTabs.getTabAt(key).setSelected(false);
				activity.topMenuLayout.startAnimation(activity.slideDownAnimation);
				activity.topMenuLayout.setVisibility(View.GONE);

				ImageView currentImageView;
				// The bitmap comes from whichever of originalImage and maskImage is visible.
				// getCurrent() returns the drawable currently shown by a container drawable.
				if(activity.originalImage.getVisibility() == View.VISIBLE) {
					currentImageView = activity.originalImage;
				} else {
					currentImageView = activity.maskImage;
				}

				Bitmap currentBitmap = ((BitmapDrawable) currentImageView.getDrawable().getCurrent()).getBitmap();

				// The bitmap goes to the crop screen through this static field rather than the
				// Intent, so it must be set before startActivityForResult.
				EditorActivity1.pendingBitmap = currentBitmap;

				Intent intent = new Intent(activity.getApplicationContext(), CropAcitivity1.class);
				// Request code 4 is what the activity's result handler receives with the crop
				// result.
				activity.startActivityForResult(intent, 4);

				return;

			case 7:
				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);

				activity.setPanelVisibility(AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.SHOWN, AppConstants.HIDDEN, AppConstants.HIDDEN);
				break;

			case 8:
				if (activity.bottomTabs.getTabAt(key).isSelected()) {
					closePanels(key);
					return;
				}
				activity.bottomTabs.getTabAt(key).setSelected(true);

				activity.setPanelVisibility(AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.HIDDEN,
						AppConstants.HIDDEN, AppConstants.SHOWN,
						AppConstants.HIDDEN, AppConstants.HIDDEN, AppConstants.HIDDEN);
				break;

			case 9:
				// Like tab 6, tab 9 is deselected at once; it hides the top menu and shows
				// textFullLayout instead of a panel.
				activity.bottomTabs.getTabAt(key).setSelected(false);
				activity.topMenuLayout.startAnimation(activity.slideDownAnimation);
				activity.topMenuLayout.setVisibility(View.GONE);
				activity.textFullLayout.setVisibility(View.VISIBLE);

				// The input style and current text item are reset only when no sticker text is
				// being edited.
				if(!StickerView.textEditing) {
					TextEditorFragment.applyTextStyle(activity.addTextEditText, activity.activity);
					activity.currentTextItem = null;
				}
				return;

			// Keys outside 0 to 9 return without any change or animation.
			default:
				return;
		}

		// This point is reached only through a break, that is, right after a tab has been opened.
		activity.topMenuLayout.startAnimation(activity.slideUpAnimation);
		activity.topMenuLayout.setVisibility(View.VISIBLE);
	}

	// Clicking an already selected tab hides all panels and the menu again
	private void closePanels(int key) {
		activity.setPanelVisibility(AppConstants.HIDDEN,
				AppConstants.HIDDEN, AppConstants.HIDDEN,
				AppConstants.HIDDEN, AppConstants.HIDDEN,
				AppConstants.HIDDEN, AppConstants.HIDDEN, AppConstants.HIDDEN);
		activity.topMenuLayout.startAnimation(activity.slideDownAnimation);
		activity.topMenuLayout.setVisibility(View.GONE);
		// The selected flag is cleared last, so the next click on this tab takes the opening path
		// again.
		activity.bottomTabs.getTabAt(key).setSelected(false);
	}
}
