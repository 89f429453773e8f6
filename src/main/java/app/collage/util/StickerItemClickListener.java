/*
 * Handles a tap on one pattern in the pattern list. With a network connection it opens a download
 * dialog and stores its views and the pattern's title on the owning fragment. It fills in the
 * title, size and banner and wires the buttons: download calls PatternFragment.checkAndDownload,
 * cancel stops the stored download task, the close image dismisses the dialog, and done dismisses
 * it and rebuilds the list adapter. Without a connection it only shows a toast.
 */
package app.collage.util;

import android.app.ActionBar;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.image.util.ImageUtils;
import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.R;

public class StickerItemClickListener implements View.OnClickListener {
    /**
     * The adapter supplies both the owning fragment and the backgrounds list; position is the
     * index in that list this listener was bound to.
     */
    public final PatternFragment.PatternAdapter adapter;
    public final int position;

    public StickerItemClickListener(PatternFragment.PatternAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (ImageUtils.isNetworkConnected(adapter.fragment.getActivity())){

            // patternName is fragment state, so a later tap overwrites it.
            adapter.fragment.patternName=adapter.backgrounds.get(position).getTitle();
            adapter.fragment.progressDialog = new Dialog(adapter.fragment.getActivity(), R.style.Custom_Dialog);
            adapter.fragment.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adapter.fragment.progressDialog.setContentView(R.layout.layout_progress_download_dialog);
            adapter.fragment.progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            adapter.fragment.progressDialog.show();
            adapter.fragment.progressDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
            // Neither back nor a touch outside closes the dialog while a download may run; its
            // close button does.
            adapter.fragment.progressDialog.setCanceledOnTouchOutside(true);
            adapter.fragment.progressDialog.setCancelable(false);
            // The dialog was already shown above, so this call runs only if that first show left
            // it hidden.
            if (!(adapter.fragment.progressDialog.isShowing())) {
                adapter.fragment.progressDialog.show();
            }
            // Every dialog view goes into a fragment field, so the fragment can reach the current
            // dialog's views; each tap replaces them with those of a new dialog.
            adapter.fragment.downloadButtonLayout = (LinearLayout) adapter.fragment.progressDialog.findViewById(R.id.llProgress);
            adapter.fragment.doneLayout = (LinearLayout) adapter.fragment.progressDialog.findViewById(R.id.llDone);
            adapter.fragment.progressBar = (ProgressBar) adapter.fragment.progressDialog.findViewById(R.id.progressBar);
            adapter.fragment.progressText = (TextView) adapter.fragment.progressDialog.findViewById(R.id.txtProgress);
            adapter.fragment.cancelButton = (Button) adapter.fragment.progressDialog.findViewById(R.id.btn_Cancel);
            adapter.fragment.actionButton = (Button) adapter.fragment.progressDialog.findViewById(R.id.txtDone);
            adapter.fragment.statusText = (TextView) adapter.fragment.progressDialog.findViewById(R.id.txtDownloadedText);
            adapter.fragment.downloadButton = (Button) adapter.fragment.progressDialog.findViewById(R.id.btn_download);
            adapter.fragment.progressLayout = (RelativeLayout) adapter.fragment.progressDialog.findViewById(R.id.layout_progressbar);
            adapter.fragment.doneImage = (ImageView) adapter.fragment.progressDialog.findViewById(R.id.img_sticker_banner);
            adapter.fragment.titleText = (TextView) adapter.fragment.progressDialog.findViewById(R.id.txt_sticker_name);
            adapter.fragment.sizeText = (TextView) adapter.fragment.progressDialog.findViewById(R.id.txt_sticker_size);
            // The view with id btn_dialog_cancel is stored as previewImage and serves as the close
            // control below.
            adapter.fragment.previewImage = (ImageView) adapter.fragment.progressDialog.findViewById(R.id.btn_dialog_cancel);


            adapter.fragment.titleText.setText(adapter.backgrounds.get(position).getTitle());
            adapter.fragment.sizeText.setText(adapter.backgrounds.get(position).getSize());
            adapter.fragment.doneImage.setImageResource(adapter.backgrounds.get(position).getBanner());
            // Starts indeterminate, showing activity without a percentage.
            adapter.fragment.progressBar.setIndeterminate(true);

            adapter.fragment.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again when the button is pressed, since it may have
                    // dropped while the dialog was open.
                    if (ImageUtils.isNetworkConnected(adapter.fragment.getActivity())) {
                        PatternFragment.checkAndDownload(adapter.fragment);
                    } else {
                        Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            adapter.fragment.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any failure while cancelling is only printed, so the press never ends in a
                    // crash.
                    try {
                        // The null check lets cancel be pressed when no task is stored.
                        if (adapter.fragment.downloadTask != null) {
                            // cancel(true) may interrupt a running task; with isActive cleared, its
                            // end closes the dialog.
                            adapter.fragment.downloadTask.cancel(true);
                            adapter.fragment.downloadTask.isActive = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adapter.fragment.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.dismissDialog(adapter.fragment.progressDialog);
                }
            });


            adapter.fragment.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.dismissDialog(adapter.fragment.progressDialog);
                    // A fresh adapter is built over AppConstants.backgrounds and set on the
                    // recycler, so the list is redrawn from that shared list's current contents.
                    adapter.fragment.adapter=adapter.fragment.new PatternAdapter(adapter.fragment.getActivity(), AppConstants.backgrounds);
                    adapter.fragment.recyclerView.setAdapter(adapter.fragment.adapter);
                }
            });

        }
        else {
            Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
