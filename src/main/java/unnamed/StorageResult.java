/*
 * Outcome of a storage operation: SUCCESS or one failure cause.
 */
package unnamed;

public enum StorageResult {
	SUCCESS,
	SDCARD_UNMOUNTED,
	SIZE_EXCEEDED,
	CORRUPT,
	OUT_OF_MEMORY,
	UNKNOWN
}
