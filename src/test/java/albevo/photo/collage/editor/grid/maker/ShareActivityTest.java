/*
 * Checks the screen shown after a save with pictures written by ImageUtils.saveBitmap. savePicture
 * fills a 40 by 30 bitmap with one colour and returns the saved path, and start hands that path to
 * a fully set-up ShareActivity under AppConstants.EXTRA_IMAGE_PATH. One test follows the share
 * button to a chooser wrapping an ACTION_SEND intent whose content URI, under
 * ShareActivity.PROVIDER_AUTHORITY, reads back the saved file byte for byte. The other seeds two
 * share-app rows into PipDatabase before start and checks the screen's grid lists them in
 * insertion order.
 */
package albevo.photo.collage.editor.grid.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;
import app.image.util.ImageUtils;

/** The screen every save ends on: the saved picture, its share intent, the cached share apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** A picture saved the way the editing screens save theirs. */
    public static String savePicture(String name, int color) throws Exception {
        // FileProvider keeps its roots in a static cache, and each test has its own external folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The 40 by 30 size is what the first test checks on the shown bitmap, proving the picture
        // came through unscaled.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Returns the path saveBitmap wrote to, which start passes on and the first test reads
        // back.
        return ImageUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, name);
    }

    static ShareActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, path);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedPictureAndSharesItThroughAReadableUri() throws Exception {
        String path = savePicture("collage", Color.RED);
        ShareActivity activity = start(path);

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgShare)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The read grant lets the receiving app open the content URI without holding storage
        // permission itself.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(ShareActivity.PROVIDER_AUTHORITY, uri.getAuthority());
        // Opening the URI through the content resolver proves the provider maps it back to the
        // very file saved at path.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(path)), in.readAllBytes());
        }
    }

    @Test
    public void listsTheCachedShareApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PipDatabase db = new PipDatabase(app);
        for (String name : new String[] {"Alpha", "Beta"}) {
            com.brilezo.lib.models.Application ad = new com.brilezo.lib.models.Application();
            ad.setAppId(name);
            ad.setAppName(name);
            ad.setAppUrl("https://apps.example/" + name);
            db.insertShareAd(ad);
        }
        // The helper is closed before start so the activity opens the table with both rows
        // committed.
        db.close();

        GridView grid = start(savePicture("pip", Color.BLUE)).findViewById(R.id.gvShareApps);
        assertEquals(2, grid.getAdapter().getCount());
        // Row 1 is Beta, the second one inserted, so the grid keeps the table's insertion order.
        assertEquals("Beta", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.name)).getText().toString());
    }
}
