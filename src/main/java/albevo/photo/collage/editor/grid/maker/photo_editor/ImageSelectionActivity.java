/*
 * Lets the user pick one photo from the device's MediaStore, first from a list of albums grouped
 * by bucket display name and then from a grid of that album's photos. On create, AlbumLoadTask
 * shows a progress dialog, builds the sorted album list off the main thread through queryAlbums,
 * and then either binds it to the list or shows an error dialog when the media query gave no
 * cursor. loadImagesFromBucket fills the shared images list for one album name and binds
 * ImageGridAdapter. A tap on a photo writes its path to AppConstants.selectedImagePath and then
 * either opens EditorActivity1 or finishes with RESULT_OK, depending on editorcall. Back and the
 * toolbar up arrow return from the grid to the album list, onResume always resets to the list, and
 * a banner ad sized to the screen width is loaded as well.
 */
package albevo.photo.collage.editor.grid.maker.photo_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import app.collage.ui.AppConstants;
import app.collage.editor.AlbumItemClickListener;
import app.collage.editor.ExitDialogClickListener;

import albevo.photo.collage.editor.grid.maker.Models.Album;
import albevo.photo.collage.editor.grid.maker.Models.Image;
import albevo.photo.collage.editor.grid.maker.R;

public class ImageSelectionActivity extends AppCompatActivity {
    /**
     * Holds this activity, so the inner adapters and the task can pass it as a Context without
     * qualifying the outer this.
     */
    public Activity activity;
    public AlbumListAdapter albumAdapter;
    /**
     * Filled by queryAlbums on the AsyncTask worker thread and read by AlbumListAdapter, which
     * holds this same list object.
     */
    public ArrayList<Album> albums;
    public SpotsDialog progress_dialog;
    public GridView gridViewImages;
    public ImageGridAdapter imageAdapter;
    /**
     * Photos of the album shown in the grid; loadImagesFromBucket clears and refills this one
     * object rather than replacing it, so the adapter built on it sees the new rows.
     */
    public ArrayList<Image> images;
    public ListView listViewAlbumName;
    public LinearLayout llListView;
    /**
     * Text extra that chooses what a tap in the grid does: the default value opens the editor, and
     * any other value returns RESULT_OK to the caller.
     */
    public String pendingPath;
    public TextView txtToolbarTitle;
    public Toolbar toolbar;

    public String editorcall;
    /** The album list, the photo grid and the title under AlbumItemClickListener's names. */
    public LinearLayout albumLayout;
    public GridView imageGrid;
    public TextView titleView;

    /**
     * Column order matters: index 0 is the bucket id, 1 the bucket display name and 2 the file
     * path, and both query loops read columns through these indices.
     */
    public final String[] projection = {"bucket_id", "bucket_display_name", "_data"};
    /**
     * Set by queryAlbums on the worker thread; onPostExecute only tests it for null, which is how
     * a failed media query reaches the error dialog.
     */
    public Cursor cursor;

    public FrameLayout adContainer;
    public AdView adView;

    public Animation slideUpAnimation;

    public Animation slideDownAnimation;

    /**
     * Both lists are created here, before any query runs, so queryAlbums and loadImagesFromBucket
     * can clear and add to them without first checking for null.
     */
    public ImageSelectionActivity() {
        super();
        activity = this;
        albums = new ArrayList<>();
        images = new ArrayList<>();
    }

    /**
     * Grid of the current album's photos; each cell is a thumbnail that, when tapped, ends the
     * selection.
     */
    public class ImageGridAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Image> images;

        public class ViewHolder {

            public LinearLayout selectedLayout;
            public ImageView imageView;
        }

        public ImageGridAdapter(Context context2, ArrayList<Image> arrayList) {
            super();
            context = context2;
            images = arrayList;
        }

        public int getCount() {
            return images.size();
        }

        public Object getItem(int i) {
            // Returns the position itself and not the Image; no caller shown here reads it.
            return i;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is ignored, so
            // each cell gets fresh listeners and a fresh holder.
            View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_image, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.selectedLayout = convertView.findViewById(R.id.selectedLayout);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Shows the selection overlay on the tapped cell before the activity closes.
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                    // The chosen path is handed over through a static field, not through the
                    // Intent, so whatever screen opens next must read
                    // AppConstants.selectedImagePath.
                    AppConstants.selectedImagePath = images.get(i).path;
                    // editorcall comes from the launching Intent; only the default value starts
                    // EditorActivity1, and every other value returns to the caller.
                    if (editorcall.equals(AppConstants.DEFAULT_EDITOR_CALL)) {
                        try {
                            Intent intent = new Intent(activity, EditorActivity1.class);
                            startActivity(intent);
                            // Finishing removes the picker from the back stack, so pressing back
                            // in the editor does not come back here.
                            finish();
                        } catch (Exception e) {
                            // A failure to start the editor is logged and reported to Crashlytics,
                            // and the picker stays open.
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
            // Glide loads the file path asynchronously and shows the placeholder until the image
            // is decoded.
            Glide.with(context).load(images.get(i).path).placeholder(R.drawable.icon_placeholder).into(holder.imageView);
            return convertView;
        }
    }

    /**
     * Album list rows: cover thumbnail, name and photo count, each read from the Album at that
     * position.
     */
    public class AlbumListAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Album> albums;

        public AlbumListAdapter(Context context2, ArrayList<Album> arrayList) {
            albums = arrayList;
            context = context2;
        }

        public int getCount() {
            return albums.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album_select, viewGroup, false);
            ImageView img_album = convertView.findViewById(R.id.album_img);
            TextView album_name = convertView.findViewById(R.id.album_name);
            TextView album_total = convertView.findViewById(R.id.album_total);
            album_name.setText(albums.get(i).getAlbumName());
            Glide.with(context).load(albums.get(i).getAlbumCover()).placeholder(R.drawable.icon_placeholder).into(img_album);
            // The count is shown in brackets, so an album with 12 photos reads "(12)".
            album_total.setText("(" + albums.get(i).getAlbumCount() + ")");
            return convertView;
        }
    }

    /**
     * Loads the albums in three steps: the dialog is shown on the main thread, the media store is
     * queried on a worker thread, and the result is bound back on the main thread.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Refers to the same object as the outer activity field and hides it inside the task.
         */
        public final Activity activity = ImageSelectionActivity.this;

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null cursor means queryAlbums got nothing back from the content resolver, so no
            // albums were built.
            if (cursor == null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage(getResources().getString(R.string.sdcard_error));
                alertDialog.setPositiveButton(getResources().getString(R.string.ok_btn), new ExitDialogClickListener(this));
                // The dialog cannot be cancelled, so its button is the only way to close it.
                alertDialog.setCancelable(false);
                alertDialog.show();
            } else if (albums != null) {
                // When the query returns no rows, no adapter is set and the list stays empty.
                if (albums.size() > 0) {
                    albumAdapter = new AlbumListAdapter(activity, albums);
                    listViewAlbumName.setAdapter(albumAdapter);
                }
                txtToolbarTitle.setText(getResources().getString(R.string.album));
            }
            // Runs on both branches, so the progress dialog never stays open after loading ends.
            AppConstants.dismissDialog(progress_dialog);
        }

        public void onPreExecute() {
            super.onPreExecute();
            // These calls come before show(), so the user cannot dismiss the dialog while albums
            // load.
            progress_dialog.setCancelable(false);
            progress_dialog.setCanceledOnTouchOutside(false);
            progress_dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs on the worker thread, so queryAlbums must not touch views.
            loadAlbums(ImageSelectionActivity.this);
            return null;
        }
    }

    /**
     * Static bridge that calls queryAlbums on the activity it is given; here it runs on whichever
     * thread calls it.
     */
    public static void loadAlbums(ImageSelectionActivity selectionActivity) {
        selectionActivity.queryAlbums();
    }

    public void onBackPressed() {
        // While the photo grid is shown, back slides it away and brings back the album list rather
        // than leaving the activity.
        if (gridViewImages.getVisibility() == View.VISIBLE) {
            gridViewImages.startAnimation(slideDownAnimation);
            gridViewImages.setVisibility(View.GONE);
            llListView.startAnimation(slideUpAnimation);
            llListView.setVisibility(View.VISIBLE);
            txtToolbarTitle.setText(getResources().getString(R.string.album));
            return;
        }
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_selection);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ActionBar actionBar = getSupportActionBar();
        // drawable resource
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getResources().getString(R.string.album));

        Bundle extras = getIntent().getExtras();
        // Parses the optional noOfImage extra, defaulting to "1".
        Integer.valueOf(extras.getString("noOfImage", "1")).intValue();
        // getExtras() is dereferenced without a check, so the launching Intent must carry extras.
        editorcall = extras.getString("editorcall", AppConstants.DEFAULT_EDITOR_CALL);
        gridViewImages = findViewById(R.id.gridViewImages);
        listViewAlbumName = findViewById(R.id.listViewAlbumName);
        llListView = findViewById(R.id.llListView);
        // These aliases point at the same views, so changes made through either name affect the
        // same widgets.
        albumLayout = llListView;
        imageGrid = gridViewImages;
        titleView = txtToolbarTitle;
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // Created before the task starts, because onPreExecute calls show() on it.
        progress_dialog = new SpotsDialog(this, getResources().getString(R.string.fetch_album), R.style.Custom);
        // Album loading starts before the item listener is set; both happen inside onCreate, so no
        // tap can arrive before the listener is in place.
        new AlbumLoadTask().execute(new Void[0]);
        listViewAlbumName.setOnItemClickListener(new AlbumItemClickListener(this));


        //banner
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.image_selection_banner_ads));
        adContainer.addView(adView);

        // build ad request
        final AdRequest adRequest = new AdRequest.Builder().build();

        // request size of ad
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Adaptive banners take their width in dp, so pixels are divided by density: 1080 px at
        // density 2.625 gives an adWidth of 411.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        // set ad size to ad view
        adView.setAdSize(adSize);

        // load ad
        adView.loadAd(adRequest);
    }

    /**
     * Runs its query on the calling thread, with no background work of its own.
     */
    public final void loadImagesFromBucket(String bucketName) {
        HashSet selectedIds = new HashSet();
        if (images != null) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                Image image = images.get(i);
                // Only photos still on disk and marked selected keep their selection, keyed by the
                // id from the first projection column.
                if (new File(image.path).exists() && image.isSelected) {
                    selectedIds.add(Long.valueOf(image.id));
                }
            }
        }
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name =?", new String[]{bucketName}, "date_added");
        ArrayList bucketImages = new ArrayList(query.getCount());
        // Rows are sorted by date_added ascending and walked from the last row back, so the newest
        // photos come first in the grid.
        boolean moveToLast = query.moveToLast();
        while (moveToLast) {
            // If the thread is interrupted, the method returns before the images list is changed,
            // so the grid keeps its previous contents.
            if (Thread.interrupted()) {
                return;
            }
            int idColumn = query.getColumnIndex(projection[0]);
            int nameColumn = query.getColumnIndex(projection[1]);
            int pathColumn = query.getColumnIndex(projection[2]);
            long imageId = query.getLong(idColumn);
            String name = query.getString(nameColumn);
            String path = query.getString(pathColumn);
            Boolean isSelected = Boolean.valueOf(selectedIds.contains(Long.valueOf(imageId)));
            // Rows whose file no longer exists on disk are skipped, so the grid can show fewer
            // photos than the album count.
            if (new File(path).exists()) {
                bucketImages.add(new Image(imageId, name, path, isSelected.booleanValue()));
            }
            moveToLast = query.moveToPrevious();
        }
        query.close();
        if (images == null) {
            images = new ArrayList<>();
        }
        images.clear();
        images.addAll(bucketImages);
        // The adapter is replaced only when the album has at least one photo on disk.
        if (images.size() > 0) {
            imageAdapter = null;
            imageAdapter = new ImageGridAdapter(activity, images);
            gridViewImages.setAdapter(imageAdapter);
        }
    }

    /**
     * Maps the toolbar up arrow to the same back handling, so it also returns from the grid to the
     * albums first.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the album list, even if the grid was open before the activity was
        // paused.
        gridViewImages.setVisibility(View.GONE);
        llListView.setVisibility(View.VISIBLE);
        txtToolbarTitle.setText(getResources().getString(R.string.album));
    }

    public final void queryAlbums() {
        // Lowers the priority of the calling thread, here the AsyncTask worker, so the scan gives
        // way to UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added");
        if (cursor != null) {
            ArrayList albumList = new ArrayList(cursor.getCount());
            HashSet bucketIds = new HashSet();
            // Walking backwards through rows sorted by date_added meets each album's newest photo
            // first, so that photo's path becomes the album cover.
            boolean moveToLast = cursor.moveToLast();
            while (moveToLast) {
                if (Thread.interrupted()) {
                    return;
                }
                int idColumn = cursor.getColumnIndex(projection[0]);
                int nameColumn = cursor.getColumnIndex(projection[1]);
                int pathColumn = cursor.getColumnIndex(projection[2]);
                long bucketId = cursor.getLong(idColumn);
                String bucketName = cursor.getString(nameColumn);
                String path = cursor.getString(pathColumn);
                // one album entry per name, as the album's grid holds every bucket of that name
                if (!bucketIds.contains(bucketName)) {
                    // A name is recorded only when its row has an existing file and a non-null
                    // name; otherwise an older row of the same album can still supply the cover.
                    if (new File(path).exists() && bucketName != null) {
                        Cursor countQuery = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name =?", new String[]{bucketName}, "date_added");
                        // The count comes from a second query on the display name alone, so it
                        // includes rows whose files are missing from disk and can be larger than
                        // the number of cells in the grid.
                        albumList.add(new Album(bucketName, path, "" + countQuery.getCount()));
                        bucketIds.add(bucketName);
                        countQuery.close();
                    }
                }
                moveToLast = cursor.moveToPrevious();
            }
            cursor.close();
            // The shared list is replaced only after the whole scan finishes; an interrupted scan
            // returns earlier and leaves it unchanged.
            albums.clear();
            albums.addAll(albumList);
            Collections.sort(albums, new Comparator<Object>() {
                public int compare(Object arg0, Object arg1) {
                    Album album = (Album) arg0;
                    Album album2 = (Album) arg1;
                    // Case is ignored when sorting, so "beach" comes before "Camera".
                    return album.getAlbumName().compareToIgnoreCase(album2.getAlbumName());
                }
            });
        }
    }
}
