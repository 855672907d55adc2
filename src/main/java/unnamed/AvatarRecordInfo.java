/*
 * Read-only record data, including key, URL, position, dimensions, timestamps and duration,
 * consumed by AvatarCustomizer.downloadItem.
 */
package unnamed;

public interface AvatarRecordInfo {

	String getTitle();

	String getKey();

	int getWidth();

	int getX();

	int getHeight();

	int getY();

	long getCreatedAt();

	String getUrl();

	long getModifiedAt();

	long getFileSize();

	int getFrameCount();

	long getDuration();

	String getDescription();

}
