/*
 * Receives the contact-presence messages sent by ContactCursorCallbacks and updates a contacts
 * fragment held through a WeakReference. Because the reference is weak, queued messages do not
 * keep the fragment alive and are dropped once it is gone. arg1 must be a valid ContactsPresence
 * ordinal, or the values() lookup throws.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.contacts.ContactsListFragment;

import java.lang.ref.WeakReference;

public class ContactsListHandler extends Handler {
    private final WeakReference<ContactsListFragment> fragmentRef;

    public ContactsListHandler(ContactsListFragment fragment) {
        this.fragmentRef = new WeakReference<ContactsListFragment>(fragment);

    }

    @Override
    public void handleMessage(Message msg) {

        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }

        ContactsPresence value = ContactsPresence.values()[msg.arg1];
        ContactsListFragment fragment = fragmentRef.get();

        switch (value) {
        // No contacts refreshes the empty state and returns without notifying the adapter; the
        // other two known values go on to notifyDataSetChanged.
        case NO_CONTACTS_PRESENT:
            ContactsListFragment.refreshEmptyState(fragment);
            return;
        case CONTACTS_PRESENT:
            ContactsListFragment.hideEmptyLayout(fragment);
            break;
        case NON_QUGO_CONTACTS_PRESENT:
            break;
        default:
            return;

        }
        fragment.adapter.notifyDataSetChanged();
    }
}
