/*
 * Lists pattern backgrounds and, behind a rewarded video ad, downloads a chosen pattern's zip and
 * unpacks it into the app's files directory. Entry is showAdOrDownload, and the ad listener
 * callbacks then show the ad, wait for it behind rewardedAdDialog, or start PatternDownloadTask.
 * The task starts once the video completes and closes, or on the next request after loading has
 * failed. PatternDownloadTask streams the zip to downloadPath in the background while posting
 * percentages, and its onPostExecute starts UnzipTask, which runs PatternUnzipper off the UI
 * thread. The static AppConstants.backgrounds list feeds the adapter and picks the target folder
 * name.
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
import androidx.fragment.app.FragmentActivity;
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
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.collage.ui.AppConstants;
import app.image.util.ImageUtils;
import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.R;

/**
 * Registers itself as the rewarded-video listener in onCreateView, so every ad callback below runs
 * on this fragment and shares its fields.
 */
public class PatternFragment extends Fragment implements RewardedVideoAdListener {
    public RecyclerView recyclerView;
    public RelativeLayout progressLayout;
    public LinearLayoutManager layoutManager;
    public  PatternAdapter adapter;
    public Dialog progressDialog;
    public PatternDownloadTask downloadTask;
    public File patternDir;
    public ProgressBar progressBar;
    public TextView progressText;
    public LinearLayout downloadButtonLayout, doneLayout;
    public Button downloadButton, cancelButton, actionButton;
    public ImageView previewImage, doneImage;
    public TextView titleText, sizeText, statusText;
    /**
     * Fixed path of the single zip file under external storage; each download overwrites it and
     * unzipPattern reads it back as the zip source.
     */
    public String downloadPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
    /**
     * Set only when the rewarded ad fails to load; while true, showAdOrDownload starts the
     * download directly instead of waiting for an ad.
     */
    public boolean rewardEarned=false;
    /**
     * Set by onRewardedVideoCompleted; onRewardedVideoAdClosed starts the download only if it is
     * true, so closing a video before it completes starts nothing.
     */
    public boolean resumeDownload = false;
    public RewardedVideoAd adLoader;
    public SpotsDialog rewardedAdDialog;
    /**
     * Must be set before PatternDownloadTask runs, because both the zip URL and the folder name
     * are built from it.
     */
    public String patternName;

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    public PatternFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_fragment_pattern, container, false);
        recyclerView = view.findViewById(R.id.rvpattern);
        FragmentActivity activity = getActivity();
        rewardedAdDialog = new SpotsDialog(activity, "Loading Rewarded Video Ads...", R.style.Custom);
        // Empties the shared static list and replaces it with a fresh list from
        // getBannerBackgrounds; the adapter, onActivityResult and PatternDownloadTask all read
        // this same static field.
        AppConstants.backgrounds.clear();
        AppConstants.backgrounds =  ImageUtils.getBannerBackgrounds(this.getActivity());
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PatternAdapter(getActivity(), AppConstants.backgrounds);
        recyclerView.setAdapter(adapter);

        // Initializes Mobile Ads with the app id, takes the shared rewarded ad instance and starts
        // preloading a video so one may be ready by the first download request.
        MobileAds.initialize(getActivity(), getResources().getString(R.string.Admob_App_Id));
        adLoader = MobileAds.getRewardedVideoAdInstance(getActivity());
        adLoader.setRewardedVideoAdListener(this);
        loadRewardedAd();

        return view;
    }

    /**
     * Requests a video for the download ad unit unless one is already loaded; called at creation
     * and again after each video closes.
     */
    public final void loadRewardedAd() {
        if (!adLoader.isLoaded()) {
            adLoader.loadAd(getResources().getString(R.string.sticker_download_revered_video),
                    new AdRequest.Builder().build());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Cancelled or failed results return before the request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 263 rebuilds the adapter on the current shared list, so every row binds
        // again and rechecks its pattern files.
        if (requestCode == 263) {
            adapter = new PatternAdapter(getActivity(), AppConstants.backgrounds);
            recyclerView.setAdapter(adapter);
        }
    }


    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
        public final PatternFragment fragment = PatternFragment.this;
        public ArrayList<Background> backgrounds;
        public Context context;

        public PatternAdapter(Context context, ArrayList<Background> patternBackgrounds) {
            this.backgrounds = patternBackgrounds;
            this.context = context;
        }

        @Override
        public PatternAdapter.PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view2 = LayoutInflater.from(this.context).inflate(R.layout.adapter_pattern, parent, false);
            return new PatternViewHolder(view2);
        }

        @Override
        public void onBindViewHolder(final PatternAdapter.PatternViewHolder holder, int position) {
            Glide.with(this.context).load(Integer.valueOf(((  Background) this.backgrounds.get(position)).getImage())).placeholder((int) R.drawable.icon_placeholder).into(holder.thumbnail);
            holder.titleText.setText(((  Background) this.backgrounds.get(position)).getTitle());
            holder.sizeText.setText(((  Background) this.backgrounds.get(position)).getSize());

            // Starts empty so that an exception from listPatternFiles leaves the free button
            // visible.
            ArrayList<String> imageList = new ArrayList<>();
            try {
                imageList = ImageUtils.listPatternFiles(backgrounds.get(position).getTitle(), context);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both branches set visibility because a recycled holder keeps the previous row's
            // state; a non-empty list hides the button, an empty one shows it.
            if (imageList.size() > 0) {
                holder.freeButton.setVisibility(View.GONE);
            } else {
                holder.freeButton.setVisibility(View.VISIBLE);
            }

            holder.freeButton.setOnClickListener(new StickerItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.backgrounds.size();
        }

        public class PatternViewHolder extends RecyclerView.ViewHolder {
            public Button freeButton;
            public ImageView thumbnail;
            public TextView titleText, sizeText;

            public PatternViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.pattern_img);
                this.titleText = itemView.findViewById(R.id.txtpatternmName);
                this.freeButton = itemView.findViewById(R.id.btnfree);
                this.sizeText = itemView.findViewById(R.id.txtsize);
            }
        }
    }

    /**
     * Streams the pattern zip to downloadPath on a background thread, reporting 0 to 100
     * percentages, then updates the views and starts the unzip on the UI thread.
     */
    public class PatternDownloadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Length reported by the server; zero or negative skips the transfer.
         */
        public int contentLength;
        /**
         * Read in onPostExecute to choose between updating the download views and only dismissing
         * progressDialog.
         */
        public volatile boolean isActive;
        /**
         * Stays empty when nothing was copied, becomes "true" after a full copy and "false" after
         * any exception; onPostExecute compares it ignoring case.
         */
        public String downloadResult;

        public PatternDownloadTask() {
            this.isActive = true;
            this.downloadResult = "";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A patternName matching any title in the shared list uses the folder PatternImage,
            // otherwise patternName itself; for example patternName Wood with a listed title Wood
            // gives filesDir/PatternImage.
            String file_path = patternName;
            for (int i = 0; i < AppConstants.backgrounds.size(); i++) {
                if (file_path.equals(AppConstants.backgrounds.get(i).getTitle())) {
                    file_path = "PatternImage";
                    break;
                }
            }
            patternDir = new File(getActivity().getFilesDir() + "", file_path);

            // A missing folder is created here; PatternUnzipper's constructor also runs mkdirs on
            // the destination before extracting.
            if (patternDir.exists()) {
                patternDir.delete();
            } else {
                patternDir.mkdir();
            }

            try {
                URL url = new URL(AppConstants.contentServer("http://assets.example/") + "PhotoCollageEditor/PatternZip/"+patternName+".zip");
                Log.d("DownloadUrl", url + "");

                // This first connection only supplies the content length; the bytes are read
                // through a second stream from url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();

                contentLength = connection.getContentLength();
                Log.d("lenghtOfFile", contentLength + "");

                // A length of -1 (unknown) or 0 skips the copy and leaves downloadResult empty,
                // which onPostExecute reports as a download issue.
                if (contentLength > 0) {
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(downloadPath);
                    try {
                        // Copies in 1 KB chunks; the finally block closes both streams even if a
                        // read or write throws, and the exception then reaches the outer catch.
                        byte[] data = new byte[1024];
                        long total = 0;
                        while (true) {
                            int count = input.read(data);
                            if (count == -1) {
                                break;
                            }
                            total += count;
                            // Long arithmetic keeps 100 * total from overflowing; for example 512
                            // of 2048 bytes gives 25, delivered to onProgressUpdate on the UI
                            // thread.
                            publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) contentLength)))});
                            output.write(data, 0, count);
                        }
                    } finally {
                        output.close();
                        input.close();
                    }
                    downloadResult = "true";
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL or an I/O error, is reported to
                // Crashlytics and marks the result false.
                FirebaseCrashlytics.getInstance().recordException(e);
                downloadResult = "false";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Switches the bar to determinate so percentages can show; showAdOrDownload set it
            // indeterminate just before execute.
            progressBar.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);
            // Both outcomes hide the buttons and show doneLayout; only a failed or empty result
            // also sets statusText to download_issue.
            if (this.isActive) {
                if (this.downloadResult.equalsIgnoreCase("true")) {
                    cancelButton.setVisibility(View.GONE);
                    downloadButtonLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    downloadButtonLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                    statusText.setText(getResources().getString(R.string.download_issue));
                }
            } else {
                // When the task is inactive, only progressDialog is dismissed and the download
                // views are left alone.
                AppConstants.dismissDialog(progressDialog);
            }
            // The unzip starts after a successful copy whether or not the task was still active;
            // an IOException from resolving the canonical path is logged and reported.
            if (this.downloadResult.equalsIgnoreCase("true")) {
                try {
                    unzipPattern();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0].intValue());
            progressText.setText(values[0] + " %");
        }


        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            // Routes a cancelled task through onPostExecute so the views reset the same way;
            // downloadResult then decides whether the unzip still runs.
            onPostExecute(result);
        }
    }

    /**
     * Runs PatternUnzipper off the UI thread with the zip path as the first parameter and the
     * destination directory as the second.
     */
    public class UnzipTask extends AsyncTask<String, Void, Boolean> {
        public UnzipTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            String destinationPath = params[1];
            try {
                // An exception from construction or unzip is reported and becomes a false result.
                new PatternUnzipper(filePath, destinationPath).unzip();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Extracts the zip's entries into destDirectory, which must end with a separator because
     * output paths are built by plain string concatenation.
     */
    public class PatternUnzipper {
        public String destDirectory;
        public String zipPath;

        public PatternUnzipper(String zipFile, String location) {
            this.zipPath = zipFile;
            this.destDirectory = location;
            // Creates the destination folder before any entry is read.
            dirChecker("");
        }

        public void unzip() {
            try {
                FileInputStream fin = new FileInputStream(this.zipPath);
                ZipInputStream zin = new ZipInputStream(fin);
                try {
                    while (true) {
                        // getNextEntry returns null after the last entry, which ends the loop
                        // through the return below while the finally block still closes the
                        // stream.
                        ZipEntry ze = zin.getNextEntry();
                        if (ze != null) {
                            Log.v("Decompress", "Unzipping " + ze.getName());
                            // skip entries that would land outside the destination directory
                            if (!new File(this.destDirectory, ze.getName()).getCanonicalPath().startsWith(this.destDirectory)) {
                                Log.d("SecurityException", "");
                            } else if (ze.isDirectory()) {
                                dirChecker(ze.getName());
                            } else {
                                // An entry a/b.png is written to destDirectory + a/b.png, so its
                                // parent folder must already exist, for example from an earlier
                                // directory entry handled by dirChecker.
                                FileOutputStream fout = new FileOutputStream(this.destDirectory + ze.getName());
                                try {
                                    byte[] buffer = new byte[8192];
                                    while (true) {
                                        // read returns -1 at the end of the current entry, not of
                                        // the archive, so the next getNextEntry call moves on to
                                        // the following entry.
                                        int read = zin.read(buffer);
                                        if (read == -1) {
                                            break;
                                        }
                                        fout.write(buffer, 0, read);
                                    }
                                } finally {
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
                // Any exception stops extraction at the current entry, is logged and reported, and
                // is not rethrown, so callers see a normal return.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Decompress", "unzip", e);
            }
        }

        /**
         * Builds the path by concatenation, so dir must be relative; mkdirs also creates missing
         * parents, and an existing directory is left as is.
         */
        public final void dirChecker(String dir) {
            File f = new File(this.destDirectory + dir);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }


    /**
     * The canonical patternDir plus a trailing slash gives PatternUnzipper both the separator it
     * concatenates on and the canonical prefix its entry check compares against.
     */
    public void unzipPattern() throws IOException {
        new UnzipTask().execute(new String[]{downloadPath, this.patternDir.getCanonicalPath() + "/"});
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Dismisses the waiting dialog and sets rewardEarned, so the next showAdOrDownload call starts
     * the download without an ad.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (rewardedAdDialog.isShowing()) {
            rewardedAdDialog.dismiss();
        }
        rewardEarned = true;
    }
    @Override
    public void onRewardedVideoCompleted() {
        this.resumeDownload = true;
    }

    /** The pattern dialog's Download button (StickerItemClickListener) goes through here. */
    public static void checkAndDownload(PatternFragment fragment) {
        fragment.showAdOrDownload();
    }

    /**
     * Shows a loaded ad first; otherwise downloads at once when rewardEarned is set, and else
     * shows rewardedAdDialog until a load callback ends the wait.
     */
    public final void showAdOrDownload() {
        if (adLoader.isLoaded()) {
            adLoader.show();
        } else {
            if (rewardEarned) {
                downloadButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);

                // A new task is created each time because an AsyncTask can execute only once.
                downloadTask = new PatternDownloadTask();
                downloadTask.execute((Void[]) new Void[0]);
            } else {
                rewardedAdDialog.show();
            }
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts the download only when the video was completed; in every case another ad is
        // requested for the next download.
        if (this.resumeDownload) {
            downloadButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);

            downloadTask = new PatternDownloadTask();
            downloadTask.execute((Void[]) new Void[0]);
        }
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Only a load that finishes while the dialog is waiting leads straight on to showing the
        // ad; a background preload just stays loaded.
        if (rewardedAdDialog.isShowing()) {
            rewardedAdDialog.dismiss();
            showAdOrDownload();
        }
    }

}
