/*
 * Ordered states of an outgoing message, from CREATED through uploads, compression and database
 * updates.
 */
package unnamed;

enum SendProgressState {
	CREATED,
	THUMBNAIL_LOADED,
	UPLOADED,
	IMAGE_DB_UPDATED,
	VIDEO_COMPRESSED,
	VIDEO_DB_UPDATED
}
