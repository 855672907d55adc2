/*
 * Callbacks through which the resource installer reports installs, progress, warnings, errors and
 * completion.
 */
package unnamed;

public interface InstallerListener {
    void onPackInstalled(String packName);
    void onComplete();
    void onProgress(int progress);
    void onError(int message);
    void onFailure();
    void onWarning(int message);
}
