/*
 * A single method, getCount, reports an int count to whoever holds the listener.
 */
package unnamed;

/**
 * A screen whose inbox list hands the chosen topics back to it: the inbox mode (see
 * InboxListFragment).
 */
public interface ForwardSelectionListener {
    public int getCount();
}
