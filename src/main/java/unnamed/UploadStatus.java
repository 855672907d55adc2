/*
 * Holds one int field with no synchronization, so it gives no thread safety of its own.
 */
package unnamed;

/**
 * Mutable int holder that starts at 0.
 */
class UploadStatus {

  int value = 0;

}
