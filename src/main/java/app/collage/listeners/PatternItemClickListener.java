/*
 * Opens the download dialog for one pattern background when its item is clicked, or shows a
 * check-internet toast when the device is offline. The handler stores the pattern title, the
 * dialog and every view it finds in fields of the owning ActivityPatternImageSelection, and the
 * activity's download code then reads and updates that shared state. The dialog is filled from the
 * chosen background's title, size and banner, and its buttons are wired: download re-checks the
 * network and calls startDownload, cancel stops the running downloadTask, and the other two
 * dismiss the dialog, one of them also rebuilding the pattern list.
 */
package app.collage.listeners;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.collage.ui.AppConstants;
import app.image.util.ImageUtils;
import albevo.photo.collage.editor.grid.maker.Collage.ActivityPatternImageSelection;
import albevo.photo.collage.editor.grid.maker.R;

public class PatternItemClickListener implements View.OnClickListener {
    /**
     * Supplies both the owning activity, through adapter.activity, and the backgrounds list that
     * position indexes.
     */
    public final ActivityPatternImageSelection.PatternAdapter adapter;
    /**
     * Fixed when the listener is made, but it indexes adapter.backgrounds as that list stands at
     * click time, so a list shrunk below it throws IndexOutOfBoundsException.
     */
    public final int position;

    public PatternItemClickListener(ActivityPatternImageSelection.PatternAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The connectivity check runs before anything is built, so an offline click leaves the
        // activity's dialog fields untouched.
        if (ImageUtils.isNetworkConnected(adapter.activity.activity)) {

            // Records on the activity which pattern was picked before any button can start a
            // download.
            adapter.activity.patternName = adapter.backgrounds.get(position).getTitle();
            // A fresh Dialog is made on each click and replaces the one held in the activity's
            // progressDialog field.
            adapter.activity.progressDialog = new Dialog(adapter.activity.activity, R.style.Custom_Dialog);
            adapter.activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adapter.activity.progressDialog.setContentView(R.layout.layout_progress_download_dialog);
            // Gravity is set on the window's attributes before show(), which centres the dialog.
            adapter.activity.progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            adapter.activity.progressDialog.show();
            adapter.activity.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Neither back nor a touch outside closes the dialog while a download may run; its
            // close button does.
            adapter.activity.progressDialog.setCanceledOnTouchOutside(true);
            adapter.activity.progressDialog.setCancelable(false);

            if (!adapter.activity.progressDialog.isShowing()) {
                adapter.activity.progressDialog.show();
            }

            // Each findViewById result is stored on the activity rather than in a local, so other
            // code in the activity reaches the same widgets; an id missing from
            // layout_progress_download_dialog leaves its field null.
            adapter.activity.downloadingLayout = (LinearLayout) adapter.activity.progressDialog
                    .findViewById(R.id.llProgress);

            adapter.activity.doneLayout = (LinearLayout) adapter.activity.progressDialog
                    .findViewById(R.id.llDone);

            adapter.activity.downloadProgress = (ProgressBar) adapter.activity.progressDialog
                    .findViewById(R.id.progressBar);

            adapter.activity.percentText = (TextView) adapter.activity.progressDialog.findViewById(R.id.txtProgress);
            adapter.activity.cancelButton = (Button) adapter.activity.progressDialog.findViewById(R.id.btn_Cancel);
            adapter.activity.retryButton = (Button) adapter.activity.progressDialog.findViewById(R.id.txtDone);
            adapter.activity.errorText = (TextView) adapter.activity.progressDialog
                    .findViewById(R.id.txtDownloadedText);

            adapter.activity.downloadButton = (Button) adapter.activity.progressDialog.findViewById(R.id.btn_download);

            adapter.activity.progressLayout = (RelativeLayout) adapter.activity.progressDialog
                    .findViewById(R.id.layout_progressbar);

            adapter.activity.iconImage = (ImageView) adapter.activity.progressDialog
                    .findViewById(R.id.img_sticker_banner);

            adapter.activity.headerText = (TextView) adapter.activity.progressDialog
                    .findViewById(R.id.txt_sticker_name);

            adapter.activity.footerText = (TextView) adapter.activity.progressDialog
                    .findViewById(R.id.txt_sticker_size);

            adapter.activity.previewImage = (ImageView) adapter.activity.progressDialog
                    .findViewById(R.id.btn_dialog_cancel);

            //Setting Header Text as Sticker Banner Name
            adapter.activity.headerText.setText(adapter.backgrounds.get(position).getTitle());

            //Setting Footer Text as Sticker Size
            adapter.activity.footerText.setText(adapter.backgrounds.get(position).getSize());

            //Setting Icon Image from Resource
            adapter.activity.iconImage.setImageResource(adapter.backgrounds.get(position).getBanner());

            // The bar shows an indeterminate spinner, not a percentage, until other code changes
            // it.
            adapter.activity.downloadProgress.setIndeterminate(true);

            adapter.activity.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Check For Internet connection Again
                    if (ImageUtils.isNetworkConnected(adapter.activity.activity)) {
                        // The network is checked again because connectivity may have dropped since
                        // the dialog opened.
                        adapter.activity.startDownload();
                    } else {
                        Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Only stops a task the activity has already started. The running flag is cleared as
            // well as cancel(true), so the task's end closes the dialog.
            adapter.activity.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (adapter.activity.downloadTask != null) {
                            adapter.activity.downloadTask.cancel(true);
                            adapter.activity.downloadTask.isRunning = false;
                        }
                    } catch (Exception e) {
                        // Any exception from cancelling is printed and swallowed, so the click
                        // cannot crash the dialog.
                        e.printStackTrace();
                    }
                }
            });
            adapter.activity.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the dialog through AppConstants.dismissDialog, then replaces the
                    // list's adapter with one built fresh from AppConstants.backgrounds, so every
                    // item and its click listener are bound again.
                    AppConstants.dismissDialog(adapter.activity.progressDialog);
                    adapter.activity.patternAdapter = adapter.activity.new PatternAdapter(adapter.activity.activity
                            , AppConstants.backgrounds);
                    adapter.activity.patternRecycler.setAdapter(adapter.activity.patternAdapter);
                }
            });

            adapter.activity.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping previewImage dismisses the dialog without touching downloadTask.
                    AppConstants.dismissDialog(adapter.activity.progressDialog);
                }
            });
        } else {
            // The toast text comes from the check_internet string resource, the same message the
            // download button shows.
            Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
