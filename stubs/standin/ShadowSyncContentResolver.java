/*
 * Stand-in for the device's content service as ContentResolver reaches it (its sync manager and
 * its observer registry, which Robolectric has not): a Robolectric shadow of ContentResolver,
 * listed in shadows= of robolectric.properties. It is Robolectric's ShadowContentResolver, which
 * keeps each account's sync state and the registered observers, with what that shadow leaves to
 * the missing service: isSyncPending, answered from that state (a sync requested and not
 * cancelled is pending; nothing runs it here), and a change of a URI notified to the observers of
 * its descendants too, as the platform's content service notifies them.
 */
package standin;

import android.accounts.Account;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.List;
import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        Status status = getStatus(account, authority);
        return status != null && status.syncRequests > 0;
    }

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        String below = uri.getPath() + "/";
        for (Object entry : (List<?>) ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers")) {
            Uri observed = ReflectionHelpers.getField(entry, "uri");
            ContentObserver registered = ReflectionHelpers.getField(entry, "observer");
            if (registered != observer && Objects.equals(observed.getAuthority(), uri.getAuthority())
                    && observed.getPath() != null && observed.getPath().startsWith(below)) {
                registered.dispatchChange(false, uri);
            }
        }
    }
}
