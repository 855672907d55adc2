/*
 * Dismiss listener that ImageCaptureUtils attaches to its dialog; it keeps the fragment so the
 * callback can check whether a target fragment is set.
 */
package com.welvatix.qugo.utils;

import android.content.DialogInterface;

class ImageCaptureDismissListener implements DialogInterface.OnDismissListener {

    final ImageCaptureUtils utils;

    ImageCaptureDismissListener(ImageCaptureUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (utils.getTargetFragment() == null)
            return;
    }

}
