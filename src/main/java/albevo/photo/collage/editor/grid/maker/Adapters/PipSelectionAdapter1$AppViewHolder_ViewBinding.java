/*
 * Binds the child views of one PIP list row to the public fields of
 * PipSelectionAdapter1.AppViewHolder. The constructor runs once for each holder, called through
 * ButterKnife.bind, so each field is filled before the adapter first binds data to that row.
 */
package albevo.photo.collage.editor.grid.maker.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import albevo.photo.collage.editor.grid.maker.R;

/**
 * ButterKnife.bind locates this class by its name, which is the holder's binary class name
 * followed by _ViewBinding.
 */
public final class PipSelectionAdapter1$AppViewHolder_ViewBinding implements Unbinder {
    /**
     * Each lookup searches only inside the given row view and casts the result to the stated
     * widget class; a missing id or wrong type fails here. The quoted string names the field in
     * that failure message.
     */
    public PipSelectionAdapter1$AppViewHolder_ViewBinding(PipSelectionAdapter1.AppViewHolder appViewHolder, View view) {
        appViewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        appViewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
        appViewHolder.btnDownload = Utils.findRequiredViewAsType(view, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
        appViewHolder.tvDownloadPerSize = Utils.findRequiredViewAsType(view, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'", TextView.class);
        appViewHolder.tvStatus = Utils.findRequiredViewAsType(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        appViewHolder.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // The field is named downloadPIP but binds the view whose id is rlDownloadPIP.
        appViewHolder.downloadPIP = Utils.findRequiredViewAsType(view, R.id.rlDownloadPIP, "field 'downloadPIP'", RelativeLayout.class);
        appViewHolder.download_Btn_Layout = Utils.findRequiredViewAsType(view, R.id.download_Btn_Layout, "field 'download_Btn_Layout'", RelativeLayout.class);
        // The id done_Btn_Layout differs in case from the field done_btn_layout.
        appViewHolder.done_btn_layout = Utils.findRequiredViewAsType(view, R.id.done_Btn_Layout, "field 'done_btn_layout'", RelativeLayout.class);
        appViewHolder.progressBar_Layout = Utils.findRequiredViewAsType(view, R.id.progressBar_Layout, "field 'progressBar_Layout'", RelativeLayout.class);
        appViewHolder.progressBar_Layout1 = Utils.findRequiredViewAsType(view, R.id.progressBar_Layout1, "field 'progressBar_Layout1'", RelativeLayout.class);
        appViewHolder.progressBar1 = Utils.findRequiredViewAsType(view, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
        appViewHolder.tvDownloadPerSize1 = Utils.findRequiredViewAsType(view, R.id.tvDownloadPerSize1, "field 'tvDownloadPerSize1'", TextView.class);
        appViewHolder.tvStatus1 = Utils.findRequiredViewAsType(view, R.id.tvStatus1, "field 'tvStatus1'", TextView.class);
    }

    /** Nothing unbinds the rows: they live as long as their list. */
    @Override
    public void unbind() {
    }
}
