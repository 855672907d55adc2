/*
 * Listener contract for controller events: every method receives the int token of the operation it
 * reports, and some also take a segment index, message id, image name or message text.
 */
package com.welvatix.controller.helper;

public interface ControllerCallback
{
	void onConversationPlayFinished(int _Token);

	void onCreatePlayScene(int _Token);

	void onFailed(int _Token, int _MessageId);

	void onGenerateConversationMessage(int _Token);

	void onPlayFinished(int _Token);

	void onSegmentChanged(int _Token, int _NewSegmentIndex);

	void onSegmentFinished(int _Token, int _NextSegmentToFinishIndex);

	void onShowImage(int _Token, String imageUniqueName);

	void onShowMessage(int _Token, String message);

	void onStopShowImage(int _Token);

	void onStopShowMessage(int _Token);

	void onStoppedPlay(int _Token);
}
