/*
 * Click listener that calls stop(true) on its ConversationPlayer without keeping the player alive;
 * once the player has been collected, clicks do nothing.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

class WeakClickListener implements View.OnClickListener
{
	WeakReference<ConversationPlayer> targetRef;

	WeakClickListener(ConversationPlayer conversationPlayer)
	{
		this.targetRef = new WeakReference<ConversationPlayer>(
		    conversationPlayer);
	}

	@Override
	public void onClick(View v)
	{
		ConversationPlayer target = null;
		if (targetRef != null)
			target = targetRef.get();
		if (target != null)
		{
			target.stop(true);
		}
	}
}
