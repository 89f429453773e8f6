/*
 * Robolectric tests of ActivityMyAlbum over pictures saved through ShareActivityTest.savePicture.
 * A MediaStoreProvider is registered on the "media" authority over a per-test temporary folder.
 * Each test saves three pictures with rising modification times, builds the activity and checks
 * the list order, the viewer a tap opens, and delete and share through both the multi-select
 * action mode and each picture's bottom sheet. setUp has to run before savePictures, and tearDown
 * clears the folder property again. AsyncTask work runs inline, so its results are in place once
 * the main looper has idled.
 */
package albevo.photo.collage.editor.grid.maker.photo_gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.providers.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.ShareActivityTest;
import app.collage.ui.AppConstants;

/** My Album over pictures saved by the app's own save path: list, viewer, multi-select, sheet. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyAlbumTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards, so pictures
     * from one test never reach the next.
     */
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();
    /**
     * Paths in save order: index 0 is red and the oldest, index 2 is blue and the newest.
     */
    private final List<String> saved = new ArrayList<>();

    @Before
    public void setUp() {
        // as the start command runs it: the media store also over a folder of the user's photos
        System.setProperty("media.folder", photos.getRoot().getPath());
        // "media" is MediaStore's authority, so the activity's content resolver calls reach this
        // provider. It is registered after the folder property is set.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Every AsyncTask then runs synchronously on the calling thread instead of on a background
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Saves red, green, blue, each a minute newer than the one before. */
    private void savePictures() throws Exception {
        // Three distinct colours, so a test can tell from a single pixel which picture is shown.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // a base name each: two saves in one millisecond would share a file name
            String path = ShareActivityTest.savePicture("picture" + i, colors[i]);
            // Times are 1_600_000_000_000 + i * 60_000: red at the base, green 60 s later, blue
            // 120 s later. Newest first is therefore saved 2, 1, 0.
            new File(path).setLastModified(1_600_000_000_000L + i * 60_000L);
            saved.add(path);
        }
    }

    @After
    public void tearDown() {
        // The system property lives for the whole JVM, so clearing it keeps it out of later test
        // classes.
        System.clearProperty("media.folder");
    }

    private static ActivityMyAlbum album(ActivityController<ActivityMyAlbum> controller) {
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // the grid is filled before any assertion.
        return controller.setup().get();
    }

    /**
     * Positions are grid positions, newest first: position 0 is saved.get(2) and position 2 is
     * saved.get(0).
     */
    private static void select(ActivityMyAlbum album, int... positions) {
        for (int position : positions) {
            album.gridView.setItemChecked(position, true);
        }
    }

    /**
     * Comparing every byte of the file with every byte read through the URI shows that the URI
     * resolves to exactly that file.
     */
    private static void assertReadable(ActivityMyAlbum album, Uri uri, String path) throws Exception {
        try (InputStream in = album.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void listsNewestFirstAcrossResumesAndATapOpensTheViewerThere() throws Exception {
        savePictures();
        ActivityController<ActivityMyAlbum> controller = Robolectric.buildActivity(ActivityMyAlbum.class);
        ActivityMyAlbum album = album(controller);
        // The expected order: blue, green, red.
        List<String> newestFirst = Arrays.asList(saved.get(2), saved.get(1), saved.get(0));
        assertEquals(newestFirst, album.imagePaths);
        // A pause and resume reloads the list, and it must come back without duplicates or a new
        // order.
        controller.pause().resume();
        assertEquals(newestFirst, album.imagePaths);
        assertEquals(3, album.gridView.getAdapter().getCount());

        // selectedIndex is preset to 2, and the assertion below shows that a tap on position 1
        // leaves it unchanged.
        album.selectedIndex = 2;
        // No view and id 1, so only position 1 counts: the green picture.
        album.gridView.performItemClick(null, 1, 1);
        assertEquals(2, album.selectedIndex);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(newestFirst, intent.getStringArrayListExtra(AppConstants.EXTRA_IMAGE_PATHS));

        // The viewer gets exactly the intent the album started, paths and start position included.
        MyPhotoGalleryActivity viewer = Robolectric.buildActivity(MyPhotoGalleryActivity.class, intent).setup().get();
        // The pager opens on item 1, the green picture's index in the path list.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        ImageView page = null;
        // ViewPager keeps neighbouring pages as children too. The page on screen is the one whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            View child = viewer.viewPager.getChildAt(i);
            if (child.getLeft() == viewer.viewPager.getScrollX()) {
                page = (ImageView) child;
            }
        }
        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // The centre pixel avoids any scaling border at the edges.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Thresholds rather than exact equality, since decoding and scaling can shift channel
        // values slightly.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 50 && Color.blue(pixel) < 50);
    }

    @Test
    public void withNoPicturesTheEmptyTextShows() {
        // Nothing is saved, so the media folder is empty.
        ActivityMyAlbum album = Robolectric.buildActivity(ActivityMyAlbum.class).setup().get();
        assertEquals(0, album.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void deleteRemovesExactlyTheSelectedFiles() throws Exception {
        savePictures();
        ActivityMyAlbum album = album(Robolectric.buildActivity(ActivityMyAlbum.class));
        // Positions 0 and 2 are blue and red, so only the green file should survive.
        select(album, 0, 2);
        album.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Idling runs whatever the delete posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(saved.get(2)).exists());
        assertTrue(new File(saved.get(1)).exists());
        assertFalse(new File(saved.get(0)).exists());
        // After the multi-select delete the activity is finishing.
        assertTrue(album.isFinishing());

        // one picture through its sheet, after the confirm dialog: newest first, the last is green
        album = album(Robolectric.buildActivity(ActivityMyAlbum.class));
        // A fresh activity lists only the surviving green picture.
        assertEquals(Arrays.asList(saved.get(1)), album.imagePaths);
        // getView builds a fresh row for position 0, and its more button opens bottomSheetDialog.
        album.gridView.getAdapter().getView(0, null, album.gridView).findViewById(R.id.imgMore).performClick();
        album.bottomSheetDialog.findViewById(R.id.llDialogdelete).performClick();
        // The file still exists after the sheet's delete: nothing is removed before the dialog is
        // confirmed.
        assertTrue(new File(saved.get(1)).exists());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(saved.get(1)).exists());
    }

    /** A media store that holds no row for the saved pictures, as for pictures it has not indexed. */
    public static class UnindexedMediaStore extends MediaStoreProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Zero rows affected, whatever the URI or selection.
            return 0;
        }
    }

    @Test
    public void deleteRemovesPicturesTheMediaStoreHasNotIndexed() throws Exception {
        savePictures();
        // Replaces the regular provider on "media". It is registered after savePictures, so the
        // saves still went through the regular one.
        Robolectric.setupContentProvider(UnindexedMediaStore.class, "media");
        ActivityMyAlbum album = album(Robolectric.buildActivity(ActivityMyAlbum.class));
        // Position 0 is the newest picture, saved.get(2).
        album.gridView.getAdapter().getView(0, null, album.gridView).findViewById(R.id.imgMore).performClick();
        album.bottomSheetDialog.findViewById(R.id.llDialogdelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(saved.get(2)).exists());

        // The new activity lists green and red, so position 1 is red, saved.get(0).
        album = album(Robolectric.buildActivity(ActivityMyAlbum.class));
        select(album, 1);
        album.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(saved.get(0)).exists());
        assertTrue(new File(saved.get(1)).exists());
    }

    @Test
    public void shareCarriesReadableUrisOfTheSelectedFiles() throws Exception {
        savePictures();
        ActivityMyAlbum album = album(Robolectric.buildActivity(ActivityMyAlbum.class));
        // Positions 0 and 2 are blue and red, so exactly two URIs are expected.
        select(album, 0, 2);
        album.actionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent multiple = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
        // The streams come in grid order: blue first, then red.
        ArrayList<Uri> uris = multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertReadable(album, uris.get(0), saved.get(2));
        assertReadable(album, uris.get(1), saved.get(0));

        // one picture through its sheet: the chooser of an ACTION_SEND
        album.gridView.getAdapter().getView(1, null, album.gridView).findViewById(R.id.imgMore).performClick();
        album.bottomSheetDialog.findViewById(R.id.llDialogshare).performClick();
        // The chooser intent carries the ACTION_SEND inside its EXTRA_INTENT extra.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertReadable(album, send.getParcelableExtra(Intent.EXTRA_STREAM), saved.get(1));
    }
}
