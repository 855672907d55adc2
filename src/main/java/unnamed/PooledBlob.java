/*
 * Blob that resets its MIME type, thumbnail, URL, width and height so a pool can reuse it.
 */
package unnamed;

import com.welvatix.common.messages.Blob;

class PooledBlob extends Blob implements Recyclable
{

	@Override
	public void clear()
	{
		mimeType = null;
		thumbnail = null;
		url = null;
		width = 0;
		height = 0;
	}

	@Override
	public void initialize()
	{
		clear();
	}
}
