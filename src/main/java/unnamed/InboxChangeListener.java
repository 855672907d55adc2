/*
 * Single-method callback that signals that content has changed.
 */
package unnamed;

public interface InboxChangeListener {
    void notifyChanged();
}
