/*
 * Sends clicks on the group profile screen to fragment actions, chosen by the clicked view's id.
 * One listener can serve all these views, and clicks on any other id are ignored.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.group.GroupProfileFragment;

public class GroupProfileClickListener implements View.OnClickListener {

    final GroupProfileFragment fragment;

    public GroupProfileClickListener(GroupProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_media_gridlayout:
                GroupProfileFragment.openMediaGallery(fragment);
                break;
            // The notifier view and the group image itself start different actions: the capture
            // dialog here, and the image click handler below.
            case R.id.group_profile_imageview_notifier:
                fragment.openImageCaptureDialog();
                break;
            case R.id.group_profile_imageView:
                GroupProfileFragment.onGroupImageClicked(fragment);
                break;
            case R.id.ego_group_profile_chat_name:
                GroupProfileFragment.editGroupName(fragment);
                break;
            case R.id.group_ct_delete_group:
                GroupProfileFragment.deleteGroup(fragment);
                break;
            case R.id.group_contacts_add_friends:
                fragment.openAddContact();
                break;
            case R.id.conversation_image_gallery_text_view:
                GroupProfileFragment.openGallery(fragment);
                break;
            // The gallery and camera text views belong to the image-source choice and call their
            // own static fragment entries.
            case R.id.conversation_image_camera_text_view:
                GroupProfileFragment.openCamera(fragment);
                break;
            default:
                break;
        }
    }
}
