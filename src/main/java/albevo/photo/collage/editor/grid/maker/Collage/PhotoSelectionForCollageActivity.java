/*
 * Lets the user pick up to a set number of gallery images for a collage, first from a list of
 * albums built from MediaStore, then from a grid of one album's images. onCreate reads the limit,
 * wires views and listeners, and starts AlbumLoadTask, whose worker calls loadAlbums and whose
 * completion fills the album list; loadImages later fills the image grid for one album name.
 * Tapping a grid cell appends the image path to selectedPaths, which SelectedImageAdapter shares
 * by reference to show a horizontal strip of picks, while selectedCount and its text view track
 * how many were taken. Back and the toolbar arrow return from the grid to the album list before
 * leaving the screen.
 */
package albevo.photo.collage.editor.grid.maker.Collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.listeners.AlbumItemClickListener;
import app.collage.listeners.ClearImagesClickListener;
import app.collage.listeners.DoneClickListener;
import app.collage.listeners.ExitDialogClickListener;
import app.collage.listeners.RemoveImageClickListener;
import app.collage.ui.AppConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import albevo.photo.collage.editor.grid.maker.Models.Album;
import albevo.photo.collage.editor.grid.maker.Models.Image;
import albevo.photo.collage.editor.grid.maker.R;

public class PhotoSelectionForCollageActivity extends AppCompatActivity
{

    public GridView imageGrid;
    /**
     * Holds the cursor of the album scan; a complete scan closes it but leaves the field set, and
     * AlbumLoadTask only tests it for null to choose the storage error dialog.
     */
    public Cursor mediaCursor;

    /**
     * Images of the album currently shown; loadImages clears and refills this same list instance,
     * which the grid adapter also holds.
     */
    public ArrayList<Image> images = new ArrayList<>();

    public ImageGridAdapter imageAdapter;
    public AlbumGridAdapter albumAdapter;
    public ListView albumList;
    public LinearLayout albumListLayout;
    public Toolbar toolbar;
    public TextView toolbarTitle;

    public String selectionHint;
    /**
     * Maximum number of picks, parsed from the "noOfImage" extra in onCreate.
     */
    public int imageLimit;
    /**
     * Same object as this, used as the Context for dialogs and adapters created inside inner
     * classes.
     */
    public Activity hostActivity = this;
    /**
     * Number of accepted taps; its text form in selectedCountText is what the click handler
     * compares with the limit.
     */
    public int selectedCount = 0;
    public ArrayList<Album> albums = new ArrayList<>();
    /**
     * File paths in pick order; each new SelectedImageAdapter receives this list by reference, so
     * the strip and the activity see one list.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public SelectedImageAdapter selectedImageAdapter;
    public LinearLayout selectedImageLayout;
    public LinearLayout selectedRecyclerLayout;
    public Button nextButton;
    /**
     * Loaded once in onCreate and reused each time onBackPressed swaps the grid for the album
     * list.
     */
    public Animation slideUpAnimation,slideDownAnimation;

    public RecyclerView selectedImagesRecycler;
    /**
     * Column order matters: loadAlbums and loadImages read index 0 as bucket id, 1 as bucket
     * display name, 2 as file path and 3 as row id, by position in this array.
     */
    public final String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

    public SpotsDialog loadingDialog;
    public AdView adView;
    public FrameLayout adContainer;

    public TextView selectedCountText;
    public TextView clearAllText;

    /**
     * Back first leaves the image grid for the album list; only when the grid is already hidden
     * does the default handling close the activity.
     */
    @Override
    public void onBackPressed(){
        if (imageGrid.getVisibility() == View.VISIBLE){
            imageGrid.startAnimation(slideDownAnimation);
            imageGrid.setVisibility(View.GONE);
            albumListLayout.startAnimation(slideUpAnimation);
            albumListLayout.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getResources().getString(R.string.album));
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collage_image_selection);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.album));
        nextButton = (Button) findViewById(R.id.txtNext);
        // The extra must be a decimal string; without it the limit defaults to 1, and a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        imageLimit = Integer.valueOf(getIntent().getExtras().getString("noOfImage","1"));

        imageGrid = (GridView) findViewById(R.id.gridViewImages);
        albumList = (ListView) findViewById(R.id.listViewAlbumName);
        albumListLayout = (LinearLayout) findViewById(R.id.llListView);
        selectedImageLayout = (LinearLayout) findViewById(R.id.llSelectedImage);
        selectedRecyclerLayout = (LinearLayout) findViewById(R.id.llRecyclerView);
        selectedImagesRecycler = (RecyclerView) findViewById(R.id.rvSelectedImage);
        // Picked images are shown in a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        selectedImagesRecycler.setLayoutManager(linearLayoutManager);

        selectedCountText = (TextView) findViewById(R.id.txtSelectedImgCount);
        // Starts at "0"; the click handler keeps this text in step with selectedCount.
        selectedCountText.setText(""+selectedCount);
        clearAllText = (TextView) findViewById(R.id.txtClearAllImage);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // Built before the task starts because AlbumLoadTask.onPreExecute shows it and
        // onPostExecute dismisses it.
        loadingDialog = new SpotsDialog(this,getResources().getString(R.string.fetch_album), R.style.Custom);

        // The album scan runs off the main thread and the list adapter is attached only when it
        // finishes, so the album list stays empty until then.
        new AlbumLoadTask().execute();

        albumList.setOnItemClickListener(new AlbumItemClickListener(this));

        clearAllText.setOnClickListener(new ClearImagesClickListener(this));

        nextButton.setOnClickListener(new DoneClickListener(this));

        // The completion callback does nothing; the banner request below is issued without waiting
        // for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus){  }
        });

        adContainer = findViewById(R.id.ad_view_container);


        adView = new AdView(this);

        adView.setAdUnitId(getString(R.string.image_selection_banner_ads));

        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // banner width in dp
        int adWidth = (int) (adWidthPixels / density);

        // The anchored adaptive size is derived from that dp width, for example 1080 px at density
        // 2.625 gives 411.4, truncated to 411.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

    }

    /**
     * Runs loadAlbums on a worker thread between showing and dismissing loadingDialog; results
     * reach the UI only through the albums and mediaCursor fields read in onPostExecute.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void>
    {
        public final PhotoSelectionForCollageActivity photoSelectionActivity = PhotoSelectionForCollageActivity.this;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Not cancelable, so the spinner stays up and blocks input until onPostExecute
            // dismisses it.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            PhotoSelectionForCollageActivity.this.loadAlbums();
            return null;
        }

        @Override
        public void onPostExecute(Void void1)
        {
            super.onPostExecute(void1);

            // A null cursor means the MediaStore query returned nothing usable, so an error dialog
            // is shown whose button is handled by ExitDialogClickListener; otherwise the album
            // adapter is attached only when at least one album was found.
            if (mediaCursor == null)
            {
                AlertDialog.Builder adb = new AlertDialog.Builder(hostActivity);
                adb.setMessage(getResources().getString(R.string.sdcard_error));
                adb.setPositiveButton("Ok", new ExitDialogClickListener(this));
                adb.setCancelable(false);
                adb.show();
            } else if (albums != null )
            {
                if (albums.size() > 0)
                {
                    albumAdapter = new AlbumGridAdapter(hostActivity, albums);
                    albumList.setAdapter(albumAdapter);
                }
                toolbarTitle.setText(getResources().getString(R.string.album));
            }

            // Dismissed on both branches, after any error dialog has been shown.
            AppConstants.dismissDialog(loadingDialog);
        }
    }

    /**
     * Backs the album ListView; getItem and getItemId both return the position, so a row is
     * identified only by its index in albums.
     */
    public class AlbumGridAdapter extends BaseAdapter
    {
        public Context context;
        public ArrayList<Album> albums;

        public AlbumGridAdapter(Context context,ArrayList<Album> albums)
        {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return this.albums.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh row is inflated on every call and convertView is never reused, so no state
            // from an earlier row carries over.
            convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_album_select, parent, false);
            ImageView img = (ImageView) convertView.findViewById(R.id.album_img);
            TextView name = (TextView) convertView.findViewById(R.id.album_name);
            TextView total = (TextView) convertView.findViewById(R.id.album_total);

            name.setText(albums.get(position).getAlbumName());
            ((RequestBuilder) Glide.with(context).load(albums.get(position).getAlbumCover()).placeholder(R.drawable.icon_placeholder)).into(img);
            // The number comes from the per-album count query in loadAlbums, so a stored "12"
            // shows as "12 Photos".
            total.setText(albums.get(position).getAlbumCount()+" Photos");
            return convertView;
        }
    }


    /**
     * Backs the image grid of one album and holds the tap-to-pick behaviour, reading and writing
     * the activity's selection fields directly.
     */
    public class ImageGridAdapter extends BaseAdapter
    {
        public Context context;
        public ArrayList<Image> images;

        public ImageGridAdapter(Context context, ArrayList<Image> images)
        {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // The selection overlay starts with the layout's own visibility on each inflate and is
            // shown for a picked path below and by a click, not from the image's isSelected flag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_image,parent,false);
            final ImageGridViewHolder holder = new ImageGridViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.selectedLayout = (LinearLayout) convertView.findViewById(R.id.selectedLayout);
            if (selectedPaths.contains(images.get(position).path)) {
                holder.selectedLayout.setVisibility(View.VISIBLE);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // the counter text equals the limit once the maximum is selected
                    if(!selectedCountText.getText().equals(""+imageLimit)) {
                        holder.selectedLayout.setVisibility(View.VISIBLE);
                        selectedCount++;
                        selectedCountText.setText(""+selectedCount);
                        // The path goes into the activity's shared list, and the strip adapter is
                        // then rebuilt over that list, so it re-reads every path in pick order.
                        outerActivity().selectedPaths.add(images.get(position).path);
                        selectedImageAdapter = new SelectedImageAdapter(hostActivity,selectedPaths);
                        selectedImagesRecycler.setAdapter(selectedImageAdapter);
                        selectedImageAdapter.notifyDataSetChanged();
                    }else{
                        // Reached when the counter text already shows the limit: with a limit of
                        // 3, a tap after three accepted ones lands here and nothing is recorded.
                        Toast.makeText(PhotoSelectionForCollageActivity.this,"Can't select more than "+imageLimit+" Images",Toast.LENGTH_LONG).show();
                    }
                }
            });

            ((RequestBuilder) Glide.with(context).load(images.get(position).path).placeholder(R.drawable.icon_placeholder)).into(holder.imageView);
            return convertView;
        }

        /**
         * Holds one row's views for the click closure; it is not stored on the row as a tag, so it
         * lives only as long as that listener.
         */
        public class ImageGridViewHolder
        {
            public ImageView imageView;
            public LinearLayout selectedLayout;
        }

        /**
         * Returns the enclosing activity, which the click handler uses to reach selectedPaths.
         */
        final PhotoSelectionForCollageActivity outerActivity()
        {
            return PhotoSelectionForCollageActivity.this;
        }
    }


    /**
     * Shows the selected paths in the horizontal strip; its selectedPaths field refers to the
     * activity's own list, so any change to that list through this adapter also changes the
     * activity's selection.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<PhotoSelectionForCollageActivity.SelectedImageAdapter.SelectedImageViewHolder>{
        public ArrayList<String> selectedPaths;
        public Context context;
        public final PhotoSelectionForCollageActivity photoSelectionActivity = PhotoSelectionForCollageActivity.this;

        public SelectedImageAdapter(Context context ,ArrayList<String> selectedPaths){
            super();
            this.selectedPaths = selectedPaths;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(SelectedImageViewHolder viewHolder, final int i) {
            ((RequestBuilder) Glide.with(context).load(selectedPaths.get(i)).placeholder(R.drawable.icon_placeholder)).into(viewHolder.imageView);
            // The removal listener receives this adapter together with the position the row was
            // bound at.
            viewHolder.deleteButton.setOnClickListener(new RemoveImageClickListener(this,i));
        }

        @Override
        public SelectedImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_selected_image, viewGroup, false);
            return new SelectedImageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return (selectedPaths != null ? selectedPaths.size():0);
        }

        public class SelectedImageViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView imageView;
            public RelativeLayout deleteButton;
            public SelectedImageViewHolder(View view){
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageView);
                deleteButton = (RelativeLayout) view.findViewById(R.id.delete_img);
            }
        }
    }


    // Builds one album entry per bucket, walking the images from newest to oldest
    public final void loadAlbums(){

        Cursor mediaCursor2;
        // Lowers the calling thread's priority; under AlbumLoadTask that is the worker, so the
        // scan yields to the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // No sort direction is given, so rows come oldest first by DATE_ADDED; walking back from
        // moveToLast visits newest first, which makes each album's cover its most recently added
        // file that still exists.
        mediaCursor2 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED);

        this.mediaCursor = mediaCursor2;

        if (mediaCursor != null)
        {
            // Capacity is sized for the worst case of one album per image row.
            ArrayList<Album> loadedAlbums = new ArrayList(mediaCursor.getCount());
            HashSet allReadyIncluded = new HashSet();
            if (mediaCursor.moveToLast())
            {
                do
                {
                    // On interruption the method returns before albums is touched, so the previous
                    // album list stays as it was.
                    if (Thread.interrupted())
                    {
                        return;
                    }
                    long albumId = mediaCursor.getLong(mediaCursor.getColumnIndex(projection[0]));
                    String albumName = mediaCursor.getString(mediaCursor.getColumnIndex(projection[1]));
                    String albumCoverPath = mediaCursor.getString(mediaCursor.getColumnIndex(projection[2]));

                    // Albums are keyed by display name, as the count and the album's images are,
                    // so folders sharing a name make one album. A name is marked as included only after a
                    // usable row, so if its newest file is missing from disk, an older row of the
                    // same album can still supply the cover.
                    if (!allReadyIncluded.contains(albumName))
                    {
                        File albumPath = new File(albumCoverPath);
                        if (albumPath.exists() && albumName!=null)
                        {

                            // A second query per album counts every row with that display name,
                            // including rows whose file no longer exists; an album with 10 rows of
                            // which 2 files were deleted shows 10.
                            Cursor albumCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" =?", new String[]{albumName}, MediaStore.Images.Media.DATE_ADDED);

                            int count = albumCursor.getCount();
                            loadedAlbums.add(new Album(albumName,albumCoverPath,""+count));
                            allReadyIncluded.add(albumName);

                                albumCursor.close();

                        }
                    }
                }
                while (mediaCursor.moveToPrevious());
            }
            mediaCursor.close();
            // The shared list is refilled in place rather than reassigned, so an adapter already
            // holding albums sees the new contents.
            albums.clear();
            albums.addAll(loadedAlbums);

            // Albums are ordered by name ignoring case, so "beach" sorts before "Camera".
            Collections.sort(albums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Album  album1 = (Album)o1;
                    Album  album2 = (Album)o2;
                    return album1.getAlbumName().compareToIgnoreCase(album2.getAlbumName());
                }
            });
        }
    }

    /**
     * Runs the scan synchronously on whichever thread calls it, without the loading dialog or the
     * adapter setup that AlbumLoadTask performs afterwards.
     */
    public static void triggerAlbumLoad(PhotoSelectionForCollageActivity photoSelectionForCollageActivity) {
        photoSelectionForCollageActivity.loadAlbums();
    }


    // Loads the images of one album, keeping the selection state of images already shown
    public final void loadImages(String indexValue)
    {
        Cursor mediaCursor2;
        int rowCount;


        // Collects ids of images in the current list that are flagged selected and whose files
        // still exist; these flags carry over to rows with the same id in the newly loaded album.
        HashSet currentIds = new HashSet();
        if (images != null)
        {
            for (int i = 0, isize = images.size(); i < isize; i++)
            {
                Image image2 = (Image)images.get(i);
                File file1 = new File(image2.path);
                if (file1.exists())
                {
                    if (image2.isSelected)
                    {
                        currentIds.add(image2.id);
                    }
                }
            }
        }

        // Filters by display name, the same key loadAlbums uses, and then walks newest first as
        // the album scan does.
        mediaCursor2 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" =?",new String[]{indexValue},MediaStore.Images.Media.DATE_ADDED);
        rowCount = mediaCursor2.getCount();
        ArrayList<Image> loadedObjects = new ArrayList(rowCount);
        if (mediaCursor2.moveToLast())
        {
            do
            {
                // On interruption, images and the grid keep their previous content.
                if (Thread.interrupted())
                {
                    return;
                }
                long imageId = mediaCursor2.getLong(mediaCursor2.getColumnIndex(projection[3]));
                String bucketName = mediaCursor2.getString(mediaCursor2.getColumnIndex(projection[1]));
                String imagePath = mediaCursor2.getString(mediaCursor2.getColumnIndex(projection[2]));
                boolean isSelected = currentIds.contains(imageId);
                File check = new File(imagePath);
                // Rows whose file is missing on disk are dropped, so the grid can hold fewer
                // images than the album's displayed count.
                if (check.exists())
                {
                    loadedObjects.add(new Image(imageId, bucketName, imagePath, isSelected));
                }
            }
            while (mediaCursor2.moveToPrevious());
        }
        mediaCursor2.close();
        if (images == null)
        {
            images = new ArrayList();
        }
        // Cleared and refilled in place so the list reference held by the existing adapter stays
        // the same list.
        images.clear();
        images.addAll(loadedObjects);
        // A new adapter is set only when the album yields at least one image; for an empty result
        // the grid keeps its previous adapter over the now-empty shared list.
        if (images.size() > 0)
        {
            imageAdapter = null;
            imageAdapter = new ImageGridAdapter(hostActivity,images);
            imageGrid.setAdapter(imageAdapter);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so from the grid it returns to the album
     * list instead of finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * Every resume, including the first after onCreate, hides the grid and shows the album list,
     * so returning to this screen starts at the albums while earlier picks remain in
     * selectedPaths.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        imageGrid.setVisibility(View.GONE);
        albumListLayout.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getString(R.string.album));
    }
}
