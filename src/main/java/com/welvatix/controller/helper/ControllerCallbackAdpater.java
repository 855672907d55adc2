package com.welvatix.controller.helper;

/**
 * Empty implementation of every ControllerCallback method, so a subclass overrides only the events
 * it cares about. A method added to the interface needs an empty body here too, or this
 * non-abstract class stops compiling.
 */
public class ControllerCallbackAdpater implements ControllerCallback
{
	@Override
	public void onConversationPlayFinished(int _Token)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onCreatePlayScene(int _Token)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onFailed(int _Token, int _MessageId)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onGenerateConversationMessage(int _Token)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onPlayFinished(int _Token)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onSegmentChanged(int _Token, int _NewSegmentIndex)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onSegmentFinished(int _Token, int _NextSegmentToFinishIndex)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onShowImage(int _Token, String imageUniqueName)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onShowMessage(int _Token, String message)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onStopShowImage(int _Token)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onStopShowMessage(int _Token)
	{
		// Left For Child Class to Implement
	}

	@Override
	public void onStoppedPlay(int _Token)
	{
		// Left For Child Class to Implement
	}
}
