/*
 * Checks object recycling two ways: the pool from MessagePoolProvider must hand a released Message
 * back by identity with its content cleared, and an ObjectPool of capacity one must keep only the
 * first recycled object, then build a new one through its Factory once the pool is empty.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;

import org.junit.Test;

/** The recycling pools behind MessagePoolProvider (ObjectPool with the Recyclable pooled beans). */
public class ObjectPoolTest {

    /** A released message comes back on the next obtain, cleared. */
    @Test
    public void releasedMessageIsHandedBackCleared() {
        MessagePool pool = MessagePoolProvider.getInstance();
        Message message = pool.obtainMessage();
        message.setId(9);
        message.setContent(new Content());
        pool.releaseMessage(message);

        Message again = pool.obtainMessage();

        assertSame(message, again);
        assertNull(again.getContent());
    }

    /** A full pool keeps no more, and an object recycled twice is kept once. */
    @Test
    public void fullPoolDropsAndDoubleRecycleKeepsOne() {
        ObjectPool<PooledContent> pool = new ObjectPool<PooledContent>(new Factory<PooledContent>() {
            @Override
            public PooledContent create() {
                return new PooledContent();
            }
        }, 1);
        PooledContent first = pool.obtain();
        PooledContent second = pool.obtain();
        pool.recycle(first);
        pool.recycle(first);
        pool.recycle(second);

        // Trace: first fills the single slot, so the repeat recycle of first and the recycle of
        // second both find the pool full; this obtain gives first back, and the next one finds the
        // pool empty and calls create.
        assertSame(first, pool.obtain());
        PooledContent fresh = pool.obtain();
        assertNotSame(first, fresh);
        assertNotSame(second, fresh);
    }
}
