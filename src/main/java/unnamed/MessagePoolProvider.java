/*
 * Lazily creates one MessagePoolImpl on the first call and returns that same one on every later
 * call.
 */
package unnamed;

public class MessagePoolProvider
{
	private static MessagePool instance = null;

	public static MessagePool getInstance()
	{
		if (instance == null)
		{
			instance = new MessagePoolImpl();
		}
		return instance;
	}
}
