/*
 * Lists the font files in assets/fonts once, when the loader is built, sorted by name. It turns a
 * chosen name into a Typeface through the static TypefaceCache map, so a repeat request for the
 * same name reuses the Typeface it already made.
 */
package app.collage.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.collage.ui.TypefaceCache;

/** The fonts in assets/fonts: their file names, and each one's Typeface, loaded once. */
public class FontLoader {

    public final AssetManager assets;
    public List<String> fontNames = new ArrayList<>();

    public FontLoader(Resources resources) {
        assets = resources.getAssets();
        try {
            String[] files = assets.list("fonts");
            if (files != null) {
                // Sorting gives the font list a fixed alphabetical order, whatever order list()
                // returns.
                Arrays.sort(files);
                fontNames.addAll(Arrays.asList(files));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = TypefaceCache.cache.get(name);
        if (typeface == null) {
            // name must be a file name in assets/fonts; the folder is prefixed here.
            typeface = Typeface.createFromAsset(assets, "fonts/" + name);
            TypefaceCache.cache.put(name, typeface);
        }
        return typeface;
    }
}
