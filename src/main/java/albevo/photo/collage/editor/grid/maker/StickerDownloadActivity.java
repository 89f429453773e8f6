/*
 * Keeps the whole download flow on this one activity. startDownload and DownloadTask dereference
 * the dialog views, downloadButton, progressDialog and stickerZipName, none of which this class
 * assigns, so they have to be set before Download is pressed. The rewarded ad's callbacks decide
 * when startDownload runs. DownloadTask's outcome sets packsChanged, which onBackPressed turns
 * into the result code.
 */
package albevo.photo.collage.editor.grid.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import app.collage.ui.AppConstants;
import app.image.util.ImageUtils;
import app.ui.handler.StickerDownloadClickListener;

/**
 * The sticker-pack download screen, started for result 9 by the collage, editor and PIP screens.
 * It lists the packs; a pack's button opens the download dialog (StickerDownloadClickListener),
 * whose Download goes through the rewarded video, or straight on when none loads, and fetches the
 * pack's zip from the content server into the sticker folder the screens read. Leaving returns
 * RESULT_OK once a pack has been downloaded.
 */
public class StickerDownloadActivity extends AppCompatActivity implements RewardedVideoAdListener {
    public Activity activity = this;
    /**
     * The pack name DownloadTask appends ".zip" to on the server.
     */
    public String stickerZipName;
    public Dialog progressDialog;
    public LinearLayout downloadLayout, resultLayout;
    public ProgressBar progressBar;
    public TextView progressText, errorText, statusText, hintText;
    public Button stopButton, actionButton, downloadButton;
    public RelativeLayout progressContainer;
    public ImageView iconImage, previewImage;
    public DownloadTask downloadTask;
    public StickerAdapter stickerAdapter;
    public RecyclerView stickerList;
    public RewardedVideoAd rewardedAd;
    public SpotsDialog adLoadingDialog;
    /**
     * rewardEarned is set when a video plays to its end, adFailed once an ad load fails (later
     * Download taps then skip the ad), and packsChanged after a pack has downloaded and unpacked.
     */
    public boolean rewardEarned, adFailed, packsChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setTitle(R.string.sticker_title);

        stickerList = findViewById(R.id.rvSticker);
        stickerList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The freshly built pack list replaces the shared AppConstants.stickers, and the adapter
        // holds that same list.
        AppConstants.stickers = ImageUtils.getStickers();
        stickerAdapter = new StickerAdapter(this, AppConstants.stickers);
        stickerList.setAdapter(stickerAdapter);

        adLoadingDialog = new SpotsDialog(this, "Loading Rewarded Video Ads...", R.style.Custom);
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before the first load, so that load's success or failure
        // reaches this activity.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    public void loadRewardedAd() {
        if (!rewardedAd.isLoaded()) {
            // Loads only when no ad is ready. It runs at start and after each video closes, so the
            // next Download finds one ready.
            rewardedAd.loadAd(getString(R.string.sticker_download_revered_video), new AdRequest.Builder().build());
        }
    }

    /** The dialog's Download: the rewarded video first; without one, the download itself. */
    public void showRewardOrDownload() {
        // Three cases: a ready ad is shown; after a failed load the download starts at once;
        // otherwise the waiting dialog opens and onRewardedVideoAdLoaded continues when the ad
        // arrives.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else if (adFailed) {
            startDownload();
        } else {
            adLoadingDialog.show();
        }
    }

    public void startDownload() {
        downloadButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // A new task is built on each start, since an AsyncTask instance can be executed only
        // once.
        downloadTask = new DownloadTask(stickerZipName);
        downloadTask.execute();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK only after at least one successful download, telling the caller its sticker
        // list has changed.
        setResult(packsChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failure closes the waiting dialog but starts nothing; with adFailed set, the user's
        // next Download goes straight to startDownload.
        if (adLoadingDialog.isShowing()) {
            adLoadingDialog.dismiss();
        }
        adFailed = true;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The video is shown only when the user is waiting on the dialog; a load finished in the
        // background just stays ready for the next tap.
        if (adLoadingDialog.isShowing()) {
            adLoadingDialog.dismiss();
            showRewardOrDownload();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The download starts only after a completed video; closing the video early starts
        // nothing.
        if (rewardEarned) {
            startDownload();
        }
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Fetches the pack's zip into the cache, with progress, and unzips it into the sticker folder
     * (its entries are the pack's folder and images). Stopped (isRunning cleared), it closes the
     * dialog; otherwise it shows Done, with the error text when the pack could not be had.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Read in onPostExecute: when false, the task only closes the dialog and skips the result
         * view.
         */
        public volatile boolean isRunning = true;
        private final String packName;

        DownloadTask(String packName) {
            this.packName = packName;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setIndeterminate(false);
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // One fixed cache file per run; the finally block removes it.
            File zip = new File(getCacheDir(), "DownloadedZip");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.contentServer("http://stickers.example/")
                        + "app/PhotoCollageEditor/StickerZip/" + packName + ".zip").openConnection();
                // A server that sends no length gives -1, so length must be above 0. This rejects
                // it and keeps the percentage below from dividing by zero.
                int length = connection.getContentLength();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || length <= 0) {
                    return false;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        // Checked on each 8 KB chunk, so a cancel stops the transfer within one
                        // read; onCancelled then runs instead of onPostExecute.
                        if (isCancelled()) {
                            return false;
                        }
                        out.write(buffer, 0, count);
                        total += count;
                        // total is a long, so total * 100 cannot overflow for large packs. For
                        // example, 100000 of 200000 bytes gives 50.
                        publishProgress((int) (total * 100 / length));
                    }
                }
                // An IOException during unpacking also ends in false.
                unzip(zip, new File(getFilesDir(), ImageUtils.STICKER_FOLDER));
                return true;
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            } finally {
                // Runs on every exit, including the early false returns, so no partial zip is left
                // in the cache.
                zip.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + " %");
        }

        @Override
        protected void onCancelled(Boolean result) {
            // AsyncTask does not call onPostExecute after a cancel, so this sends it through the
            // same reset as a failure.
            onPostExecute(false);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on both success and failure before isRunning is checked, so a stopped task also
            // leaves the bar reset.
            progressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);
            if (!isRunning) {
                AppConstants.dismissDialog(progressDialog);
                return;
            }
            stopButton.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // Only success marks the result for the caller; a failure shows the download_issue
            // text in the result layout.
            if (done) {
                packsChanged = true;
            } else {
                errorText.setText(getString(R.string.download_issue));
            }
        }
    }

    /** Unpacks zip into folder; entries that would land outside it are skipped. */
    static void unzip(File zip, File folder) throws IOException {
        // The trailing separator stops a sibling such as "stickers2" from matching the prefix
        // "stickers". An entry "../x.png" resolves outside the folder and is skipped.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates the parent folders for files whose directory entry did not come first in
                // the zip.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    // The stream returns -1 at the end of the current entry, so each file gets
                    // only its own bytes.
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    /**
     * Lists the packs and shows a Download button for each pack that has no files on the device
     * yet.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        /**
         * Exposes the enclosing activity to anything that holds only the adapter.
         */
        public final StickerDownloadActivity outer = StickerDownloadActivity.this;
        public final Context context;
        public final ArrayList<StickerData> stickers;

        public StickerAdapter(Context context, ArrayList<StickerData> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_sticker1, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            StickerData pack = stickers.get(position);
            Glide.with(context).load(pack.getStickerIcon()).placeholder(R.drawable.icon_placeholder).into(holder.icon);
            holder.name.setText(pack.getStickerName());
            holder.size.setText(pack.getStickerDiscription());
            ArrayList<String> files = new ArrayList<>();
            try {
                // A listing failure leaves the list empty, so the pack is shown as not yet
                // downloaded.
                files = ImageUtils.listStickerFiles(pack.getStickerDirectoryName(), context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.download.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            // The listener gets the adapter and the position, and from them reaches the pack and
            // the activity.
            holder.download.setOnClickListener(new StickerDownloadClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name, size;
            final Button download;

            StickerViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.sticker_img);
                name = itemView.findViewById(R.id.txtstickerName);
                size = itemView.findViewById(R.id.txtsize);
                download = itemView.findViewById(R.id.btnfree);
            }
        }
    }
}
