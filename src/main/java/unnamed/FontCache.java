/*
 * Caches typefaces by asset path in a static Hashtable, so each asset is loaded at most once per
 * process in the normal case and later calls return the same object.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces from the app's assets, each file created once and then shared by every widget.
 */
public class FontCache {

    private static final Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String assetPath) {
        // A null path throws here, because Hashtable accepts no null keys.
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            // A path not yet cached is loaded from the assets and stored. Later calls with the
            // same path skip this step.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
