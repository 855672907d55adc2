/*
 * Item click handler for the image-source list: position 0 opens the avatar grid, 1 the image
 * picker and 2 the camera, each through ImageCaptureUtils.
 */
package com.welvatix.qugo.utils;

import android.view.View;
import android.widget.AdapterView;

class ImageCaptureItemClickListener implements AdapterView.OnItemClickListener {

    final ImageCaptureUtils utils;

    ImageCaptureItemClickListener(ImageCaptureUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (position == 0) {
            utils.openGridViewAvatar();
        }

        if (position == 1) {
            utils.openPicker();

        }
        if (position == 2) {
            utils.openCamera();
        }

        // Runs for every tap, including positions past 2 that start nothing, so the dialog closes
        // after any tap.
        utils.getDialog().dismiss();
    }
}
