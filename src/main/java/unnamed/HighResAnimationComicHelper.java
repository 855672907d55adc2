/*
 * Keeps the generation service bound after each result so several images can be made in a row; the
 * caller must call finish to unbind.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class HighResAnimationComicHelper extends HighResAnimationImgGenHelper {

    public HighResAnimationComicHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected void notifyResult(boolean status) {
        callback.onImageGenerated(imageData, status);
        // The service stays bound until finish() is called
    }

    public void finish() {
        unbind();
        if (debug) Log.i("HighResAnimationImgGenHelperComic", "finish: ");
    }

}
