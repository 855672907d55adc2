/*
 * Receives contact query results for a weakly held ContactsListFragment. When the result carries
 * the fragment's contact-count token and reports a count of zero or less, it shows that fragment's
 * invite dialog on the UI thread. Results for other tokens are ignored, as is any result arriving
 * after the fragment is gone.
 */
package unnamed;

import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Listener will be used to get contact count and launch invite dialog if necessary
 *
 */
public class ContactsQueryListener extends QugoDbQueryHelperListenerAdapter {

    //Basic variables
    WeakReference<ContactsListFragment> fragmentRef = null;

    /**
     * @param fragment {@link ContactsListFragment}
     */
    public ContactsQueryListener(ContactsListFragment fragment) {
        super();
        fragmentRef = new WeakReference<ContactsListFragment>(fragment);
    }

    /* (non-Javadoc)
     * @see com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter#onQueryContact(int, java.util.List)
     */
    @Override
    public void onQueryContact(int queryToken, List<QugoContact> contacts) {

        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }

        // The count query's first row carries the count, so contacts must hold at least one
        // element when the token matches.
        if ((queryToken == ContactsListFragment.getContactsCount(fragmentRef.get())) && (contacts.get(0).getCount() <= 0)) {

            //Kick an invite dialog
            Activity activity = fragmentRef.get().getActivity();
            // A detached fragment returns a null activity, and then no dialog is shown.
            if (activity == null) {
                return;
            }
            // runOnUiThread runs the dialog code on the main thread, at once if already there,
            // otherwise posted to it.
            activity.runOnUiThread(new Runnable() {
                /* (non-Javadoc)
                 * @see java.lang.Runnable#run()
                 */
                @Override
                public void run() {
                    ContactsListFragment.showInviteDialogFor(fragmentRef.get());
                }
            });
        }
    }
}
