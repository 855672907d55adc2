/*
 * Dialog fragment offering a list of image sources. onAttach keeps a weak reference to the host
 * activity. onCreateView fills a list from the attachment_image_list array and installs the click
 * and dismiss listeners, and a tap calls one of the three open methods. Each open method starts
 * its activity for result from the target fragment when one is set, otherwise from the host
 * activity, so that caller receives the result. Cancelling the dialog notifies a
 * GroupCreationFragment target.
 */
package com.welvatix.qugo.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.camerautils.TakePhotoActivity;
import com.welvatix.qugo.group.GroupCreationFragment;
import com.welvatix.qugo.imageview.GridViewAvatarImageActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.GenericIntents;
import unnamed.ThemeSelectorAdapter;

public class ImageCaptureUtils extends DialogFragment {

    ArrayAdapter<String> adapter;
    /**
     * Filled in by onAttach. The open methods call get() on it, so they expect the fragment to be
     * attached.
     */
    WeakReference<Activity> activityRef = null;

    final void openGridViewAvatar() {
        Intent intent = new Intent(activityRef.get(), GridViewAvatarImageActivity.class);
        // With a target fragment, that fragment's onActivityResult receives request code 1002;
        // without one, the host activity's does.
        if (getTargetFragment() == null) {
            activityRef.get().startActivityForResult(intent, 1002);
        } else {
            this.getTargetFragment().startActivityForResult(intent, 1002);
        }
    }

    final void openCamera() {
        Intent intent = new Intent(activityRef.get(), TakePhotoActivity.class);
        if (getTargetFragment() == null) {
            activityRef.get().startActivityForResult(intent, 1001);
        } else {
            this.getTargetFragment().startActivityForResult(intent, 1001);
        }
    }

    final void openPicker() {
        if (getTargetFragment() == null) {
            activityRef.get().startActivityForResult(GenericIntents.createImagePickerIntent(),
                    1000);
        } else {
            this.getTargetFragment().startActivityForResult(GenericIntents.createImagePickerIntent(),
                    1000);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a GroupCreationFragment target hears about the cancel; other targets and the
        // no-target case get no callback.
        if (getTargetFragment() != null && getTargetFragment() instanceof GroupCreationFragment) {
            ((GroupCreationFragment) getTargetFragment()).onImagePickerCancelled();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features have to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ListView view = (ListView) inflater.inflate(R.layout.theme_dialog, container);
        String[] themeStrings = getResources().getStringArray(R.array.attachment_image_list);
        ArrayList<String> stringlist = new ArrayList<String>(Arrays.asList(themeStrings));
        // The same layout id is passed to the adapter as its row resource.
        adapter = new ThemeSelectorAdapter(getActivity(), R.layout.theme_dialog, stringlist);

        view.setAdapter(adapter);

        view.setOnItemClickListener(new ImageCaptureItemClickListener(this));
        getDialog().setOnDismissListener(new ImageCaptureDismissListener(this));
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null)
            return;
    }

}
