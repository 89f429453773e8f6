/*
 * Lists pattern packs loaded by ImageUtils.getBannerBackgrounds into the shared
 * AppConstants.backgrounds list. Downloads are gated by a rewarded video: startDownload shows a
 * loaded ad, downloads directly if the ad failed to load, or otherwise waits behind a loading
 * dialog until onRewardedVideoAdLoaded calls it again. DownloadTask copies the pattern zip to one
 * file on external storage and reports progress. On success, UnzipTask extracts that file into
 * patternDir in app storage. The ad callbacks and tasks share the rewardEarned, adFailed,
 * patternName and patternDir fields.
 */
package albevo.photo.collage.editor.grid.maker.Collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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

import androidx.appcompat.app.ActionBar;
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

import app.image.util.ImageUtils;
import app.collage.ui.AppConstants;
import app.collage.listeners.PatternItemClickListener;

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

import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.R;

public class ActivityPatternImageSelection extends AppCompatActivity implements RewardedVideoAdListener {
    public Activity activity;
    public DownloadTask downloadTask;
    /**
     * This field is set by DownloadTask.doInBackground and read by unzipPatternZip, so extraction
     * can only follow a download.
     */
    public File patternDir;
    /**
     * The path names a single file, not a folder. Each download writes the zip there, and
     * UnzipTask reads it back from the same path.
     */
    public String downloadDirectory;
    public Dialog progressDialog;
    public LinearLayoutManager layoutManager;
    public PatternAdapter patternAdapter;
    public RecyclerView patternRecycler;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    /**
     * rewardEarned is set when a video completes and is read when it closes. adFailed is set when
     * loading fails, and it lets startDownload go ahead without an ad.
     */
    public boolean rewardEarned, adFailed;
    public SpotsDialog adLoadingDialog;

    public RewardedVideoAd rewardedAd;

    public LinearLayout downloadingLayout, doneLayout;
    public RelativeLayout progressLayout;
    public Button downloadButton, cancelButton, retryButton;
    /**
     * Selects both the zip name on the server and the target folder, so it must be set before a
     * download starts.
     */
    public String patternName;
    public ProgressBar downloadProgress;
    public TextView percentText, headerText, errorText, footerText;
    public ImageView previewImage, iconImage;

    public ActivityPatternImageSelection() {
        activity = this;
        downloadDirectory = Environment.getExternalStorageDirectory() + "/DownloadedZip";
        rewardEarned = false;
        adFailed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collage_pattern_selection);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.pattern_title));

        patternRecycler = (RecyclerView) findViewById(R.id.rvPattern);

        // The old list object is emptied before the shared field points at the newly loaded list,
        // so any holder of the old reference sees it empty.
        AppConstants.backgrounds.clear();
        AppConstants.backgrounds = ImageUtils.getBannerBackgrounds(activity);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        patternRecycler.setLayoutManager(layoutManager);

        // The adapter holds the same list object as AppConstants.backgrounds, so the rows and the
        // name check in doInBackground read the same entries.
        patternAdapter = new PatternAdapter(activity, AppConstants.backgrounds);
        patternRecycler.setAdapter(patternAdapter);

        adLoadingDialog = new SpotsDialog(this, "Loading Rewarded Video Ads...", R.style.Custom);
        // Initialising and requesting an ad during creation gives it time to load before the user
        // taps download.
        MobileAds.initialize(this, getResources().getString(R.string.Admob_App_Id));

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);

        requestRewardedAd();
    }

    /**
     * Makes one row for each Background and hides the row's button once pattern files for that
     * title already exist locally.
     */
    public class PatternAdapter extends RecyclerView.Adapter {

        public final ActivityPatternImageSelection activity = ActivityPatternImageSelection.this;
        public ArrayList<Background> backgrounds;
        public Context context;

        public PatternAdapter(Context context, ArrayList<Background> backgrounds) {
            this.backgrounds = backgrounds;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_pattern, parent, false);
            return new PatternViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PatternViewHolder viewHolder = (PatternViewHolder) holder;

            Glide.with(context).load(backgrounds.get(i).getImage()).placeholder(R.drawable.icon_placeholder).into(viewHolder.thumb);
            viewHolder.title.setText(backgrounds.get(i).getTitle());
            viewHolder.sizeText.setText(backgrounds.get(i).getSize());
            ArrayList<String> imageList = new ArrayList<>();
            // Any failure while listing leaves the empty list, so the button stays visible. For
            // example, zero files found shows the button, and one or more hides it.
            try {
                imageList = ImageUtils.listPatternFiles(backgrounds.get(i).getTitle(),context);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageList.size() > 0) {
                viewHolder.freeButton.setVisibility(View.GONE);
            }
            else {
                viewHolder.freeButton.setVisibility(View.VISIBLE);
            }

            // The listener receives this adapter and the row position fixed at bind time.
            viewHolder.freeButton.setOnClickListener(new PatternItemClickListener(this, i));

        }

        @Override
        public int getItemCount() {
            return backgrounds.size();
        }

        public class PatternViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;

            public TextView title;

            public Button freeButton;
            public TextView sizeText;

            public PatternViewHolder(View itemView) {
                super(itemView);

                thumb = itemView.findViewById(R.id.pattern_img);
                title = itemView.findViewById(R.id.txtpatternmName);
                freeButton = itemView.findViewById(R.id.btnfree);
                sizeText = itemView.findViewById(R.id.txtsize);

            }

        }

    }

    /**
     * Decides among three paths: show a ready ad, download without an ad after a load failure, or
     * show the loading dialog and wait.
     */
    public final void startDownload() {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else if (adFailed) {
            downloadButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);

            progressLayout.setVisibility(View.VISIBLE);
            // The bar spins until the task's onPreExecute switches it to determinate progress.
            downloadProgress.setIndeterminate(true);
            downloadTask = new DownloadTask();
            downloadTask.execute(new Void[0]);
        } else {
            // The dialog's visibility is the signal onRewardedVideoAdLoaded checks before calling
            // this method again.
            adLoadingDialog.show();
        }
    }

    public class DownloadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Stays empty when the server reports no positive length, is "true" after a full copy, and
         * is "false" after any exception. Only "true" leads to the success screen and to
         * extraction.
         */
        public String result = "";
        public int contentLength;
        /**
         * onPostExecute reads this flag to choose between updating the download screen and
         * dismissing progressDialog.
         */
        public volatile boolean isRunning = true;

        @Override
        public void onPreExecute() {
            downloadProgress.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... unused) {
            // Patterns from the bundled list unpack into the shared folder
            String folderName = patternName;
            // For example, if patternName equals a listed title, the files go to
            // files/PatternImage; any other name gets a folder named after itself.
            for (int i = 0; i < AppConstants.backgrounds.size(); i++) {
                if (folderName.equals(AppConstants.backgrounds.get(i).getTitle())) {
                    folderName = "PatternImage";
                    break;
                }
            }
            patternDir = new File(String.valueOf(getFilesDir()), folderName);
            if (!patternDir.exists()) {
                patternDir.mkdir();
            } else {
                patternDir.delete();
            }
            try {
                // The zip URL is the content server base plus a fixed path, the pattern name and
                // ".zip".
                URL url = new URL(AppConstants.contentServer("http://patterns.example/") + "PhotoCollageEditor/PatternZip/" + patternName + ".zip");
                Log.d("DownloadUrl", "" + url);
                URLConnection connection = url.openConnection();
                connection.connect();

                // URLConnection returns -1 when the length is unknown. That skips the copy and
                // leaves result empty, so the error screen is shown.
                contentLength = connection.getContentLength();
                Log.d("lenghtOfFile", "" + contentLength);

                if (contentLength > 0) {
                    long total = 0;
                    // The data is read through url.openStream, a connection separate from the one
                    // used above to read the length.
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(downloadDirectory);
                    try {
                        byte[] data = new byte[1024];
                        while (true) {
                            int count = input.read(data);
                            if (count == -1) {
                                break;
                            }
                            total += (long) count;
                            // The product is computed in long so large byte counts don't overflow.
                            // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                            publishProgress(new Integer[]{(int) ((total * 100) / ((long) contentLength))});
                            output.write(data, 0, count);
                        }
                    } finally {
                        output.close();
                        input.close();
                    }
                    result = "true";
                    return null;
                }
            } catch (Exception e) {
                result = "false";
            }
            return null;
        }

        @Override
        public void onCancelled(Void unused) {
            super.onCancelled(unused);
            onPostExecute(unused);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            downloadProgress.setProgress(values[0].intValue());
            percentText.setText(values[0] + " %");
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            downloadProgress.setIndeterminate(true);
            percentText.setVisibility(View.GONE);
            if (isRunning) {
                if (result.equalsIgnoreCase("true")) {
                    cancelButton.setVisibility(View.GONE);
                    downloadingLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                } else {
                    // Failure switches to the same done layout as success but fills errorText with
                    // the download problem message.
                    cancelButton.setVisibility(View.GONE);
                    downloadingLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.download_issue));
                }
            } else {
                AppConstants.dismissDialog(progressDialog);
            }
            // Extraction depends only on result, not on isRunning.
            if (result.equalsIgnoreCase("true")) {
                try {
                    unzipPatternZip();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * The trailing slash matters because Unzipper builds output paths by joining destDir and the
     * entry name as plain strings; getCanonicalPath can throw IOException.
     */
    public void unzipPatternZip() throws IOException {
        new UnzipTask().execute(new String[]{downloadDirectory, patternDir.getCanonicalPath() + "/"});
    }

    public class UnzipTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {
            String zipFilePath = params[0];
            String destDirPath = params[1];
            try {
                new Unzipper(zipFilePath, destDirPath).unzipFile();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Rebuilding the adapter on this request code re-runs the local file check for each row,
        // so the button visibility is refreshed.
        if (requestCode == 263) {
            patternAdapter = new PatternAdapter(activity, AppConstants.backgrounds);
            patternRecycler.setAdapter(patternAdapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow is routed to the same back handling.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Loads only when no ad is ready, using the ad unit id from a string resource. It runs on
     * create and after every close, so the next download can have an ad ready.
     */
    public final void requestRewardedAd() {
        if (!rewardedAd.isLoaded()) {
            String string = getResources().getString(R.string.sticker_download_revered_video);
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(string, adRequest);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The download starts only if the video played to completion; either way a new ad is
        // requested.
        if (rewardEarned) {
            downloadButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);

            progressLayout.setVisibility(View.VISIBLE);
            downloadProgress.setIndeterminate(true);
            downloadTask = new DownloadTask();
            downloadTask.execute(new Void[0]);
        }
        requestRewardedAd();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The dialog is showing only when the user asked to download while the ad was still
        // loading, so only then does the download resume on its own.
        if (adLoadingDialog.isShowing()) {
            adLoadingDialog.dismiss();
            startDownload();
        }
    }

    @Override
    public void onRewarded(RewardItem item) {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // No download starts here; the user taps again, and startDownload then takes the adFailed
        // path.
        if (adLoadingDialog.isShowing()) {
            adLoadingDialog.dismiss();
        }
        adFailed = true;
    }

    /**
     * Extracts the entries of one zip file under destDir; the constructor creates destDir itself,
     * because an empty name resolves to destDir.
     */
    public class Unzipper {

        public String zipPath;
        public String destDir;

        public Unzipper(String zipPath, String filesDir) {
            this.zipPath = zipPath;
            destDir = filesDir;
            createDirectory("");
        }

        public void unzipFile() {
            try {
                FileInputStream fileInputStream = new FileInputStream(zipPath);
                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                try {
                    while (true) {
                        ZipEntry zipEntry = zipInputStream.getNextEntry();
                        if (zipEntry == null) {
                            break;
                        }
                        Log.v("Decompress", "Unzipping " + zipEntry.getName());
                        // Example: with destDir ".../files/PatternImage/", the entry "a/b.png"
                        // resolves inside and is kept, while "../x.png" resolves to
                        // ".../files/x.png" and is skipped.
                        String canonicalPath = new File(destDir, zipEntry.getName()).getCanonicalPath();
                        String dirPath = destDir;
                        // Skip entries that would resolve outside the destination
                        if (!canonicalPath.startsWith(dirPath)) {
                            Log.d("SecurityException", "");
                        } else if (zipEntry.isDirectory()) {
                            createDirectory(zipEntry.getName());
                        } else {
                            // The file is opened directly under destDir, so its parent folder must
                            // already exist from an earlier directory entry; otherwise the open
                            // throws and the outer catch ends extraction.
                            FileOutputStream fileOutputStream = new FileOutputStream(destDir + zipEntry.getName());
                            try {
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    int read = zipInputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                }
                            } finally {
                                fileOutputStream.close();
                            }
                            // Closing the entry moves the stream on to the next entry.
                            zipInputStream.closeEntry();
                        }
                    }
                } finally {
                    zipInputStream.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Decompress", "unzip", e);
            }
        }

        /**
         * mkdirs creates any missing parent folders; nothing happens if the folder already exists.
         */
        public final void createDirectory(String dir) {
            File f = new File(destDir + dir);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }
}
