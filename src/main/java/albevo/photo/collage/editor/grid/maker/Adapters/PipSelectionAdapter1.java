/*
 * Shows a list of PIP items, one row each. A row loads a thumbnail with Glide, shows the download
 * percentage in two text and bar pairs, and shows either a download panel or a done panel
 * depending on whether the item is downloaded. Callers fill the public pips list, and the row
 * count follows its size. Rows are inflated from one layout and bound through ButterKnife. Clicks
 * on the download button and on the row go to separate listener objects that receive this adapter.
 */
package albevo.photo.collage.editor.grid.maker.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.collage.ui.adapter.PipDownloadClickListener;
import app.collage.ui.adapter.PipItemClickListener;
import app.collage.ui.OnPipClickListener;

import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.R;

public class PipSelectionAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String basePath = "";
    public Activity activity;
    public OnPipClickListener listener;
    /**
     * The list starts empty, so the list shows no rows until items are added and the adapter is
     * told.
     */
    public ArrayList<PIP> pips = new ArrayList<>();
    public boolean useDownloadMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        PIP pip = this.pips.get(i);
        // Exactly one of the two panels is visible for each row, chosen on every bind.
        if (pip.isDownloaded()) {
            appViewHolder.downloadPIP.setVisibility(View.GONE);
            appViewHolder.done_btn_layout.setVisibility(View.VISIBLE);
        } else {
            appViewHolder.downloadPIP.setVisibility(View.VISIBLE);
            appViewHolder.done_btn_layout.setVisibility(View.GONE);
        }
        // Both copies are kept in step. For example, a progress of 40 shows "40%" and sets each
        // bar to 40.
        appViewHolder.tvDownloadPerSize.setText(pip.getProgress() + "%");
        appViewHolder.progressBar.setProgress(pip.getProgress());
        appViewHolder.tvDownloadPerSize1.setText(pip.getProgress() + "%");
        appViewHolder.progressBar1.setProgress(pip.getProgress());
        Glide.with(appViewHolder.itemView.getContext()).load(pip.getThumb()).into(appViewHolder.ivIcon);
        // Turning off recycling keeps this holder tied to this row, so the holder handed to the
        // download listener keeps pointing at the same item.
        appViewHolder.setIsRecyclable(false);
        // A new listener is made on every bind and captures the position i as it was at bind time.
        appViewHolder.btnDownload.setOnClickListener(new PipDownloadClickListener(this, appViewHolder, i, pip));
        appViewHolder.itemView.setOnClickListener(new PipItemClickListener(this, pip));
    }

    public PipSelectionAdapter1(Activity activity, boolean useDownloadMode) {
        this.activity = activity;
        this.useDownloadMode = useDownloadMode;
    }

    @Override
    public int getItemCount() {
        return this.pips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false leaves adding the row to RecyclerView, which attaches it itself.
        return new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_adaper_download_pip, viewGroup, false));
    }

    public final static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView btnDownload;
        public RelativeLayout done_btn_layout;
        public RelativeLayout downloadPIP;
        public RelativeLayout download_Btn_Layout;
        public ImageView ivIcon;
        public ProgressBar progressBar;
        public ProgressBar progressBar1;
        public RelativeLayout progressBar_Layout;
        public RelativeLayout progressBar_Layout1;
        public TextView tvDownloadPerSize;
        public TextView tvDownloadPerSize1;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvStatus1;

        public AppViewHolder(View view) {
            super(view);
            // Binding must finish here, before onBindViewHolder reads any of the fields above.
            ButterKnife.bind(this, view);
        }
    }
}
