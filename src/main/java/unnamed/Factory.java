package unnamed;

/**
 * Makes a fresh object when ObjectPool has none free; T is not enforced on the result.
 */
public interface Factory<T> {

    public Recyclable create();
}
