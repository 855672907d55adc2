/*
 * Runs the phone-book contact sync for the messaging service off the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Syncs the phone book contacts added since the stored max data id, then stores the new max id.
 * The service counts as syncing while the task runs.
 */
public class ContactSyncTask extends AsyncTask<String, Void, Void> {

    final MessagingService service;

    public ContactSyncTask(MessagingService service, Object marker) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The running flag is set before any work and cleared in finally, so it returns to false
        // even when processing throws.
        MessagingService.relayBoolean(service, true);
        try {
            ContactSyncHelper.processContactChanged(service, MessagingService.getActiveUser(service),
                    MessagingService.getMaxDataId(service));
            // This call runs only when processContactChanged returns normally; an exception skips
            // it.
            MessagingService.getMaxDataIdOfContact(service);
        } finally {
            MessagingService.relayBoolean(service, false);
        }
        return null;
    }
}
