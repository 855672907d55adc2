/*
 * Contract for pooled objects: ObjectPool calls clear when one is recycled and initialize each
 * time one is obtained.
 */
package unnamed;

public interface Recyclable {

    public void clear();

    public void initialize();
}
