/*
 * Combines the user-change and status callbacks with three of its own: load completion and two
 * text refreshes.
 */
package unnamed;

/**
 * The profile screen: user changes, privacy results and the refreshed texts.
 */
public interface ProfileUpdateListener extends UserChangeListener, StatusCallback {
    public void onLoadComplete();
    public void refreshStatusMessage(String statusMessage);
    public void refreshAccountInfo(String accountInfo);
}
