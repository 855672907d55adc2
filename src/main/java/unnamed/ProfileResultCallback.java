/*
 * Callback given a boolean result and a StatusCallback, returning a boolean.
 */
package unnamed;

public interface ProfileResultCallback {
    public boolean handle(boolean result, StatusCallback callback);
}
