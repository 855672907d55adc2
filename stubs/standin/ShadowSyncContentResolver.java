/*
 * Stand-in for the device's sync manager as ContentResolver reaches it (the system's content
 * service, which Robolectric has not): a Robolectric shadow of ContentResolver, listed in shadows=
 * of robolectric.properties. It is Robolectric's ShadowContentResolver, which keeps each account's
 * sync state, with the one call that shadow leaves to the missing service: isSyncPending, answered
 * from that state (a sync requested and not cancelled is pending; nothing runs it here).
 */
package standin;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        Status status = getStatus(account, authority);
        return status != null && status.syncRequests > 0;
    }
}
