/*
 * A single callback that carries the new number of selected rows but not which rows they are.
 */
package unnamed;

/**
 * Told by the contacts adapter how many rows are selected after each change.
 */
public interface SyncStateListener {
    public void onSelectionCountChanged(int count);
}
