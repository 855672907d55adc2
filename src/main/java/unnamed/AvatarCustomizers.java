/*
 * Returns the AvatarCustomizer by delegating to ResourceManagerImpl.getInstance.
 */
package unnamed;

import android.content.Context;

public class AvatarCustomizers {
	
	public static AvatarCustomizer getService(Context context)
	{
		return ResourceManagerImpl.getInstance(context);
	}
	
	
}
