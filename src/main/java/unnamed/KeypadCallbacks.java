package unnamed;

import java.util.List;

/**
 * Lets keypad pages report taps, long presses and scroll touches, toggle animations, open the
 * store and ask about pending downloads.
 */
public interface KeypadCallbacks
{
	void onAnimationPlay(String categoryId, String animationId);
	void onAnimationLongPress(String categoryId, String animationId);
	void setAnimationsEnabled(boolean enabled);
	int getAnimationCount();
	List<ConversationAnimationItem> getAnimations();
	void openStore();
	void onScrollTouch();
	boolean isPendingDownload();
}
