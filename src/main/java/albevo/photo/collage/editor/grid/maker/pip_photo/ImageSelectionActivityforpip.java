/*
 * onCreate reads the extras and starts LoadAlbumsTask, which queries the media store off the main
 * thread and fills the album list with AlbumListAdapter. loadAlbumImages fills images on the
 * calling thread and sets a new ImageGridAdapter, whose cells each call onImagePicked with their
 * path. onImagePicked either returns the path to the caller or writes it to preferences and starts
 * PIPActivity, then closes the picker. Back from the grid returns to the album list; back from the
 * list leaves.
 */
package albevo.photo.collage.editor.grid.maker.pip_photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import albevo.photo.collage.editor.grid.maker.Models.Album;
import albevo.photo.collage.editor.grid.maker.Models.Image;
import albevo.photo.collage.editor.grid.maker.R;
import app.collage.ui.AppConstants;
import app.pip.listeners.PipExitDialogCancelListener;
import app.pip.listeners.PipGalleryItemClickListener;

/**
 * The PIP photo picker: the media store's albums, then the photos of the tapped one. A pick opens
 * PIPActivity on the template named by the "currentPipName" extra, handing the photo over in the
 * "YourApp" preferences (selectedImgList_size, selectedImgList_0) where PIPActivity reads it; when
 * started for a replacement photo ("secondarySelection", request 259) the pick goes back in
 * AppConstants.selectedImagePath with RESULT_OK.
 */
public class ImageSelectionActivityforpip extends AppCompatActivity {
    /**
     * Column order both queries depend on: index 0 is the bucket id, 1 the album display name and
     * 2 the file path.
     */
    public final String[] projection = {"bucket_id", "bucket_display_name", "_data"};
    public ArrayList<Album> albums = new ArrayList<>();
    public ArrayList<Image> images = new ArrayList<>();
    public View albumListLayout;
    public ListView albumList;
    public GridView imagesGrid;
    public Animation slideUpAnimation, slideDownAnimation;
    public String albumName;
    public TextView toolbarTitle;
    public String currentPipName;
    public boolean secondarySelection;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pip_image_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(R.string.album);

        Intent intent = getIntent();
        currentPipName = intent.getStringExtra("currentPipName");
        // Without the extra, the template name falls back to a string resource.
        if (currentPipName == null) {
            currentPipName = getString(R.string.temp_name);
        }
        // true when started to replace a photo; onImagePicked then only hands back the path.
        secondarySelection = intent.getBooleanExtra("secondarySelection", false);

        albumListLayout = findViewById(R.id.llListView);
        albumList = findViewById(R.id.listViewAlbumName);
        imagesGrid = findViewById(R.id.gridViewImages);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        albumList.setOnItemClickListener(new PipGalleryItemClickListener(this));
        // The task keeps a reference to this activity and writes into its fields when it finishes.
        new LoadAlbumsTask(this).execute();
    }

    /** The photos of the album with this display name, newest first, into the grid. */
    public void loadAlbumImages(String bucketName) {
        // Cleared first so that opening another album replaces the grid's photos instead of adding
        // to them.
        images.clear();
        // Rows come oldest first and the loop walks from the last row back, so the grid lists the
        // newest photo first.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "bucket_display_name =?", new String[]{bucketName}, "date_added");
        if (query != null) {
            for (boolean more = query.moveToLast(); more; more = query.moveToPrevious()) {
                String path = query.getString(2);
                // Rows whose file no longer exists are skipped.
                if (new File(path).exists()) {
                    images.add(new Image(query.getLong(0), new File(path).getName(), path, false));
                }
            }
            query.close();
        }
        imagesGrid.setAdapter(new ImageGridAdapter());
    }

    /** A tapped photo: back to the editor that asked for it, or on to PIPActivity. */
    public void onImagePicked(String path) {
        // For a replacement, the caller reads the path from the shared static field after
        // RESULT_OK.
        if (secondarySelection) {
            AppConstants.selectedImagePath = path;
            setResult(Activity.RESULT_OK);
        } else {
            // commit writes synchronously, so the values are in place before PIPActivity starts
            // and reads them.
            getSharedPreferences("YourApp", MODE_PRIVATE).edit()
                    .putInt("selectedImgList_size", 1)
                    .putString("selectedImgList_0", path)
                    .commit();
            startActivity(new Intent(this, PIPActivity.class).putExtra("currentPipName", currentPipName));
        }
        // Finishes in both branches, so the picker does not stay in the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        // From the photo grid back goes to the album list; from the list it leaves.
        if (imagesGrid.getVisibility() == View.VISIBLE) {
            imagesGrid.startAnimation(slideDownAnimation);
            imagesGrid.setVisibility(View.GONE);
            albumListLayout.startAnimation(slideUpAnimation);
            albumListLayout.setVisibility(View.VISIBLE);
            toolbarTitle.setText(R.string.album);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar arrow behaves like the back key, so it also steps from the grid back to the
        // album list.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /** Reads the albums (one per bucket, newest photo as cover, sorted by name) off the main thread. */
    public static class LoadAlbumsTask extends AsyncTask<Void, Void, ArrayList<Album>> {
        public final ImageSelectionActivityforpip activity;

        public LoadAlbumsTask(ImageSelectionActivityforpip activity) {
            this.activity = activity;
        }

        @Override
        public ArrayList<Album> doInBackground(Void... voids) {
            // Every image, oldest first; the loop walks it backwards, so the first row met for
            // each album is its newest photo and becomes the cover.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    activity.projection, null, null, "date_added");
            // A null cursor yields a null result, which onPostExecute shows as the storage error
            // dialog.
            if (cursor == null) {
                return null;
            }
            ArrayList<Album> found = new ArrayList<>();
            HashSet<String> names = new HashSet<>();
            for (boolean more = cursor.moveToLast(); more; more = cursor.moveToPrevious()) {
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                // names.add is false for a name already seen, so there is one album per display
                // name; rows with a null name or a missing file are skipped.
                if (name != null && new File(path).exists() && names.add(name)) {
                    // Counts every media-store row with that display name, without checking
                    // whether the files exist.
                    Cursor count = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            activity.projection, "bucket_display_name =?", new String[]{name}, null);
                    found.add(new Album(name, path, String.valueOf(count.getCount())));
                    count.close();
                }
            }
            cursor.close();
            // Case-insensitive by album name, so the list does not follow the date order used
            // above.
            found.sort((a, b) -> a.getAlbumName().compareToIgnoreCase(b.getAlbumName()));
            return found;
        }

        @Override
        public void onPostExecute(ArrayList<Album> found) {
            // The dialog cannot be cancelled, only closed with its OK button.
            if (found == null) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.sdcard_error)
                        .setPositiveButton(R.string.ok_btn, new PipExitDialogCancelListener(this))
                        .setCancelable(false)
                        .show();
                return;
            }
            // The list is filled on the main thread, then a new adapter bound to this activity
            // shows it.
            activity.albums.clear();
            activity.albums.addAll(found);
            activity.albumList.setAdapter(activity.new AlbumListAdapter());
        }
    }

    public class AlbumListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int i) {
            return albums.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pip_album, parent, false);
            ((TextView) row.findViewById(R.id.album_name)).setText(albums.get(i).getAlbumName());
            ((TextView) row.findViewById(R.id.album_total)).setText("(" + albums.get(i).getAlbumCount() + ")");
            // The cover is the path of the album's newest photo, with a placeholder until it
            // loads.
            Glide.with(parent.getContext()).load(albums.get(i).getAlbumCover())
                    .placeholder(R.drawable.icon_placeholder).into((ImageView) row.findViewById(R.id.album_img));
            return row;
        }
    }

    public class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return images.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ImageView cell = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pip_image, parent, false);
            String path = images.get(i).path;
            // Each cell keeps the path of its own photo for the click.
            cell.setOnClickListener(v -> onImagePicked(path));
            Glide.with(parent.getContext()).load(path).placeholder(R.drawable.icon_placeholder).into(cell);
            return cell;
        }
    }
}
