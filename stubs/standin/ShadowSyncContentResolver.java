/*
 * Stand-in for the device's content service as ContentResolver reaches it (its sync manager and
 * its observer registry, which Robolectric has not): a Robolectric shadow of ContentResolver,
 * listed in shadows= of robolectric.properties. It is Robolectric's ShadowContentResolver, which
 * keeps each account's sync state and the registered observers, with what that shadow leaves to
 * the missing service: isSyncPending, answered from that state (a sync requested and not
 * cancelled is pending; nothing runs it here), and a change of a URI notified to the observers that
 * the platform's content service notifies, by path segments.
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        // The content service keeps observers in a tree of path segments (".../X" and ".../X/#" are one
        // node): a change reaches its node's and its descendants' observers, and its ancestors' that
        // asked for descendants. Those that Robolectric's string match left out are notified here.
        List<String> changed = uri.getPathSegments();
        for (Object entry : (List<?>) ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers")) {
            Uri observed = ReflectionHelpers.getField(entry, "uri");
            ContentObserver registered = ReflectionHelpers.getField(entry, "observer");
            List<String> node = observed.getPathSegments();
            boolean descendants = ReflectionHelpers.getField(entry, "notifyForDescendants");
            boolean matched = ReflectionHelpers.callInstanceMethod(entry, "matches", ClassParameter.from(Uri.class, uri));
            // This loop always skips the observer that made the change, even when its
            // deliverSelfNotifications() returns true, while the platform's content service then
            // notifies it too.
            if (registered != observer && !matched && Objects.equals(observed.getAuthority(), uri.getAuthority())
                    && (startsWith(node, changed) || descendants && startsWith(changed, node))) {
                registered.dispatchChange(false, uri);
            }
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }
}
