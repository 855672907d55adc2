package unnamed;

import com.welvatix.qugo.db.dao.QugoAnimation;

import java.util.List;

/**
 * Listener for the results of storing downloaded animation data.
 */
public interface AnimationListener {

	public void onStarted();
	
	/**
	 * AnimationDownloadResponseHandler answers this by reporting a failure with status code 600.
	 */
	void onFinished();
	
	/**
	 * @param packId animation-pack id
	 * @param animations the stored animations
	 */
	void onAnimationsLoaded(final String packId, final List<QugoAnimation> animations);
	
	
}
