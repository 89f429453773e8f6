/*
 * Lists the sticker sets in a vertical RecyclerView and downloads and unpacks a chosen set after a
 * rewarded video ad. showRewardedAdOrDownload shows a loaded ad, starts the download at once if an
 * ad load has failed, or otherwise shows a waiting dialog until onRewardedVideoAdLoaded.
 * StickerDownloadTask writes the zip for StickerFolderName to zipPath and reports percent
 * progress. On success, StickerUnzipTask and ZipExtractor unpack it into Stickerfolder.
 * StickerFolderName and the bottom-sheet views must be assigned before a download starts, because
 * the ad callbacks and the task read them directly.
 */
package app.collage.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.collage.ui.AppConstants;
import app.image.util.ImageUtils;

import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import albevo.photo.collage.editor.grid.maker.R;

public class StickerFragment extends Fragment implements RewardedVideoAdListener {

    public RecyclerView Rvstickers;
    public StickerAdapter s_adapter;
    public LinearLayoutManager layoutManager;
    public ProgressBar pb_download;
    public LinearLayout l_progress;
    public LinearLayout l_done;
    public TextView txt_progress;
    public TextView txt_error;
    public TextView txtstickerName;
    public TextView txtcatname;
    public ImageView bgImageView;
    public ImageView imgStickerIcon;
    public RelativeLayout l_bottomsheet;
    public Button Btndownload;
    public Button BtnInProgress;
    public StickerDownloadTask downloadingTask;
    public Dialog loadingDialog;
    /**
     * Internal-storage folder the set is unpacked into; the download task assigns it on its
     * background thread, and unzipDownloadedSticker reads it later in onPostExecute.
     */
    public File Stickerfolder;
    /**
     * Name of the chosen set; it becomes the zip file name in the download URL and decides the
     * target folder.
     */
    public String StickerFolderName;
    /**
     * One fixed zip file on external storage: each download overwrites it and the unzip step reads
     * it back.
     */
    public String zipPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
    public Button btnDone;
    public RewardedVideoAd mAd;
    /**
     * Becomes true once an ad load fails; from then on, while no ad is loaded,
     * showRewardedAdOrDownload downloads without an ad.
     */
    public boolean isLoadAd = false;
    /**
     * Becomes true when a video plays to the end; onRewardedVideoAdClosed reads it to decide
     * whether to download.
     */
    public boolean isReWardLoaded = false;
    /**
     * Shown while a tap waits for an ad; its showing state tells onRewardedVideoAdLoaded that
     * someone is waiting.
     */
    public SpotsDialog rewardAdMobDialog;

    public static void showRewardedAdFor(StickerFragment stickerFragment) {
        stickerFragment.showRewardedAdOrDownload();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_sticker, container, false);
        this.Rvstickers = (RecyclerView) v.findViewById(R.id.rvstickers);


        // Built before the ad listener is registered, because the load callbacks call isShowing on
        // it.
        rewardAdMobDialog = new SpotsDialog(getActivity(), "Loading Rewarded Video Ads...", R.style.Custom);

        // The shared static list is emptied and then replaced by a new list from ImageUtils; the
        // adapter and the download task both read AppConstants.stickers.
        AppConstants.stickers.clear();
        AppConstants.stickers = ImageUtils.getStickers();
        this.layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        this.Rvstickers.setLayoutManager(this.layoutManager);

        this.s_adapter = new StickerAdapter(getActivity(), AppConstants.stickers);
        this.Rvstickers.setAdapter(this.s_adapter);

        // The SDK is initialised with the app id from resources before the rewarded instance is
        // fetched.
        MobileAds.initialize(getActivity(), getResources().getString(R.string.Admob_App_Id));

        mAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mAd.setRewardedVideoAdListener(this);

        // Preloads an ad so one can be ready when the user taps.
        loadRewardedAd();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only an OK result with request code 9 rebuilds the adapter, which re-runs the file
        // checks that decide whether each free button is shown.
        if (requestCode == 9) {
            this.s_adapter = new StickerAdapter(getActivity(), AppConstants.stickers);
            this.Rvstickers.setAdapter(this.s_adapter);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        isReWardLoaded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A download starts only if the video completed; closing the ad early just loads the next
        // one.
        if (isReWardLoaded) {
            Btndownload.setVisibility(View.GONE);
            BtnInProgress.setVisibility(View.VISIBLE);
            l_bottomsheet.setVisibility(View.VISIBLE);
            pb_download.setIndeterminate(true);
            downloadingTask = new StickerDownloadTask();
            downloadingTask.execute();
        }

        // After an ad is shown, the next tap needs a fresh ad; loadRewardedAd skips the request
        // when one is already loaded.
        loadRewardedAd();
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

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        if (this.rewardAdMobDialog.isShowing())
            this.rewardAdMobDialog.dismiss();


        // The dialog is dismissed without a download, so the user must tap again, and that tap
        // then downloads directly.
        isLoadAd = true;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown at once only if a tap is waiting; a preload that finishes with no dialog
        // open just stays loaded.
        if (this.rewardAdMobDialog.isShowing()) {
            this.rewardAdMobDialog.dismiss();
            showRewardedAdOrDownload();
        }
    }

    public final void loadRewardedAd() {
        if (!mAd.isLoaded()) {
            mAd.loadAd(getResources().getString(R.string.sticker_download_revered_video), new AdRequest.Builder().build());
        }
    }

    /**
     * There are three outcomes: a loaded ad is shown, a failed load leads straight to the
     * download, and otherwise the waiting dialog opens until the load callback fires.
     */
    public final void showRewardedAdOrDownload() {
        if (this.mAd.isLoaded()) {
            mAd.show();
        } else {
            if (isLoadAd) {
                Btndownload.setVisibility(View.GONE);
                BtnInProgress.setVisibility(View.VISIBLE);
                l_bottomsheet.setVisibility(View.VISIBLE);
                pb_download.setIndeterminate(true);

                downloadingTask = new StickerDownloadTask();
                downloadingTask.execute();
            } else {
                this.rewardAdMobDialog.show();
            }
        }
    }

    public void unzipDownloadedSticker() throws IOException {
        // The canonical destination ends with "/", because ZipExtractor appends entry names to it
        // directly and compares canonical entry paths against it with startsWith.
        new StickerUnzipTask().execute(new String[]{this.zipPath, this.Stickerfolder.getCanonicalPath() + "/"});
    }

    public class StickerUnzipTask extends AsyncTask<String, String, Boolean> {
        public StickerUnzipTask() {
        }

        /**
         * params[0] is the zip path and params[1] the destination folder; exceptions are reported
         * to Crashlytics and turn into false.
         */
        public Boolean doInBackground(String... params) {
            String str = params[0];
            String outPathString = params[1];
            try {
                new ZipExtractor(str, outPathString).extract();
                return Boolean.valueOf(true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return Boolean.valueOf(false);
            }
        }

        public void onPostExecute(Boolean unzipped) {

        }
    }

    public class ZipExtractor {
        public String destDirectory;
        public String zipPath;

        /**
         * createDirectory("") creates destDirectory itself, so a folder that the download task
         * deleted is recreated here.
         */
        public ZipExtractor(String zipFile, String location) {
            this.zipPath = zipFile;
            this.destDirectory = location;
            createDirectory("");
        }

        public void extract() {
            try {
                ZipInputStream zin = new ZipInputStream(new FileInputStream(this.zipPath));
                try {
                    while (true) {
                        // getNextEntry returns null after the last entry, which ends the loop and
                        // the method.
                        ZipEntry ze = zin.getNextEntry();
                        if (ze != null) {
                            Log.v("Decompress", "Unzipping " + ze.getName());
                            String name = ze.getName();
                            // The path is built by plain concatenation, so destDirectory must end
                            // with a separator.
                            String pathToDestinationFolder = this.destDirectory + name;
                            // entries resolving outside the target directory are skipped
                            if (!new File(this.destDirectory, name).getCanonicalPath().startsWith(this.destDirectory)) {
                                Log.d("SecurityException", "");
                            } else if (ze.isDirectory()) {
                                // mkdirs creates nested folders too. A file entry whose parent
                                // folder does not exist yet makes FileOutputStream throw, and the
                                // outer catch then stops the whole extraction.
                                createDirectory(ze.getName());
                            } else {
                                FileOutputStream fout = new FileOutputStream(pathToDestinationFolder);
                                try {
                                    byte[] buffer = new byte[8192];
                                    while (true) {
                                        // read returns -1 at the end of the current entry, not at
                                        // the end of the archive.
                                        int read = zin.read(buffer);
                                        int count = read;
                                        if (read == -1) {
                                            break;
                                        }
                                        fout.write(buffer, 0, count);
                                    }
                                } finally {
                                    // The file is closed even if a write throws.
                                    fout.close();
                                }
                                zin.closeEntry();
                            }
                        } else {
                            return;
                        }
                    }
                } finally {
                    zin.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Decompress", "unzip", e);
            }
        }

        public final void createDirectory(String nameExtension) {
            File directory = new File(this.destDirectory + nameExtension);
            if (!directory.isDirectory())
                directory.mkdirs();
        }
    }

    public class StickerDownloadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Comes from the response header; URLConnection gives -1 when the length is unknown.
         */
        public int contentLength;
        public volatile boolean isActive = true;
        /**
         * Starts as ""; it becomes "true" only when the stream is fully read and "false" on an
         * exception.
         */
        public String result = "";

        public StickerDownloadTask() {
        }

        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            StickerFragment.this.pb_download.setProgress(progress[0].intValue());
            StickerFragment.this.txt_progress.setText(progress[0] + " %");
        }

        /**
         * A cancelled task still goes through onPostExecute so the sheet resets; result is then
         * usually not "true", so nothing is unzipped.
         */
        public void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        public void onPreExecute() {
            // The caller left the bar indeterminate; it switches to percent mode once the task
            // starts.
            StickerFragment.this.pb_download.setIndeterminate(false);
            super.onPreExecute();
        }

        public Void doInBackground(Void... voids) {
            // A set name not found in the list keeps its own folder name.
            String StickerDir = StickerFragment.this.StickerFolderName;
            // bundled sticker sets are stored in the shared sticker folder
            for (int i = 0; i < AppConstants.stickers.size(); i++) {
                if (StickerDir.equals(AppConstants.stickers.get(i).getStickerDirectoryName())) {
                    StickerDir = "photocollagestickers";
                    break;
                }
            }
            StickerFragment stickerFragment = StickerFragment.this;
            stickerFragment.Stickerfolder = new File(String.valueOf(stickerFragment.getActivity().getFilesDir()), StickerDir);
            // File.delete removes only an empty folder, so a folder that still has files stays; a
            // deleted one is recreated by the ZipExtractor constructor.
            if (!StickerFragment.this.Stickerfolder.exists()) {
                StickerFragment.this.Stickerfolder.mkdir();
            } else {
                StickerFragment.this.Stickerfolder.delete();
            }
            try {
                // The base from AppConstants.contentServer is followed by a fixed path and
                // StickerFolderName plus ".zip", so a set "birthday" maps to
                // ".../StickerZip/birthday.zip".
                URL downloadURL = new URL(AppConstants.contentServer("http://stickers.example/") + "app/PhotoCollageEditor/StickerZip/" + StickerFragment.this.StickerFolderName + ".zip");
                Log.d("DownloadUrl", "" + downloadURL);
                URLConnection connection = downloadURL.openConnection();
                connection.connect();
                this.contentLength = connection.getContentLength();
                Log.d("lenghtOfFile", "" + this.contentLength);
                // With no positive length, nothing is fetched and result stays "", which
                // onPostExecute treats as a failure.
                if (this.contentLength > 0) {
                    InputStream inputStream = new BufferedInputStream(downloadURL.openStream());
                    FileOutputStream fileOutputStream = new FileOutputStream(StickerFragment.this.zipPath);
                    try {
                        byte[] buffer = new byte[1024];
                        long total = 0;
                        while (true) {
                            int read = inputStream.read(buffer);
                            int count = read;
                            if (read != -1) {
                                total += (long) count;
                                // The percentage uses long arithmetic so 100*total cannot
                                // overflow: 12500 of 50000 bytes gives 1250000/50000 = 25.
                                publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) this.contentLength)))});
                                fileOutputStream.write(buffer, 0, count);
                            } else {
                                // Returning inside try still runs the finally block, so both
                                // streams are closed before the task ends.
                                this.result = "true";
                                return null;
                            }
                        }
                    } finally {
                        fileOutputStream.close();
                        inputStream.close();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // The finally block has already closed the streams when this runs.
                this.result = "false";
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(null);
            StickerFragment.this.pb_download.setIndeterminate(true);
            StickerFragment.this.txt_progress.setVisibility(View.GONE);
            // Both branches hide the in-progress button and the progress layout and show the done
            // layout; only a failure adds the error text.
            if (this.isActive) {
                if (this.result.equalsIgnoreCase("true")) {
                    StickerFragment.this.BtnInProgress.setVisibility(View.GONE);
                    StickerFragment.this.l_progress.setVisibility(View.GONE);
                    StickerFragment.this.l_done.setVisibility(View.VISIBLE);
                } else {
                    StickerFragment.this.BtnInProgress.setVisibility(View.GONE);
                    StickerFragment.this.l_progress.setVisibility(View.GONE);
                    StickerFragment.this.l_done.setVisibility(View.VISIBLE);
                    StickerFragment.this.txt_error.setText("Some Issue In Download! Try Again.");
                }
            } else {
                // When isActive is false, the sheet is left as it is and only loadingDialog is
                // dismissed.
                AppConstants.dismissDialog(StickerFragment.this.loadingDialog);
            }
            // The unzip runs after a successful download whatever isActive is; getCanonicalPath
            // inside it may throw IOException.
            if (this.result.equalsIgnoreCase("true")) {
                try {
                    StickerFragment.this.unzipDownloadedSticker();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final StickerFragment fragment = StickerFragment.this;
        public Context context;
        public ArrayList<StickerData> stickers;

        public StickerAdapter(Context context2, ArrayList<StickerData> stickerDataArrayList) {
            // The adapter keeps the passed list itself, so it shows whatever AppConstants.stickers
            // held when it was built.
            this.stickers = stickerDataArrayList;
            this.context = context2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_sticker1, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            StickerViewHolder holder = (StickerViewHolder) viewHolder;
            // getStickerIcon is a drawable resource id loaded through Glide, with a placeholder
            // shown until it loads.
            Glide.with(this.context).load(Integer.valueOf(this.stickers.get(position).getStickerIcon())).placeholder(R.drawable.icon_placeholder).into(holder.sticker_img);
            holder.txtstickerName.setText(this.stickers.get(position).getStickerName());
            holder.txtsize.setText(this.stickers.get(position).getStickerDiscription());
            ArrayList<String> list = new ArrayList<>();
            try {
                // The file listing runs on every bind; on IOException the list stays empty, so the
                // free button shows.
                list = ImageUtils.listStickerFiles(this.stickers.get(position).getStickerDirectoryName(), this.context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A set with files already present hides its free button; one with no files shows it.
            if (list.size() > 0) {
                holder.btnfree.setVisibility(View.GONE);
            } else {
                holder.btnfree.setVisibility(View.VISIBLE);
            }
            holder.btnfree.setOnClickListener(new FreeButtonClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.stickers.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public Button btnfree;
            public ImageView sticker_img;
            public TextView txtsize;
            public TextView txtstickerName;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.sticker_img = (ImageView) itemView.findViewById(R.id.sticker_img);
                this.txtstickerName = (TextView) itemView.findViewById(R.id.txtstickerName);
                this.btnfree = (Button) itemView.findViewById(R.id.btnfree);
                this.txtsize = (TextView) itemView.findViewById(R.id.txtsize);
                LinearLayout view = (LinearLayout) itemView.findViewById(R.id.view);
            }
        }
    }
}
