package unnamed;

import android.animation.Animator;
import android.view.ViewGroup;

import com.welvatix.controller.messageinterface.MobiMessageInterface;

import java.util.ArrayList;

/**
 * Pool-able class that holds the state of a single play request: the list item
 * view, the token, the conversation id and status, the play and stop flags and
 * the animations started for that request.
 */
class PlayRequest implements Recyclable
{
	int conversationId;
	ViewGroup listItemView;
	int token;
	int conversationStatus;
	/**
	 * Restored to "0" by clear(), so a recycled request starts with the same value as a new one.
	 */
	String stringValue = "0";
	boolean playInitiated = false;
	boolean stopCalled = false;
	boolean stopRequested = false;
	MobiMessageInterface messageInterface;
	ArrayList<Animator> associatedAnimations = null;

	PlayRequest()
	{
		// Created once per instance. cancelAnimations() empties it instead of replacing it, so a
		// pooled request keeps reusing the same list.
		associatedAnimations = new ArrayList<Animator>();
	}

	/**
	 * cancelAnimations cancel all the animations in this list, then clear the
	 * entire animation list.
	 */
	public void cancelAnimations()
	{
		// Every animator is cancelled before the list is cleared, so nothing started for this
		// request keeps running after recycling.
		for (Animator animator : associatedAnimations)
		{
			animator.cancel();
		}
		associatedAnimations.clear();
	}

	/**
	 * clear cancels any animations and clears the animation list. It also sets
	 * the playInitiated boolean to false and the conversation_id value to 0,
	 * drops the message interface and the list item view, sets stopRequested
	 * and stopCalled to false, the token to -1 and the string value to "0".
	 */
	@Override
	public void clear()
	{
		cancelAnimations();
		conversationId = 0;
		playInitiated = false;
		messageInterface = null;
		listItemView = null;
		stopRequested = false;
		stopCalled = false;
		// After clear() the token is -1, the conversation id is 0 and all flags are false.
		token = -1;
		stringValue = "0";
	}

	/**
	 * Resets only the conversation id and the play flag. Every other field keeps whatever clear()
	 * or the last user left.
	 */
	@Override
	public void initialize()
	{
		conversationId = 0;
		playInitiated = false;
	}

	@Override
	public String toString()
	{
		return "PlayRequestParams [listItemView=" + listItemView + ", " + "token=" +
				token + "conversation_id=" + conversationId + ", " +
				"conversation_status=" + conversationStatus +
				", playInitiated=" + playInitiated + ", stopCalled=" +
				stopCalled + ", stopRequested=" + stopRequested +
				", associatedAnimations=" + associatedAnimations + "]";
	}
}
