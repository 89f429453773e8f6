package app.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.Models.Filter;
import albevo.photo.collage.editor.grid.maker.Models.Ratio;
import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import albevo.photo.collage.editor.grid.maker.R;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Helpers every screen shares: the "MyPref" preferences, the network check, bitmaps (square crop,
 * blur, save), and the catalogues of ratios, colours, filters, sticker packs and pattern packs.
 *
 * Sticker images live in filesDir/photocollagestickers: a pack's files are those whose name starts
 * with the pack's directory name (the bundled pack is copied there flat) and those in a subfolder
 * of that name (a downloaded zip's entries). A pattern pack unzips into filesDir/PatternImage as
 * the folder of its title.
 */
public class ImageUtils {
    /**
     * A pack's flat files in STICKER_FOLDER are matched by name prefix, and a pack's subfolder has
     * the same name.
     */
    public static final String PREFS = "MyPref";
    public static final String STICKER_FOLDER = "photocollagestickers";
    public static final String PATTERN_FOLDER = "PatternImage";

    private static final String[] FILTER_NAMES =
            {"Original", "Bright", "Contrast", "Vivid", "Mono", "Hue", "Fade", "Noir"};
    private static final int[] FILTER_THUMBS = {R.drawable.filter_original, R.drawable.filter_bright,
            R.drawable.filter_contrast, R.drawable.filter_vivid, R.drawable.filter_mono,
            R.drawable.filter_hue, R.drawable.filter_fade, R.drawable.filter_noir};

    /** A "MyPref" string, "0" when it was never set (the first-launch flags test for "0"). */
    public static String getPrefString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void saveStringPref(Context context, String key, String value) {
        // commit() writes synchronously and blocks the calling thread, so the value is on disk
        // when this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** True when there is an active network and it is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connected only means a network link is up; it does not prove a server can be reached.
        return info != null && info.isConnected();
    }

    /** The centre square of the bitmap, as large as its shorter side. */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400 x 300 bitmap gives size 300 and offsets (50, 0).
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /**
     * A blurred copy of the bitmap scaled by scale: two box blurs of the radius in each direction,
     * which come close to a gaussian. A radius below 1 gives the scaled copy unblurred.
     */
    public static Bitmap stackBlur(Bitmap source, float scale, int radius) {
        // Both sides are at least 1, so a tiny source or scale still yields a bitmap; 1000 x 600
        // at 0.4 becomes 400 x 240.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // copy() gives a mutable ARGB_8888 bitmap, which setPixels needs and whose ints blurRows
        // reads as ARGB.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Each call blurs rows and transposes, so the pair blurs across and then down and ends
            // in the original orientation.
            blurRows(pixels, turned, w, h, radius);
            blurRows(turned, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** The background blur: there is no RenderScript here, so the same CPU blur on a smaller copy. */
    public static Bitmap renderScriptBlur(Bitmap image, Context context) {
        // Radius 10 at scale 0.4 spreads about as far as 25 px would on the full image, at a
        // fraction of the cost.
        return stackBlur(image, 0.4f, 10);
    }

    /** Box-blurs each row of src (w x h) and writes the result turned, into dst (h x w). */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        // div is the window length: a radius of 2 averages 5 pixels.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                // Seeds the sum for x = 0, with indices past either edge clamped, so edge pixels
                // repeat outward.
                int p = src[row + Math.min(w - 1, Math.max(i, 0))];
                // >>> keeps alpha positive; with >> an opaque alpha would sign-extend to a
                // negative number.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Index x * h + y transposes: source row y becomes destination column y.
                dst[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
                // Slides the window one pixel: the pixel leaving on the left is subtracted, the
                // one entering on the right added, both clamped to the row.
                int out = src[row + Math.max(x - r, 0)];
                int in = src[row + Math.min(x + r + 1, w - 1)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG to external storage's folder_name folder, which My Album lists,
     * as baseName_time.jpg, has the media store scan it, and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String baseName) throws IOException {
        // Needs storage write access; without it the FileOutputStream fails and the IOException
        // reaches the caller.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.folder_name));
        // An existing folder is reused; only a failed create throws.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, baseName + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives the least loss and the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The scan runs in the background; the path is returned before the gallery may see the
        // file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /** saveBitmap under the collage screen's name. */
    public static String saveImage(Context context, Bitmap bitmap, String baseName) throws IOException {
        return saveBitmap(context, bitmap, baseName);
    }

    /** The aspect ratios in the order CollageActivity.applyCaptureSize indexes them. */
    public static ArrayList<Ratio> getRatios() {
        return new ArrayList<>(Arrays.asList(new Ratio("1:1", R.drawable.ratio_1_1),
                new Ratio("4:5", R.drawable.ratio_4_5), new Ratio("5:4", R.drawable.ratio_5_4),
                new Ratio("3:4", R.drawable.ratio_3_4), new Ratio("4:3", R.drawable.ratio_4_3),
                new Ratio("1:2", R.drawable.ratio_1_2), new Ratio("2:1", R.drawable.ratio_2_1)));
    }

    /** Background colours. */
    public static ArrayList<Integer> getPrimaryColors() {
        return colors("#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
                "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E");
    }

    /** Text, text background and shadow colours. */
    public static ArrayList<Integer> getMaterialPalette() {
        return colors("#FFFFFF", "#000000", "#D32F2F", "#C2185B", "#7B1FA2", "#512DA8", "#303F9F",
                "#1976D2", "#0097A7", "#00796B", "#388E3C", "#AFB42B", "#FBC02D", "#F57C00", "#5D4037",
                "#616161", "#455A64");
    }

    private static ArrayList<Integer> colors(String... values) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String value : values) {
            colors.add(Color.parseColor(value));
        }
        return colors;
    }

    /** The filter strip; position i is the effect createEffect(context, i) makes. */
    public static ArrayList<Filter> getFilters() {
        ArrayList<Filter> filters = new ArrayList<>();
        // FILTER_NAMES and FILTER_THUMBS must keep the same length and order, since the loop reads
        // both by i.
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            filters.add(new Filter(FILTER_THUMBS[i], FILTER_NAMES[i]));
        }
        return filters;
    }

    public static GPUImageFilter createEffect(Context context, int position) {
        // 0 and any position outside 1 to 7 give the pass-through filter, so the picture stays as
        // it is.
        switch (position) {
            case 1:
                return new GPUImageBrightnessFilter(0.2f);
            case 2:
                return new GPUImageContrastFilter(1.6f);
            case 3:
                return new GPUImageSaturationFilter(1.8f);
            case 4:
                // Saturation 0 removes all colour, giving grey.
                return new GPUImageSaturationFilter(0f);
            case 5:
                return new GPUImageHueFilter(120f);
            case 6:
                // A group applies its filters in list order: here contrast is lowered first, then
                // brightness is raised.
                return new GPUImageFilterGroup(Arrays.asList(new GPUImageContrastFilter(0.7f), new GPUImageBrightnessFilter(0.1f)));
            case 7:
                return new GPUImageFilterGroup(Arrays.asList(new GPUImageSaturationFilter(0f), new GPUImageContrastFilter(1.6f)));
            default:
                return new GPUImageFilter();
        }
    }

    /** The names in an assets folder, such as "gradient". */
    public static ArrayList<String> listAssets(Context context, String folder) {
        ArrayList<String> names = new ArrayList<>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            // On an IOException the names gathered so far, usually none, are returned.
            e.printStackTrace();
        }
        return names;
    }

    /** The sticker packs; the first is the one bundled in assets/christmas. */
    public static ArrayList<StickerData> getStickers() {
        // The list order is the store's row order, which the store's sticker buttons look up by
        // position.
        return new ArrayList<>(Arrays.asList(
                new StickerData("christmas", R.drawable.sticker_christmas, "Christmas", "Free", R.drawable.sticker_christmas),
                new StickerData("love", R.drawable.sticker_love, "Love", "120 KB", R.drawable.sticker_love),
                new StickerData("party", R.drawable.sticker_party, "Party", "150 KB", R.drawable.sticker_party)));
    }

    /** The image paths of a sticker pack; empty when it is not downloaded. */
    public static ArrayList<String> listStickerFiles(String directoryName, Context context) throws IOException {
        File folder = new File(context.getFilesDir(), STICKER_FOLDER);
        ArrayList<String> paths = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorted so sticker order is stable; listFiles returns no fixed order.
            Arrays.sort(files);
            for (File file : files) {
                // Prefix match: "love" would also take a flat file such as "lovely1.png".
                if (file.isFile() && file.getName().startsWith(directoryName)) {
                    // getCanonicalPath is why this method can throw IOException.
                    paths.add(file.getCanonicalPath());
                }
            }
        }
        // Flat files come first, then the subfolder's; a missing subfolder adds nothing.
        paths.addAll(listFiles(new File(folder, directoryName)));
        return paths;
    }

    /** The pattern packs of the store, each marked downloaded when its folder holds files. */
    public static ArrayList<Background> getBannerBackgrounds(Context context) {
        return new ArrayList<>(Arrays.asList(patternPack(context, "Dots", R.drawable.pattern_dots, "180 KB"),
                patternPack(context, "Stripes", R.drawable.pattern_stripes, "150 KB"),
                patternPack(context, "Checks", R.drawable.pattern_checks, "160 KB")));
    }

    private static Background patternPack(Context context, String title, int image, String size) {
        // A read error counts as not downloaded.
        return new Background(title, image, size, image, !listPatternImages(title, context).isEmpty());
    }

    /** The background categories: plain colour, gradient, then the pattern packs. */
    public static ArrayList<Background> getPatternBackgrounds(Context context) {
        ArrayList<Background> backgrounds = new ArrayList<>();
        // Colour and gradient ship with the app, so they are always marked available.
        backgrounds.add(new Background("Color", R.drawable.bg_color, "", R.drawable.bg_color, true));
        backgrounds.add(new Background("Gradient", R.drawable.bg_gradient, "", R.drawable.bg_gradient, true));
        backgrounds.addAll(getBannerBackgrounds(context));
        return backgrounds;
    }

    /** The tile images of a downloaded pattern pack; empty when it is not downloaded. */
    public static ArrayList<String> listPatternFiles(String title, Context context) throws IOException {
        return listFiles(new File(new File(context.getFilesDir(), PATTERN_FOLDER), title));
    }

    public static ArrayList<String> listPatternImages(String title, Context context) {
        try {
            return listPatternFiles(title, context);
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The tiles are small, so each is its own thumbnail, in the same order as the images. */
    public static ArrayList<String> listPatternThumbs(String title, Context context) {
        return listPatternImages(title, context);
    }

    private static ArrayList<String> listFiles(File folder) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped; only files directly in the folder are listed.
                if (file.isFile()) {
                    paths.add(file.getCanonicalPath());
                }
            }
        }
        return paths;
    }
}
