/*
 * Segment that resets its id, text, animation id and blob on clear and initialize, for pooling.
 */
package unnamed;

import com.welvatix.common.messages.Segment;

class PooledSegment extends Segment implements Recyclable
{

	@Override
	public void clear()
	{
		id = 0;
		text = null;
		animationID = null;
		blob = null;
	}

	@Override
	public void initialize()
	{
		clear();
	}
}
