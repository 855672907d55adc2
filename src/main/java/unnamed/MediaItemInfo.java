/*
 * Read-only name, size, type and timestamp returned by getItemInfo and downloadItem.
 */
package unnamed;

public interface MediaItemInfo {

	String getName();

	long getSize();

	int getType();

	long getTimestamp();

}
