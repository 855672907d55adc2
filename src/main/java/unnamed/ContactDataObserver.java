/*
 * Decides which follow-up the messaging service runs for each phone-book change it observes.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * Watches the phone book. Raw contacts above the stored max data id start a contact sync; other
 * changes check the display names of the contacts. Nothing runs while a sync is running.
 */
public class ContactDataObserver extends MessagingContentObserver {

    public ContactDataObserver(MessagingService service, Handler handler) {
        super(service, handler);
    }

    @Override
    void onContentChanged() {
        // A change seen while a sync is running is dropped, not queued, so no second sync starts
        // alongside the first.
        if (MessagingService.isContactSyncRunning(service)) {
            return;
        }
        if (ContactSyncHelper.getSyncedRawContactId(service) > MessagingService.getMaxDataId(service)) {
            MessagingService.callStartContactSync(service);
        } else {
            MessagingService.runCheckDisplayNameChange(service);
        }
    }
}
