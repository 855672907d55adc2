/*
 * Failed upload outcome: an error code and whether retrying is allowed.
 */
package unnamed;

class UploadResult {
    int errorCode;
    boolean retryable;
}
