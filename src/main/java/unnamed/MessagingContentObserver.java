/*
 * Funnels both onChange overloads into one abstract hook, so a subclass runs its service routine
 * whichever overload the platform calls and whatever URI changed. The handler passed in decides
 * which thread that hook runs on.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.welvatix.qugo.messaging.MessagingService;

/**
 * A content observer of the messaging service: every change of its URI runs one hook of the
 * service, which posts the matching ClientEvent to the service's handler.
 */
public abstract class MessagingContentObserver extends ContentObserver {

    final MessagingService service;

    public MessagingContentObserver(MessagingService service, Handler handler) {
        // The platform runs onChange on this handler's thread; with a null handler it runs on a
        // binder thread.
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Older platforms call only this overload, so it is routed through the two-argument one to
        // keep a single path.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onContentChanged();
    }

    abstract void onContentChanged();
}
