/*
 * Carries the server's answer to a group-creation request back to the contact-selection fragment.
 * Failure callbacks dismiss the progress indicator and map the error code to a toast. The
 * member-list callback stores the new group locally through the fragment's query helper and
 * records which topics already exist; GroupSelectionDbListener later reads those topics. The media
 * callbacks only dismiss progress. Each UI step first checks that the weakly held fragment still
 * exists, so a reply arriving after the fragment is gone leaves it untouched.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.group.GroupContactSelectionFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupCreateCallback extends EmptyContactSyncListener {

    /**
     * Weak, so a slow server reply does not keep a closed fragment in memory.
     */
    private WeakReference<GroupContactSelectionFragment> fragmentRef;

    public GroupCreateCallback(GroupContactSelectionFragment fragment) {
        fragmentRef = new WeakReference<GroupContactSelectionFragment>(fragment);
    }

    @Override
    public void onAltDoneWithCodes(int serverResponseCode, int errorCode, int maxLimit) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            GroupContactSelectionFragment.dismissProgress(fragmentRef.get());
            if (GroupContactSelectionFragment.isLogEnabled()) {
                Log.e("GroupContactSelectionGragment", "onGroupCreationFailed failed errorCode = "
                        + errorCode + " token = " + serverResponseCode + " memberLimit ="
                        + maxLimit);
            }
            // Code 507 shows the member-limit text followed by a space and maxLimit; a limit of
            // 50, for example, appends " 50".
            if (errorCode == 507) {
                String message = fragmentRef.get().getResources().getString(R.string.group_member_limit)
                        + " " + maxLimit;

                // Cancels any toast still on screen before replacing it, so only the newest
                // message stays visible.
                if (GroupContactSelectionFragment.getToast(fragmentRef.get()) != null) {
                    GroupContactSelectionFragment.getToast(fragmentRef.get()).cancel();
                }

                GroupContactSelectionFragment.setToast(fragmentRef.get(), Toast.makeText(fragmentRef.get().getActivity(),
                        message, Toast.LENGTH_SHORT));
                GroupContactSelectionFragment.getToast(fragmentRef.get()).show();
            } else {
                // Every other code gets the generic server-error text.
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.server_response_error);
            }

        }
    }

    @Override
    public void onErrorWithCode(int token, int serverResponse) {
        if (fragmentRef != null && fragmentRef.get() != null) {

            GroupContactSelectionFragment.dismissProgress(fragmentRef.get());

            // The context comes from the fragment's stored context reference rather than
            // getActivity(), and the new toast replaces the stored one without cancelling it
            // first.
            GroupContactSelectionFragment.setToast(fragmentRef.get(), Toast.makeText((Context) GroupContactSelectionFragment.getContextRef(fragmentRef.get()).get(),
                    R.string.couldnot_connect, Toast.LENGTH_SHORT));

            GroupContactSelectionFragment.getToast(fragmentRef.get()).show();

        }
    }

    @Override
    public void onFailedWithCode(int serverResponseCode, int errorCode) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            GroupContactSelectionFragment.dismissProgress(fragmentRef.get());
            if (GroupContactSelectionFragment.isLogEnabled()) {
                Log.e("GroupContactSelectionGragment", "onGroupCreationFailed failed errorCode = "
                        + errorCode + " token = " + serverResponseCode);
            }
            // Each listed code picks its own message; 502 and 429 share the busy text, and any
            // unlisted code falls back to the generic error.
            if (errorCode == 401) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_unauthoried);
            } else if (errorCode == 404) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_member_not_found);
            } else if (errorCode == 409) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_creation_already_done);
            } else if (errorCode == 412) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_lower_version);
            } else if (errorCode == 502) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_server_busy);
            } else if (errorCode == 400) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_cannot_create);
            } else if (errorCode == 429) {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.group_server_busy);
            } else {
                GroupContactSelectionFragment.showToast(fragmentRef.get(), R.string.server_response_error);
            }
        }
    }

    @Override
    public void onGroupContactMembers(int pendingTaskId, QugoContact groupContact, List<QugoGroupContact> contacts,
                                      List<QugoContact> otherUsers, List<String> existingTopics) {
        // When logging is on, contacts must be non-null here, since its size is read before any
        // check.
        if (GroupContactSelectionFragment.isLogEnabled()) {
            Log.v("GroupContactSelectionGragment", " onGroupCreated contacts size = "
                    + contacts.size());
        }
        if (GroupContactSelectionFragment.isLogEnabled()) {
            Log.v("GroupContactSelectionGragment", " onGroupCreated groupContact = "
                    + groupContact);
        }
        if (fragmentRef != null && fragmentRef.get() != null) {
            try {
                // The image is only logged; nothing else in this method uses it.
                if (groupContact.getContact_image() != null) {

                    if (GroupContactSelectionFragment.isLogEnabled()) {
                        Log.e("onGroupCreated", "onGroupCreated"
                                + groupContact.getContact_image());
                    }
                }
                // Inserts the group, its member contacts and a pending task typed as
                // created-by-admin, tagged with the fragment's group token; the null argument is
                // passed through unchanged.
                GroupContactSelectionFragment.getQueryHelper(fragmentRef.get())
                        .createInsertGroup(GroupContactSelectionFragment.getGroupToken(fragmentRef.get()), groupContact, contacts,
                                null, QugoPendingTaskContract.PENDING_TASK_TYPE.GROUP_CREATED_BY_ADMIN.ordinal());
                // An empty list is stored as null, so GroupSelectionDbListener only needs a
                // null-and-size test to choose between inserting topic conversations and finishing
                // creation.
                if (existingTopics != null && existingTopics.size() > 0) {
                    fragmentRef.get().contactTopics = existingTopics;
                } else {
                    fragmentRef.get().contactTopics = null;

                }
            } catch (QugoDbException e) {
                // If the insert throws, the trace is printed and contactTopics keeps its previous
                // value.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMediaNamed(long taskId, String responseCode, MediaType mediaType) {
        if (GroupContactSelectionFragment.isDebugEnabled()) {
            Log.v("GroupContactSelectionGragment", " fileUplaoed= " + responseCode);
        }

        // Whatever the response code, a named-media result only dismisses the progress indicator.
        if (fragmentRef != null && fragmentRef.get() != null) {

            GroupContactSelectionFragment.dismissProgress(fragmentRef.get());

        }
    }

    @Override
    public void onMediaInfo(long taskId, String fileUploaded, int offset, MediaType mediaType) {
        if (GroupContactSelectionFragment.isDebugEnabled()) {
            Log.v("GroupContactSelectionGragment", " fileUplaoed= " + fileUploaded + "error"
                    + offset);
        }
        // A media-info result likewise only ends the progress indicator; the offset is just
        // logged.
        if (fragmentRef != null && fragmentRef.get() != null) {

            GroupContactSelectionFragment.dismissProgress(fragmentRef.get());

        }
    }

}
