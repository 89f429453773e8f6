/*
 * Click handler for one entry in the sticker download list, bound to the adapter and the row
 * position it was created for. With a network connection, it builds a non-cancelable progress
 * dialog and stores the dialog and each of its views in the outer activity's fields. It fills in
 * the chosen sticker's name, description and banner, and wires the dialog's buttons. Without a
 * connection it only shows a toast. The download itself is started from the dialog's download
 * button through the activity.
 */
package app.ui.handler;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import app.image.util.ImageUtils;

import app.collage.ui.AppConstants;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.StickerDownloadActivity;

public class StickerDownloadClickListener implements View.OnClickListener {
    public final StickerDownloadActivity.StickerAdapter adapter;
    /**
     * The position is fixed when the listener is created, so it indexes the adapter's stickers
     * list as it was at bind time.
     */
    public final int position;

    public StickerDownloadClickListener(StickerDownloadActivity.StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked before any dialog is built; offline taps end in the toast at the
        // bottom.
        if (ImageUtils.isNetworkConnected(adapter.outer.activity)) {
            // The chosen sticker's directory name is saved on the activity before the dialog
            // opens.
            adapter.outer.stickerZipName = adapter.stickers.get(position).getStickerDirectoryName();
            adapter.outer.progressDialog = new Dialog(adapter.outer, R.style.Custom_Dialog);
            adapter.outer.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adapter.outer.progressDialog.setContentView(R.layout.layout_progress_download_dialog);
            adapter.outer.progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            adapter.outer.progressDialog.show();
            // The window size is applied after the first show() call.
            adapter.outer.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setCanceledOnTouchOutside(true) would turn cancelable back on, so it comes first:
            // neither back nor an outside tap closes the dialog while a download may run.
            adapter.outer.progressDialog.setCanceledOnTouchOutside(true);
            adapter.outer.progressDialog.setCancelable(false);

            // show() has already run above, so this normally finds the dialog showing and does
            // nothing.
            if (!adapter.outer.progressDialog.isShowing()) {
                adapter.outer.progressDialog.show();
            }

            // These lookups need the content view set above, and they overwrite the activity's
            // view fields each time a row is tapped.
            adapter.outer.downloadLayout = adapter.outer.progressDialog.findViewById(R.id.llProgress);
            adapter.outer.resultLayout = adapter.outer.progressDialog.findViewById(R.id.llDone);
            adapter.outer.progressBar = adapter.outer.progressDialog.findViewById(R.id.progressBar);
            adapter.outer.progressText = adapter.outer.progressDialog.findViewById(R.id.txtProgress);
            adapter.outer.stopButton = adapter.outer.progressDialog.findViewById(R.id.btn_Cancel);
            adapter.outer.actionButton = adapter.outer.progressDialog.findViewById(R.id.txtDone);
            adapter.outer.errorText = adapter.outer.progressDialog.findViewById(R.id.txtDownloadedText);
            adapter.outer.downloadButton = adapter.outer.progressDialog.findViewById(R.id.btn_download);
            adapter.outer.progressContainer = adapter.outer.progressDialog.findViewById(R.id.layout_progressbar);

            adapter.outer.iconImage = adapter.outer.progressDialog.findViewById(R.id.img_sticker_banner);
            adapter.outer.statusText = adapter.outer.progressDialog.findViewById(R.id.txt_sticker_name);
            adapter.outer.hintText = adapter.outer.progressDialog.findViewById(R.id.txt_sticker_size);
            // The previewImage field holds the view with id btn_dialog_cancel; its click handler
            // below only dismisses the dialog.
            adapter.outer.previewImage = adapter.outer.progressDialog.findViewById(R.id.btn_dialog_cancel);

            adapter.outer.statusText.setText(adapter.stickers.get(position).getStickerName());
            adapter.outer.hintText.setText(adapter.stickers.get(position).getStickerDiscription());

            adapter.outer.iconImage.setImageResource(adapter.stickers.get(position).getStickerBanner());
            // The bar starts indeterminate because no download progress exists yet.
            adapter.outer.progressBar.setIndeterminate(true);

            adapter.outer.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again at tap time, since it may have dropped while
                    // the dialog was open.
                    if (ImageUtils.isNetworkConnected(adapter.outer.activity)) {
                        adapter.outer.showRewardOrDownload();
                    } else {
                        Toast.makeText(adapter.outer.getApplicationContext(), adapter.outer.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            adapter.outer.stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (adapter.outer.downloadTask != null) {
                            // cancel(true) may interrupt the running task. isRunning is also
                            // cleared so that code reading the flag sees the stop. A null task,
                            // meaning no download was started, is skipped. Errors are only
                            // printed.
                            adapter.outer.downloadTask.cancel(true);
                            adapter.outer.downloadTask.isRunning = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            adapter.outer.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.dismissDialog(adapter.outer.progressDialog);
                    // A new StickerAdapter is built from AppConstants.stickers and set on the
                    // list, so the list is rebound to that shared collection after the dialog
                    // closes. The outer.new form is needed because StickerAdapter is an inner
                    // class of the activity.
                    adapter.outer.stickerAdapter = adapter.outer.new StickerAdapter(adapter.outer.activity, AppConstants.stickers);
                    adapter.outer.stickerList.setAdapter(adapter.outer.stickerAdapter);
                }
            });
            adapter.outer.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.dismissDialog(adapter.outer.progressDialog);
                }
            });
        } else {
            Toast.makeText(adapter.outer.getApplicationContext(), adapter.outer.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
