package unnamed;

/**
 * Makes a fresh object of the pooled type when ObjectPool has none free.
 */
public interface Factory<T extends Recyclable> {

    public T create();
}
