/*
 * Runs contact-profile work on the handler's thread, decoding the message kind from arg1 as an
 * ordinal of the message-type enum. Only a weak reference to the activity is kept, so queued
 * messages never keep a closed activity alive, and they are dropped once it has been collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.profile.ContactProfileActivity;

import java.lang.ref.WeakReference;

public class ContactProfileHandler extends Handler {

    private final WeakReference<ContactProfileActivity> activityRef;

    public ContactProfileHandler(ContactProfileActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        // arg1 must be a valid ordinal, or the values() indexing throws.
        ContactProfileMessageType msgType = ContactProfileMessageType.values()[inputMessage.arg1];
        ContactProfileActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (msgType) {
                case UPDATE_UI:
                    ContactProfileActivity.bindContactToViewsFor(activity);
                    break;
                case GET_CONTACT_INFO:
                    ContactProfileActivity.loadContactByTopicFor(activity, (String) inputMessage.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
