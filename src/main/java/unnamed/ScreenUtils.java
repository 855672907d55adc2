/*
 * Screen classification from the current resources: whether the size class is large or bigger, and
 * which density bucket applies.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class ScreenUtils {

    private final static boolean debug = FeatureFlags.isFlagB();


    /**
     * Masks out the size bits, so both large and xlarge layouts return true.
     */
    public static boolean isLargeScreen(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getDensityBucket(Context ctx) {
        float density = ctx.getResources().getDisplayMetrics().density;

        DensityBucket screenDensity;
        // Ranges are closed at 4.0 and half-open below it. For example, density 2.625 falls in
        // XHDPI and returns ordinal 2.
        if (density >= 3.0 && density <= 4.0) {
          screenDensity = DensityBucket.XXHDPI;
        } else if (density >= 2.0 && density < 3.0) {
            screenDensity = DensityBucket.XHDPI;
        } else if (density >= 1.5 && density < 2.0) {
            screenDensity = DensityBucket.HDPI;
        } else if (density >= 1.5 && density < 2.0) {
            screenDensity = DensityBucket.HDPI;
        } else if (density >= 1.0 && density < 1.5) {
            screenDensity = DensityBucket.MDPI;
        } else
        {
            // Densities below 1.0, such as 0.75, or above 4.0 end here and return 0, the same
            // value as MDPI.
            if (debug)
                Log.e("ScreenUtils", "Invalid Resolution");
            return 0;
        }
        return screenDensity.ordinal();
    }

}
