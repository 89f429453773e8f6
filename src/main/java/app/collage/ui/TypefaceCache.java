/*
 * Process-wide static map from a name to a loaded Typeface.
 */
package app.collage.ui;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    public static HashMap<String, Typeface> cache= new HashMap<>();
}
