/*
 * Receives database results for the group-creation flow and moves the contact-selection fragment
 * forward. After the group row is inserted it hands the group to the fragment. When the matching
 * conversation insert finishes, it inserts topic conversations if GroupCreateCallback left
 * contactTopics, and otherwise finishes creation. When the batch insert with the expected token
 * finishes, it clears the topic state and finishes. Contact query results are appended to the
 * fragment's contact adapter.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.group.GroupContactSelectionFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupSelectionDbListener extends QugoDbQueryHelperListenerAdapter {

    private WeakReference<GroupContactSelectionFragment> fragmentRef;

    public GroupSelectionDbListener(GroupContactSelectionFragment fragment) {
        fragmentRef = new WeakReference<GroupContactSelectionFragment>(fragment);
    }

    @Override
    public void onError(int token, int code) {
        if (GroupContactSelectionFragment.isDebugEnabled()) {
            Log.e("GroupSelectionArrayAdapter", "Error Token =" +
                    "\t Code= " + token + code);
        }

        // Any database error only dismisses progress; the flow does not advance.
        if (fragmentRef != null && fragmentRef.get() != null) {
            GroupContactSelectionFragment.dismissProgress(fragmentRef.get());
        }
    }

    @Override
    public void onInsertGroup(int token, QugoContact groupContact, String contactName) {
        if (GroupContactSelectionFragment.isDebugEnabled()) {
            Log.d("GroupSelectionArrayAdapter", " DbQueryHelperListener onInsertGroup = ");
        }

        if (fragmentRef != null && fragmentRef.get() != null) {
            GroupContactSelectionFragment.onGroupInserted(fragmentRef.get(), groupContact);
        }
    }

    @Override
    public void onInsertConversation(int token, QugoConversation conversation) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            GroupContactSelectionFragment fragment = fragmentRef.get();
            // Only the result whose token matches the stored one is acted on, and resetting it to
            // -1 ignores repeats; for example, stored 7 and callback 7 is handled once, then
            // stored becomes -1.
            if (token == GroupContactSelectionFragment.getConversationToken(fragment)) {
                GroupContactSelectionFragment.dismissProgress(fragment);
                GroupContactSelectionFragment.setConversationToken(fragment, -1);
                if (fragment.contactTopics != null && fragment.contactTopics.size() > 0) {
                    GroupContactSelectionFragment.insertTopicConversations(fragmentRef.get());
                } else {
                    GroupContactSelectionFragment.finishGroupCreation(fragment);
                }
            }
        }
    }

    @Override
    public void onInsertConversations(int token, int returnCode) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            GroupContactSelectionFragment fragment = fragmentRef.get();

            // insertedCount holds the token expected for the batch insert, not a count; returnCode
            // is not checked.
            if (token == fragment.insertedCount) {
                fragment.insertedCount = -1;
                fragment.contactTopics = null;
                GroupContactSelectionFragment.finishGroupCreation(fragment);
            }
        }
    }

    @Override
    public void onQueryContact(int token, List<QugoContact> contacts) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            if (contacts != null && contacts.size() > 0) {

                // Sets the count to the adapter's current count plus the new rows before adding
                // them; 3 shown and 2 returned gives 5.
                GroupContactSelectionFragment.setContactCount(fragmentRef.get(), fragmentRef.get().contactAdapter.getCount() + contacts.size());
                for (QugoContact contact : contacts) {

                    if (GroupContactSelectionFragment.isDebugEnabled()) {
                        Log.v("GroupContactSelectionGragment", " onQueryContact contact name =  " + contact.getContact_name());
                    }
                    fragmentRef.get().contactAdapter.addContact(contact);
                }
            }
        }
    }
}
