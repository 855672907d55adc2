/*
 * A single-method callback for a failed privacy update; it carries no details of the failure.
 */
package unnamed;

/**
 * Told when a privacy change could not be sent.
 */
public interface StatusCallback {
    public void onPrivacyUpdateFailed();
}
