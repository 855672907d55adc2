/*
 * A single callback that receives a state number whenever that state changes.
 */
package unnamed;

/**
 * Told whether the animation store has new content: state 1 means an update is available.
 */
public interface ContactListenerCallback {
    public void onStoreStateChanged(int state);
}
