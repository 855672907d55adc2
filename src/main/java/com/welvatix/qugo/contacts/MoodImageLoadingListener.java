/*
 * Drives the fragment's mood image and progress bar while the image loader works. The progress bar
 * is shown when loading starts and hidden on completion, failure and cancellation. On failure or
 * cancellation the image is set to a blank-screen drawable. The views are reached through the
 * fragment's package-private fields.
 */
package com.welvatix.qugo.contacts;

import android.graphics.Bitmap;
import android.view.View;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class MoodImageLoadingListener extends SimpleImageLoadingListener
{
    final ContentCreationFragment fragment;

    MoodImageLoadingListener(ContentCreationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
        super.onLoadingCancelled(imageUri, view);
        fragment.moodProgress.setVisibility(View.INVISIBLE);
        fragment.moodImage.setImageResource(R.drawable.ic_qugo_blank_screens);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        super.onLoadingComplete(imageUri, view, loadedImage);
        fragment.moodProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        super.onLoadingFailed(imageUri, view, failReason);
        fragment.moodProgress.setVisibility(View.INVISIBLE);
        fragment.moodImage.setImageResource(R.drawable.ic_qugo_blank_screens);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
        // Made visible before the superclass call, unlike the other callbacks, which call the
        // superclass first.
        fragment.moodProgress.setVisibility(View.VISIBLE);
        super.onLoadingStarted(imageUri, view);
    }
}
