/*
 * Two outcomes: a sync that could not start, and a sync that finished.
 */
package unnamed;

/**
 * Told by the main screen how a phone-book sync it requested ended.
 */
public interface ContactSyncResultListener {
    public void onSyncCannotStart();
    public void onSyncFinished();
}
