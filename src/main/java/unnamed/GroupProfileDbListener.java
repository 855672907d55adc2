/*
 * Applies database query and update results to the group profile fragment. Results carry a token;
 * some handlers compare it with a token stored on the fragment, and onInsertConversations and
 * onQueryContact reset that token to -1 after a match, so a later result with the same token is
 * ignored. Loaded group contacts are stored with setGroup and then pushed to the name, image and
 * member views. The fragment is held weakly, and each callback does nothing once it has been
 * collected.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.group.GroupProfileFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupProfileDbListener extends QugoDbQueryHelperListenerAdapter {

    private WeakReference<GroupProfileFragment> fragmentRef;


    public GroupProfileDbListener(GroupProfileFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onAddedGroupContact(int aToken, QugoGroupContact aQugoGroup) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            if (GroupProfileFragment.isDebugLogEnabled())
                Log.v("GroupProfileActivity", " onAddedGroupContact contact = " + aQugoGroup);
            GroupProfileFragment.dismissProgress(fragmentRef.get());
        }
    }

    @Override
    public void onDeleteGroup(int token, QugoContact mGroup) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            ((QugoApplication)fragmentRef.get().getActivity().getApplication()).dispatchTopicChange(mGroup.getContact_pub_topic());
            Intent returnIntent = new Intent();
            returnIntent.putExtra("UserExited", true);

            // setResult has to precede finish for the caller to receive RESULT_OK with UserExited
            // set to true.
            fragmentRef.get().getActivity().setResult(Activity.RESULT_OK, returnIntent);
            fragmentRef.get().getActivity().finish();
        }
    }

    @Override
    public void onError(int aToken, int mError) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            if (GroupProfileFragment.isDebugLogEnabled())
                Log.e("GroupSelectionArrayAdapter", "Error Token =\t Code= " + aToken + mError);
            GroupProfileFragment.dismissProgress(fragmentRef.get());
        }
    }

    @Override
    public void onInsertConversations(int aToken, int result) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            GroupProfileFragment fragment = fragmentRef.get();
            // Only the insert the fragment is waiting for closes the progress; resetting
            // conversationId to -1 makes any later result with the old token a no-op.
            if (aToken == fragment.conversationId) {
                fragment.conversationId = -1;
                GroupProfileFragment.dismissProgress(fragmentRef.get());
            }
        }
    }


    @Override
    public void onQueryContact(int token, List<QugoContact> contactList) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            if (token == GroupProfileFragment.getContactQueryToken(fragmentRef.get())) {
                // Only a result with exactly one row is applied; a null list, zero rows or several
                // rows leave the group unchanged.
                if (contactList != null && contactList.size() == 1) {
                    QugoContact contact = contactList.get(0);
                    if (GroupProfileFragment.isDebugLogEnabled())
                        Log.e(GroupProfileFragment.getLogTag(fragmentRef.get()), "onQueryGroupByTopic" + GroupProfileFragment.getGroup(fragmentRef.get()));
                    if (contact != null) {
                        // The views read getGroup after setGroup, so they show the newly loaded
                        // contact; the options menu, admin button and notification switch are then
                        // brought in line with it.
                        GroupProfileFragment.setGroup(fragmentRef.get(), contact);
                        GroupProfileFragment.updateGroupName(fragmentRef.get(), GroupProfileFragment.getGroup(fragmentRef.get()));
                        GroupProfileFragment.updateGroupImage(fragmentRef.get(), GroupProfileFragment.getGroup(fragmentRef.get()));
                        GroupProfileFragment.updateGroupMembers(fragmentRef.get(), GroupProfileFragment.getGroup(fragmentRef.get()));

                        ((FragmentActivity) GroupProfileFragment.getActivityRef(fragmentRef.get()).get()).invalidateOptionsMenu();
                        fragmentRef.get().updateAdminButton();
                        GroupProfileFragment.setNotificationEnabled(fragmentRef.get(), GroupProfileFragment.getGroup(fragmentRef.get()).isContactNotificationEnabled());
                    }
                    else {
                        if (GroupProfileFragment.isDebugLogEnabled())
                            Log.e(GroupProfileFragment.getLogTag(fragmentRef.get()), "Invalid Contact");
                    }
                }
                // The token is cleared whenever it matched, even when no row was applied, so the
                // query no longer counts as pending.
                GroupProfileFragment.setContactQueryToken(fragmentRef.get(), -1);
            }
        }
    }




    @Override
    public void onQueryDownloadedMediaForContact(int aToken,List<QugoDownloadedMedia> mDownloadedMedia) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            if (GroupProfileFragment.isDebugLogEnabled())
                Log.e("onQueryDownloadedImageForContact", "Image Count" + mDownloadedMedia.size());
            GroupProfileFragment.showDownloadedMedia(fragmentRef.get(), mDownloadedMedia);
        }
    }

    @Override
    public void onQueryGroupByTopic(int token, QugoContact group, List<QugoContact> contacts) {
        int c = contacts.size();
        if (GroupProfileFragment.isDebugLogEnabled())
            Log.e(GroupProfileFragment.getLogTag(fragmentRef.get()), "onQueryGroupByTopic" + group.getContact_name());

        if(fragmentRef != null && fragmentRef.get() != null) {
            // Unlike onQueryContact, this result is applied without a token check, and it does not
            // refresh the admin button or the notification setting.
            GroupProfileFragment.setGroup(fragmentRef.get(), group);
            GroupProfileFragment.updateGroupName(fragmentRef.get(), group);
            GroupProfileFragment.updateGroupImage(fragmentRef.get(), group);
            GroupProfileFragment.updateGroupMembers(fragmentRef.get(), group);

            ((FragmentActivity) GroupProfileFragment.getActivityRef(fragmentRef.get()).get()).invalidateOptionsMenu();
        }
    }



    @Override
    public void onRemovedGroupContact(int aToken, QugoGroupContact aQugoGroupContact) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            GroupProfileFragment.dismissProgress(fragmentRef.get());
        }
    }

    @Override
    public void onUpdateContact(int aToken, int resultCode) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // A matching notification update is only logged; no state changes.
            if (aToken == GroupProfileFragment.getNotificationUpdateToken(fragmentRef.get())) {
                if (GroupProfileFragment.isDebugLogEnabled())
                    Log.i("GroupProfileActivity", "SoundNotification set");
            }
        }
    }

    @Override
    public void onUpdatedGroupImage(int aToken, QugoContact group) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // The new group is stored but the image view is not refreshed here, whereas
            // onUpdatedGroupName also refreshes the name view.
            GroupProfileFragment.setGroup(fragmentRef.get(), group);
            GroupProfileFragment.dismissProgress(fragmentRef.get());
        }
    }

    @Override
    public void onUpdatedGroupName(int aToken, QugoContact group) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            GroupProfileFragment.setGroup(fragmentRef.get(), group);
            GroupProfileFragment.updateGroupName(fragmentRef.get(), group);
        }

    }

}
