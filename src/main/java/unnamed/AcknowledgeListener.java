package unnamed;

/**
 * Callback invoked once the user presses OK on the alert, after the dialog is cancelled.
 */
public interface AcknowledgeListener {
    /**
     * Called, when user acknowledges message presented by the
     * implementor of this listener
     */
    void onAcknowledged();
}
