/*
 * Reuses objects to limit allocation. obtain takes the most recently recycled free object, or asks
 * the factory for a new one, and calls initialize on it either way. recycle calls clear and stores
 * the object only when the free list has room and does not already hold it. Both methods lock on
 * the free list, so they can be called from any thread.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectPool<T extends Recyclable> {
    private final static boolean debug = FeatureFlags.isFlagB();
    /**
     * Free objects only. Objects handed out by obtain are not tracked.
     */
    private final List<Recyclable> freeObjects;
    private final int maxSize;
    private final Factory<T> factory;

    public ObjectPool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        // The synchronized list locks on itself, the same monitor as the explicit synchronized
        // blocks below, so both guard the same state.
        this.freeObjects = Collections.synchronizedList(new ArrayList<Recyclable>(maxSize));
    }

    public T obtain() {
        synchronized (freeObjects) {
            if (debug)
                Log.v("RecyclerPool", " obtain called ");
            Recyclable recyclable;
            if (freeObjects.isEmpty()) {
                if (debug)
                    Log.v("RecyclerPool", " obtain isEmpty ");
                recyclable = factory.create();
            } else {
                if (debug)
                    Log.v("RecyclerPool",
                            " obtain NOT isEmpty freeObject.size() = " + freeObjects.size());
                // Taking from the end is LIFO and avoids shifting the list.
                recyclable = freeObjects.remove(freeObjects.size() - 1);
            }
            // Runs for both new and reused objects, so the factory need not initialize them.
            recyclable.initialize();
            if (debug)
                Log.v("RecyclerPool", " obtain recyclable returned = " + recyclable);
            return (T) recyclable;
        }
    }

    public void recycle(Recyclable recycleable) {
        synchronized (freeObjects) {
            if (debug)
                Log.v("RecyclerPool", " recycle  recycleable = " + recycleable);
            if (freeObjects.size() < maxSize) {
                // contains compares by equals and scans the list, so objects that are equal but
                // distinct also count as already pooled.
                if (!freeObjects.contains(recycleable)) {
                    recycleable.clear();
                    freeObjects.add(recycleable);
                    if (debug)
                        Log.v("RecyclerPool", " recycle  recycleable = " + recycleable
                                + " added to pool ");
                } else {
                    // A repeat recycle dumps the stack whether or not debug is set, and the object
                    // is not added again.
                    Thread.dumpStack();
                    if (debug)
                        Log.v("RecyclerPool", " recycle  recycleable = " + recycleable
                                + " multiple add tries ");
                }
            } else {
                // Once maxSize free objects are held, extra ones are neither cleared nor kept.
                if (debug)
                    Log.v("RecyclerPool", " recycle  recycleable = " + recycleable
                            + " NOT added to pool ");
            }
        }
    }

}
