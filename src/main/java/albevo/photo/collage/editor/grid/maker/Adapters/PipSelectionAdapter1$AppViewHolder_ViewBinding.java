package albevo.photo.collage.editor.grid.maker.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.a_2;

import albevo.photo.collage.editor.grid.maker.R;

public final class PipSelectionAdapter1$AppViewHolder_ViewBinding implements Unbinder {
    public PipSelectionAdapter1$AppViewHolder_ViewBinding(PipSelectionAdapter1.AppViewHolder appViewHolder, View view) {
        appViewHolder.ivIcon = a_2.a(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        appViewHolder.tvName = a_2.a(view, R.id.tvName, "field 'tvName'", TextView.class);
        appViewHolder.btnDownload = a_2.a(view, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
        appViewHolder.tvDownloadPerSize = a_2.a(view, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'", TextView.class);
        appViewHolder.tvStatus = a_2.a(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        appViewHolder.progressBar = a_2.a(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        appViewHolder.downloadPIP = a_2.a(view, R.id.rlDownloadPIP, "field 'downloadPIP'", RelativeLayout.class);
        appViewHolder.download_Btn_Layout = a_2.a(view, R.id.download_Btn_Layout, "field 'download_Btn_Layout'", RelativeLayout.class);
        appViewHolder.done_btn_layout = a_2.a(view, R.id.done_Btn_Layout, "field 'done_btn_layout'", RelativeLayout.class);
        appViewHolder.progressBar_Layout = a_2.a(view, R.id.progressBar_Layout, "field 'progressBar_Layout'", RelativeLayout.class);
        appViewHolder.progressBar_Layout1 = a_2.a(view, R.id.progressBar_Layout1, "field 'progressBar_Layout1'", RelativeLayout.class);
        appViewHolder.progressBar1 = a_2.a(view, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
        appViewHolder.tvDownloadPerSize1 = a_2.a(view, R.id.tvDownloadPerSize1, "field 'tvDownloadPerSize1'", TextView.class);
        appViewHolder.tvStatus1 = a_2.a(view, R.id.tvStatus1, "field 'tvStatus1'", TextView.class);
    }
}
