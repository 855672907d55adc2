/*
 * Gives bound clients the service through a weak reference, so the binder never keeps the service
 * alive. getService returns null once the service has been collected or release has run. release
 * clears and drops the reference, and repeated calls do nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * The binder that the messaging service hands out in onBind. It holds the service weakly, and
 * release drops it when the service is destroyed.
 */
public class MessagingBinder<T> extends Binder {

    private WeakReference<T> serviceRef;

    /**
     * The context is the service itself; only the service is kept.
     */
    public MessagingBinder(T service, Context context) {
        this.serviceRef = new WeakReference<T>(service);
    }

    public T getService() {
        // The null check lets getService work after release without throwing.
        return serviceRef == null ? null : serviceRef.get();
    }

    public void release() {
        if (serviceRef != null) {
            serviceRef.clear();
            serviceRef = null;
        }
    }
}
