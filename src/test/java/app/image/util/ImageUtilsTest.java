/*
 * Checks several ImageUtils helpers against Robolectric's app and file system: the MyPref string
 * preferences, saving a bitmap to the album folder, the filter list, the ratio order, and how
 * sticker packs and pattern backgrounds count as downloaded. It also checks the stack blur and the
 * network check. Each test sets up its own files or bitmaps and mostly reads results back through
 * the platform rather than through ImageUtils.
 */
package app.image.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.Models.Ratio;
import jp.co.cyberagent.android.gpuimage.GPUImage;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesLiveInMyPrefAndDefaultToZero() {
        // A key that was never written reads as the string "0", not null.
        assertEquals("0", ImageUtils.getPrefString(app, "firstLaunchForPIPPhotocollage"));
        // the first launch writes its flag straight into "MyPref"
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("firstLaunchForPIPPhotocollage", "1").commit();
        assertEquals("1", ImageUtils.getPrefString(app, "firstLaunchForPIPPhotocollage"));
        // saveStringPref writes to the same MyPref file that getPrefString reads.
        ImageUtils.saveStringPref(app, "PipPath", "/data/template");
        assertEquals("/data/template", app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("PipPath", null));
    }

    @Test
    public void savedPictureLandsInTheAlbumFolder() throws Exception {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);

        String path = ImageUtils.saveBitmap(app, picture, "Collage");

        File album = new File(Environment.getExternalStorageDirectory(), "PhotoCollageEditor");
        // The album folder holds only the returned file, so saveBitmap wrote nothing else there.
        assertEquals(Arrays.asList(new File(path)), Arrays.asList(album.listFiles()));
        assertTrue(new File(path).getName().startsWith("Collage_"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(120, saved.getWidth());
        assertEquals(80, saved.getHeight());
        // The centre pixel must be near pure red. The loose bounds allow small changes from
        // encoding.
        assertTrue(Color.red(saved.getPixel(60, 40)) > 240 && Color.green(saved.getPixel(60, 40)) < 15);
    }

    @Test
    public void everyFilterButTheFirstChangesThePicture() {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A uniform colour lets the centre pixel stand for the whole picture.
        picture.eraseColor(Color.rgb(200, 120, 40));
        GPUImage gpuImage = new GPUImage(app);
        int count = ImageUtils.getFilters().size();
        for (int i = 0; i < count; i++) {
            // Effects are built by index, from 0 up to the size of getFilters, so index i picks
            // filter i.
            gpuImage.setFilter(ImageUtils.createEffect(app, i));
            int pixel = gpuImage.getBitmapWithFilterApplied(picture).getPixel(4, 4);
            if (i == 0) {
                // Filter 0 leaves the pixel as it was; every other index must change it.
                assertEquals(picture.getPixel(4, 4), pixel);
            } else {
                assertNotEquals("filter " + i, picture.getPixel(4, 4), pixel);
            }
        }
    }

    @Test
    public void ratiosInTheOrderTheCollageIndexes() {
        ArrayList<String> titles = new ArrayList<>();
        for (Ratio ratio : ImageUtils.getRatios()) {
            titles.add(ratio.getTitle());
        }
        // The order matters: the collage looks ratios up by their position in this list.
        assertEquals(Arrays.asList("1:1", "4:5", "5:4", "3:4", "4:3", "1:2", "2:1"), titles);
    }

    @Test
    public void packsCountAsDownloadedWhenTheirFilesAreThere() throws Exception {
        File stickers = new File(app.getFilesDir(), "photocollagestickers");
        new File(stickers, "love").mkdirs();
        // Two layouts count: a flat file named with the pack prefix, such as christmas_1.png, and
        // a folder named after the pack, such as love/1.png.
        assertTrue(new File(stickers, "christmas_1.png").createNewFile());
        assertTrue(new File(stickers, "love/1.png").createNewFile());
        assertEquals(1, ImageUtils.listStickerFiles("christmas", app).size());
        // Paths come back canonical, so the expected path is made canonical too.
        assertEquals(Arrays.asList(new File(stickers, "love/1.png").getCanonicalPath()),
                ImageUtils.listStickerFiles("love", app));
        // With no file for party, the list is empty rather than null.
        assertTrue(ImageUtils.listStickerFiles("party", app).isEmpty());

        File dots = new File(app.getFilesDir(), "PatternImage/Dots");
        // A non-empty PatternImage/Dots folder is what marks the Dots background as downloaded.
        // Stripes has no folder.
        dots.mkdirs();
        assertTrue(new File(dots, "tile.png").createNewFile());
        ArrayList<Background> backgrounds = ImageUtils.getPatternBackgrounds(app);
        // Color and Gradient come first, then the pattern backgrounds in a fixed order.
        assertEquals(Arrays.asList("Color", "Gradient", "Dots", "Stripes", "Checks"),
                Arrays.asList(backgrounds.get(0).getTitle(), backgrounds.get(1).getTitle(),
                        backgrounds.get(2).getTitle(), backgrounds.get(3).getTitle(), backgrounds.get(4).getTitle()));
        assertTrue(backgrounds.get(2).isDownload());
        assertFalse(backgrounds.get(3).isDownload());
    }

    @Test
    public void blurScalesAndSmoothsAnEdge() {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        // The left half is black and the right half white, so the only edge is at x = 20.
        for (int y = 0; y < 20; y++) {
            for (int x = 20; x < 40; x++) {
                picture.setPixel(x, y, Color.WHITE);
            }
        }
        // Scale 0.5 gives a 20 × 10 result, and radius 3 sets how far the blur spreads.
        Bitmap blurred = ImageUtils.stackBlur(picture, 0.5f, 3);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Pixel (10, 5) sits on the scaled edge, so it must come out grey, between the two sides.
        int edge = Color.red(blurred.getPixel(10, 5));
        assertTrue(edge > 60 && edge < 200);
        // Pixel 0 is 10 px from the edge, beyond the radius of 3, so it stays black.
        assertEquals(0, Color.red(blurred.getPixel(0, 5)));
    }

    @Test
    public void networkCheckNeedsAConnectedActiveNetwork() {
        // Robolectric starts with a connected active network. Clearing it must make the check
        // fail.
        assertTrue(ImageUtils.isNetworkConnected(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(ImageUtils.isNetworkConnected(app));
    }
}
