/*
 * Shows the files of one folder in external storage as a grid, newest first, with actions for a
 * single item and for a multi-select. onCreate scans the folder into imagePaths, which
 * GalleryAdapter reads by reference, and hands this activity to listener objects for the grid and
 * the bottom sheet. Tapping an item's more icon stores its position in selectedIndex and opens the
 * sheet; its delete, details and share actions all read the file at that position. ShareTask and
 * DeleteTask act on the adapter's selected flags. Both deletion paths finish and restart the
 * activity so that the folder is scanned again.
 */
package albevo.photo.collage.editor.grid.maker.photo_gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.album.listeners.AlbumBottomSheetCallback;
import app.album.listeners.AlbumDialogDismissListener;
import app.album.listeners.AlbumDialogShowListener;
import app.album.listeners.AlbumItemClickListener;
import app.album.listeners.AlbumMultiChoiceListener;
import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.R;

/**
 * Acts as the click listener for the three rows of the bottom sheet; item clicks and multi-select
 * on the grid go to separate listener objects that are given this activity.
 */
public class ActivityMyAlbum extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity so the inner classes and anonymous listeners can use it as a Context
     * without writing ActivityMyAlbum.this.
     */
    public Activity activity = this;
    public GridView gridView;
    /**
     * Absolute paths of every folder entry, newest first; it stays null when the folder is
     * missing, and imagePaths receives the same paths for the grid.
     */
    public String[] filePaths;
    public static int counter;
    public ActionMode actionMode;
    public BottomSheetDialog bottomSheetDialog;
    public ImageView ivShare, ivDetails, ivDelete;
    public TextView txtShare, txtDetails, txtDelete, noData;
    public Parcelable shareUri;
    public File currentFile;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public GalleryAdapter adapter;
    public File folder;
    /**
     * Written in two ways: getView adds each bound row's file length to it, and the details action
     * overwrites it with one file's length just before showing that value.
     */
    public long totalSize = 0;
    public String fileName;
    /**
     * Grid position of the row whose more icon was tapped last; the delete, details and share
     * handlers in onClick each read imagePaths at this index.
     */
    public int selectedIndex;
    public BottomSheetBehavior bottomSheetBehavior;
    public int selectedCount;
    public int lastCheckedPosition;

    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView barTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        barTitle.setText("Gallery");

        gridView = (GridView) findViewById(R.id.gvMyalbum);
        noData = (TextView) findViewById(R.id.no_data);

        // The folder name resource is appended to the storage root, so a root of
        // /storage/emulated/0 gives /storage/emulated/0/ followed by that name.
        String root = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name);
        folder = new File(root);

        // A missing folder leaves filePaths null and imagePaths empty, so the grid shows only its
        // empty view. listFiles order is not defined, so the files are sorted newest first here.
        if (folder.isDirectory()) {
            File list[] = folder.listFiles();
            // Comparing b against a reverses the natural order, so a file with lastModified 200
            // sorts before one with 100.
            Arrays.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            filePaths = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                filePaths[i] = list[i].getAbsolutePath();

                String myPath = filePaths[i].substring(filePaths[i].lastIndexOf("/") + 1, filePaths[i].length());
                String[] split = myPath.split("_");
                // Every entry that listFiles returns is added, with no check on its name or type.
                imagePaths.add(filePaths[i]);
            }
        }
        // While imagePaths is empty the grid hides itself and shows noData in its place.
        gridView.setEmptyView(noData);
        adapter = new GalleryAdapter(activity, imagePaths);
        gridView.setAdapter(adapter);
        // A long press starts a contextual action mode run by AlbumMultiChoiceListener, which
        // receives this activity; actionMode and adapter.selected are the fields the adapter and
        // the tasks check for that mode.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AlbumMultiChoiceListener(ActivityMyAlbum.this));

        gridView.setOnItemClickListener(new AlbumItemClickListener(ActivityMyAlbum.this));

        // Inflated with no parent because the BottomSheetDialog becomes its container when
        // setContentView runs.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bottomsheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(view);
        ivDelete = (ImageView) bottomSheetDialog.findViewById(R.id.ivdelet);
        ivDetails = (ImageView) bottomSheetDialog.findViewById(R.id.ivdetails);
        ivShare = (ImageView) bottomSheetDialog.findViewById(R.id.ivshare);
        txtDelete = (TextView) bottomSheetDialog.findViewById(R.id.txtdelt);
        txtDetails = (TextView) bottomSheetDialog.findViewById(R.id.txtdetails);
        txtShare = (TextView) bottomSheetDialog.findViewById(R.id.txtshare);
        // This must follow setContentView, because only then does the inflated view have the sheet
        // container as its parent, and that container carries the behavior.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.addBottomSheetCallback(new AlbumBottomSheetCallback(ActivityMyAlbum.this));
        bottomSheetDialog.setOnShowListener(new AlbumDialogShowListener(ActivityMyAlbum.this));
        bottomSheetDialog.setOnDismissListener(new AlbumDialogDismissListener(ActivityMyAlbum.this));
        bottomSheetDialog.findViewById(R.id.llDialogdelete).setOnClickListener(ActivityMyAlbum.this);
        bottomSheetDialog.findViewById(R.id.llDialogDetails).setOnClickListener(ActivityMyAlbum.this);
        bottomSheetDialog.findViewById(R.id.llDialogshare).setOnClickListener(ActivityMyAlbum.this);

        // The completion callback is empty, and the ad request below goes ahead without waiting
        // for initialization.
        MobileAds.initialize(ActivityMyAlbum.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // The ad unit ID and the ad size are both set on this AdView before loadAd, since the
        // request needs both of them.
        adView = new AdView(ActivityMyAlbum.this);
        adView.setAdUnitId(getString(R.string.gallery_screen_banner_ads));
        adContainer.addView(adView);


        AdRequest adRequest = new AdRequest.Builder().build();
        // For example, a width of 1080 px at density 2.75 gives 392.7, which the int cast turns
        // into a banner width of 392 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // banner width in dp, taken from the full screen width
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ActivityMyAlbum.this, (int) (outMetrics.widthPixels / outMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Static entry point that shows the album's single shared sheet; the caller sets selectedIndex
     * on its own.
     */
    public static void openSheet(ActivityMyAlbum album, int sheetIndex) {
        album.showSheet();

    }

    public final void showSheet() {
        bottomSheetDialog.show();
    }

    /**
     * Removes the MediaStore row whose stored path matches the file, so that the gallery index
     * does not keep an entry after the file is deleted. It tries the canonical path first and
     * falls back to the absolute path when resolving the canonical one throws.
     */
    public void deleteFromMediaStore(final ContentResolver resolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The Files table on the external volume covers every media type, so one delete reaches
        // image rows as well as any others.
        final Uri uri = MediaStore.Files.getContentUri("external");
        // The path is bound as a selection argument rather than built into the clause; delete
        // returns how many rows matched.
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // nothing matched the canonical path, retry with the absolute one
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            // For /a/../a/x.jpg the canonical path /a/x.jpg differs from the absolute one, so a
            // second try runs; when the two are equal, repeating the same query could match
            // nothing new.
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each case gives its own icon and label colorPrimary and the other two Footer_Font_Color;
        // hideSheet then sets all six back.
        switch (v.getId()) {

            case R.id.llDialogdelete:

                txtShare.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                txtDetails.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                txtDelete.setTextColor(getResources().getColor(R.color.colorPrimary));

                ivShare.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
                ivDetails.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
                ivDelete.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));

                // The confirmation is shown before any deletion, and the yes handler reads
                // selectedIndex only when it is tapped.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage(getResources().getString(R.string.delete_msg));
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // selectedIndex is the position last tapped through the more icon; it
                        // indexes imagePaths in its current order.
                        File file = new File(imagePaths.get(selectedIndex));
                        // The MediaStore row is removed while the file still exists, and the file
                        // itself is deleted afterwards.
                        if (file.exists()) {
                            deleteFromMediaStore(getContentResolver(), file);
                            file.delete();
                        }
                        // imagePaths still holds the deleted path at this point; the restart below
                        // scans the folder again, and that drops the path from the list.
                        if (imagePaths.size() > 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Finishing and restarting with the same intent runs onCreate again from a
                        // fresh scan; the zero transitions after each call keep both the exit and
                        // the start from animating.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);

                    }
                });
                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                // The dialog cannot be cancelled, so back presses and outside touches leave it
                // open and only yes or no closes it.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

                // show does not block, so the sheet closes while the alert is still up; hideSheet
                // leaves selectedIndex unchanged for the yes handler.
                hideSheet();

                break;

            case R.id.llDialogDetails:

                txtShare.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                txtDetails.setTextColor(getResources().getColor(R.color.colorPrimary));
                txtDelete.setTextColor(getResources().getColor(R.color.Footer_Font_Color));

                ivShare.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
                ivDetails.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                ivDelete.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));

                final Dialog detailDialog = new Dialog(activity, R.style.CustomDialog);
                detailDialog.setContentView(R.layout.dialog_for_album_detail);

                File file = new File(imagePaths.get(selectedIndex));
                // Overwrites the running sum from getView, so the details show only this file's
                // length in bytes.
                totalSize = file.length();

                TextView txtTitle = (TextView) detailDialog.findViewById(R.id.txtTitle);
                TextView txtSize = (TextView) detailDialog.findViewById(R.id.txtSize);
                TextView txtPath = (TextView) detailDialog.findViewById(R.id.txtPath);
                txtTitle.setText(file.getName());
                txtSize.setText(AppConstants.formatSize(totalSize));
                txtPath.setText(file.getAbsolutePath());

                detailDialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConstants.dismissDialog(detailDialog);
                    }
                });
                detailDialog.show();

                hideSheet();

                break;

            case R.id.llDialogshare:

                ivShare.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                ivDetails.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
                ivDelete.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));

                txtShare.setTextColor(getResources().getColor(R.color.colorPrimary));
                txtDetails.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                txtDelete.setTextColor(getResources().getColor(R.color.Footer_Font_Color));

                File file1 = new File(imagePaths.get(selectedIndex));
                // getUriForFile throws IllegalArgumentException for a file outside the paths
                // configured for this authority.
                shareUri = FileProvider.getUriForFile(activity, "albevo.photo.collage.editor.grid.maker.provider", file1);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.putExtra(Intent.EXTRA_TEXT, AppConstants.shareMessage);
                // A chooser is always shown, even when only one app can receive the image.
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_img)));
                hideSheet();

                break;

        }

    }

    /**
     * Collapses and dismisses the sheet and returns every icon and label to the footer color, so
     * the next time it opens no action is highlighted.
     */
    public final void hideSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetDialog.dismiss();
        ivShare.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
        ivDetails.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
        ivDelete.setColorFilter(activity.getResources().getColor(R.color.Footer_Font_Color));
        txtShare.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
        txtDetails.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
        txtDelete.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back; any other item returns false so it stays unhandled here.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Binds each path in the shared list to a thumbnail, its file name, a selection overlay and a
     * more icon that opens the sheet.
     */
    public class GalleryAdapter extends BaseAdapter {
        public Activity context;
        public LayoutInflater inflater;
        public ArrayList<String> paths;
        public SparseBooleanArray selections;
        public boolean[] selected;

        public GalleryAdapter(Activity context, ArrayList<String> imagePaths) {
            this.context = context;
            // Keeps a reference to the activity's list rather than a copy, so getCount and getView
            // follow changes made to imagePaths.
            this.paths = imagePaths;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            // Both the item and its id are simply the position, which matches the index into paths
            // and into selected.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without a parent.
            final View itemView = inflater.inflate(R.layout.adapter_myphoto, null, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            TextView txtimageName = (TextView) itemView.findViewById(R.id.txtimgname);
            ImageView moreIcon = (ImageView) itemView.findViewById(R.id.imgMore);
            RelativeLayout llSelected = (RelativeLayout) itemView.findViewById(R.id.llSelected);

            // Glide loads the thumbnail asynchronously, so the view can be returned before the
            // image arrives.
            Glide.with(context).load(paths.get(position)).into(imageView);
            // These are fields of the activity, so each bind overwrites currentFile and fileName
            // with the last row bound.
            currentFile = new File(paths.get(position));
            totalSize += currentFile.length();
            fileName = currentFile.getName();
            txtimageName.setText(fileName);

            // The && short-circuits, so selected is read only while an action mode is active.
            if (actionMode != null && selected[position]){
                llSelected.setVisibility(View.VISIBLE);
            }
            else {
                llSelected.setVisibility(View.GONE);
            }

            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet's handlers read selectedIndex only after the user picks an action,
                    // so setting it after show is in time.
                    openSheet(ActivityMyAlbum.this, position);
                    selectedIndex = position;
                }
            });
            return itemView;
        }

    }


    /**
     * Collects URIs for every checked position off the main thread, then sends them together in
     * one ACTION_SEND_MULTIPLE intent while a non-cancellable progress dialog is up.
     */
    public class ShareTask extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
        /**
         * Raw list that holds Uri values, which are Parcelable, so it can be passed as
         * EXTRA_STREAM.
         */
        public ArrayList uris = new ArrayList();

        public ShareTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // selected[i] and imagePaths.get(i) both refer to grid position i.
                for (int i = 0; i < adapter.selected.length; i++) {
                    if (adapter.selected[i]) {

                        File file = new File(imagePaths.get(i));
                        try {
                            uris.add(FileProvider.getUriForFile(activity
                                    , "albevo.photo.collage.editor.grid.maker.provider"
                                    , file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the provider cannot map the file, a file Uri to the same path is
                            // added so the position is not skipped.
                            uris.add(Uri.fromFile(file));
                        }
                    }
                }
            } catch (Exception e) {
                // An exception outside the per-file catch ends the loop, but the URIs gathered so
                // far are still sent in onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppConstants.dismissDialog(dialog);
            // Ending the action mode closes the multi-select bar once the work is done.
            if (actionMode != null) {
                actionMode.finish();
            }
            if (uris != null) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Starts the receiving app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
            uris.clear();
        }
    }

    /**
     * Deletes every checked file and its MediaStore row off the main thread, then restarts the
     * activity so the grid is rebuilt from the folder.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;

        public DeleteTask() {
        }

        /**
         * Runs off the main thread, so the adapter is notified on the UI thread, and any failure
         * for one file is swallowed so the loop goes on to the next.
         */
        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The pre-decrement makes the first index length minus one, so a length of 3
                // visits 2, 1 and then 0.
                for (int i = adapter.selected.length; --i >= 0; ) {
                    if (adapter.selected[i]) {
                        File file = new File(imagePaths.get(i));
                        if (file.exists()) {
                            try {
                                deleteFromMediaStore(getContentResolver(), file);
                                file.delete();
                                // Posts a refresh to the UI thread after each file is deleted,
                                // because adapters must be notified on that thread.
                                runOnUiThread(adapter::notifyDataSetChanged);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppConstants.dismissDialog(dialog);
            if (actionMode != null) {
                actionMode.finish();
            }
            // This refresh runs just before the restart below, which scans the folder again.
            adapter.notifyDataSetChanged();

            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the list is empty, the adapter set in onCreate stays in place.
        if (imagePaths.size() > 0) {
            // The list stays newest first as sorted in onCreate; the adapter is rebuilt so grid
            // positions and selectedIndex match it.
            adapter = new GalleryAdapter(activity, imagePaths);
            gridView.setAdapter(adapter);

        }
    }
}
