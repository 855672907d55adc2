package com.welvatix.qugo.group;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.utils.ImageCaptureUtils;

import unnamed.CropData;
import unnamed.ImageClickListener;
import unnamed.ResourcePaths;

/**
 * First step of a new group: its name and picture. The picture comes from the image capture
 * dialog (gallery 1000, camera 1001, avatar 1002) through the crop screen (2); name and picture
 * are kept by the host activity, then the member selection follows.
 */
public class GroupCreationFragment extends Fragment implements View.OnClickListener {

    public WeakReference<Context> contextRef = null;
    private CropData host = null;
    private ImageView groupImageView = null;
    private View imageNotificationView = null;
    private EditText groupNameText = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contextRef = new WeakReference<Context>(activity.getApplicationContext());
        host = (CropData) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.group_creation_fragment, container, false);
        ImageClickListener imageClickListener = new ImageClickListener(this);
        groupImageView = (ImageView) rootView.findViewById(R.id.group_imageView);
        groupImageView.setOnClickListener(imageClickListener);
        imageNotificationView = rootView.findViewById(R.id.group_customise_image_notfication);
        imageNotificationView.setOnClickListener(imageClickListener);
        groupNameText = (EditText) rootView.findViewById(R.id.group_creation_name);
        String name = host.getStatusMessage();
        if (name != null)
            groupNameText.setText(name);
        if (host.getBitmap() != null)
            groupImageView.setImageBitmap(host.getBitmap());
        Button nextButton = (Button) rootView.findViewById(R.id.group_creation_next);
        nextButton.setOnClickListener(this);
        return rootView;
    }

    /** Opens the image capture dialog; its results come back to this fragment. */
    public void onGroupImageClicked() {
        ImageCaptureUtils imageUtils = new ImageCaptureUtils();
        imageUtils.setTargetFragment(this, 0);
        imageUtils.show(getActivity().getSupportFragmentManager(), "Launchgallery");
    }

    /** The capture dialog was closed without a choice: the notice shows again. */
    public void onImagePickerCancelled() {
        if (imageNotificationView != null)
            imageNotificationView.setVisibility(View.VISIBLE);
    }

    public static View getImageNotificationView(GroupCreationFragment fragment) {
        return fragment.imageNotificationView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            onImagePickerCancelled();
            return;
        }
        if (requestCode == 1000 || requestCode == 1001 || requestCode == 1002) {
            Uri uri = data.getData();
            if (requestCode == 1002 && data.getExtras() != null) {
                // The avatar picker returns no URI: the frame is the stored animation image
                // <animation images path for category and tag>/<packid>/<animationName>.png.
                String animationName = data.getExtras().getString("animationName", null);
                String packId = data.getExtras().getString("packid", null);
                host.setTaskId(animationName);
                QugoUser user = ((QugoApplication) getActivity().getApplication()).getActiveUser();
                if (uri == null && animationName != null && user != null) {
                    String tag = String.valueOf(user.getUser_avatar_string().trim().hashCode());
                    uri = Uri.parse(ResourcePaths.getAnimationImagesPath2(user.getCustomized_avatar_category() + "", tag)
                            + File.separator + packId + File.separator + animationName + ".png");
                }
            } else {
                // A picked photo replaces an earlier avatar choice.
                host.setTaskId(null);
            }
            if (uri != null) {
                host.setImageUri(uri);
                Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
                cropIntent.setData(uri);
                cropIntent.putExtra("qugogallery", requestCode == 1002);
                cropIntent.putExtra("isGroup", true);
                startActivityForResult(cropIntent, 2);
            }
        } else if (requestCode == 2) {
            // The crop geometry, by position: image rect 0 to 3, crop window 4 to 7, image size 8, 9.
            ArrayList<Integer> rects = data.getIntegerArrayListExtra("cropRect");
            if (rects != null && rects.size() == 10) {
                host.setCropRect(new Rect(rects.get(0), rects.get(1), rects.get(2), rects.get(3)));
                host.setPreviewRect(new Rect(rects.get(4), rects.get(5), rects.get(6), rects.get(7)));
                host.setOutputSize(rects.get(8), rects.get(9));
            }
            byte[] image = data.getByteArrayExtra("image");
            if (image != null && image.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                host.setBitmap(bitmap);
                groupImageView.setImageBitmap(bitmap);
            }
        }
    }

    /** Next: the name is kept by the host and the member selection replaces this step. */
    @Override
    public void onClick(View v) {
        String name = groupNameText.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(getActivity(), R.string.group_creation, Toast.LENGTH_SHORT).show();
            return;
        }
        host.setImagePath(name);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.group_contact_create, new GroupContactSelectionFragment());
        ft.addToBackStack(null);
        ft.commit();
    }
}
