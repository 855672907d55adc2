/*
 * Handler that turns queued messages into fragment work. Only CONTACT_QUERY triggers a query, and
 * the fragment is held weakly.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.group.GroupProfileFragment;

import java.lang.ref.WeakReference;


public class GroupProfileHandler extends Handler {


    private final WeakReference<GroupProfileFragment> fragmentRef;


    public GroupProfileHandler(GroupProfileFragment fragment) {

        fragmentRef   = new WeakReference<>(fragment);

    }

    @Override
    public void handleMessage(Message msg) {

        // arg1 0 maps to CONTACT_QUERY, and 1 maps to REQUERY_GROUP, which falls to default and
        // does nothing. A value outside 0..1 throws ArrayIndexOutOfBoundsException before the
        // fragment check.
        ContactRequestType type = ContactRequestType.values()[msg.arg1];

        if(fragmentRef != null && fragmentRef.get() != null) {
            switch (type) {

                case CONTACT_QUERY:
                    GroupProfileFragment.queryContact(fragmentRef.get());
                    break;

                default:
                    break;
            }
        }

    }

}
