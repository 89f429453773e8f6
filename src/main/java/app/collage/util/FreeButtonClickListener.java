/*
 * Handles a tap on one sticker pack's button in the store. With no network it shows a toast and
 * stops. Otherwise it builds a new download dialog and stores the pack's directory name and the
 * dialog's views on the StickerFragment. Download checks the network again and calls
 * showRewardedAdFor. The cancel button stops the fragment's downloadingTask, and Done closes the
 * dialog and rebuilds the list from AppConstants.stickers.
 */
package app.collage.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import app.collage.ui.AppConstants;
import app.image.util.ImageUtils;
import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import albevo.photo.collage.editor.grid.maker.R;

/**
 * The store's sticker row button: when online, opens the download dialog for the pack at position
 * and keeps its views on the fragment, whose download task updates them; offline, a toast.
 */
public class FreeButtonClickListener implements View.OnClickListener {
    public final StickerFragment.StickerAdapter adapter;
    public final int position;

    public FreeButtonClickListener(StickerFragment.StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final StickerFragment fragment = adapter.fragment;
        if (!ImageUtils.isNetworkConnected(fragment.getActivity())) {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // position is fixed when the listener is made, so it must still index the adapter's
        // stickers list when the tap comes.
        StickerData pack = adapter.stickers.get(position);
        fragment.StickerFolderName = pack.getStickerDirectoryName();
        Dialog dialog = new Dialog(fragment.getActivity(), R.style.Custom_Dialog);
        // The dialog is kept as loadingDialog, which the Done and close buttons dismiss through
        // AppConstants.dismissDialog.
        fragment.loadingDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_progress_download_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither back nor a touch outside closes the dialog while a download may run; its close
        // button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);

        // Each tap overwrites these fragment fields, so they always point at the views of the
        // newest dialog.
        fragment.l_progress = dialog.findViewById(R.id.llProgress);
        fragment.l_done = dialog.findViewById(R.id.llDone);
        fragment.pb_download = dialog.findViewById(R.id.progressBar);
        fragment.txt_progress = dialog.findViewById(R.id.txtProgress);
        fragment.BtnInProgress = dialog.findViewById(R.id.btn_Cancel);
        fragment.btnDone = dialog.findViewById(R.id.txtDone);
        fragment.txt_error = dialog.findViewById(R.id.txtDownloadedText);
        fragment.Btndownload = dialog.findViewById(R.id.btn_download);
        fragment.l_bottomsheet = dialog.findViewById(R.id.layout_progressbar);
        fragment.imgStickerIcon = dialog.findViewById(R.id.img_sticker_banner);
        fragment.txtstickerName = dialog.findViewById(R.id.txt_sticker_name);
        fragment.txtcatname = dialog.findViewById(R.id.txt_sticker_size);
        fragment.bgImageView = dialog.findViewById(R.id.btn_dialog_cancel);

        fragment.txtstickerName.setText(pack.getStickerName());
        fragment.txtcatname.setText(pack.getStickerDiscription());
        fragment.imgStickerIcon.setImageResource(pack.getStickerBanner());
        fragment.pb_download.setIndeterminate(true);

        fragment.Btndownload.setOnClickListener(view -> {
            // The network is checked again here because it may drop while the dialog is open.
            if (ImageUtils.isNetworkConnected(fragment.getActivity())) {
                StickerFragment.showRewardedAdFor(fragment);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        });
        fragment.BtnInProgress.setOnClickListener(view -> {
            // downloadingTask is null until a download has started, and then the button does
            // nothing. cancel(true) may interrupt the running task, and isActive is cleared as
            // well.
            if (fragment.downloadingTask != null) {
                fragment.downloadingTask.cancel(true);
                fragment.downloadingTask.isActive = false;
            }
        });
        fragment.btnDone.setOnClickListener(view -> {
            AppConstants.dismissDialog(fragment.loadingDialog);
            // A new adapter over AppConstants.stickers replaces the old one, so the rows are drawn
            // again from the current list.
            fragment.s_adapter = fragment.new StickerAdapter(fragment.getActivity(), AppConstants.stickers);
            fragment.Rvstickers.setAdapter(fragment.s_adapter);
        });
        // The close icon only dismisses the dialog and, unlike the cancel button, leaves any
        // running task alone.
        fragment.bgImageView.setOnClickListener(view -> AppConstants.dismissDialog(fragment.loadingDialog));
    }
}
