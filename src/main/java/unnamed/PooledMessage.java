/*
 * Message that resets its id, content and avatars on clear and initialize, for pooling.
 */
package unnamed;

import com.welvatix.common.messages.Message;

class PooledMessage extends Message implements Recyclable
{

	@Override
	public void clear()
	{
		id = 0;
		content = null;
		cAvatars = null;
	}

	@Override
	public void initialize()
	{
		clear();
	}
}
