/*
 * Content whose clear and initialize both drop the segment list for pool reuse.
 */
package unnamed;

import com.welvatix.common.messages.Content;

class PooledContent extends Content implements Recyclable
{

	@Override
	public void clear()
	{
		segments = null;
	}

	@Override
	public void initialize()
	{
		segments = null;
	}
}
