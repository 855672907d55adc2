/*
 * Describes one avatar image request: owner, animation, icon size, scale, the default and fallback
 * appliers, and a load listener. Its identity is taskKey, built from owner id, animation id and
 * forceReload; taskKey serves as the PNG cache key and drives equality and hashing.
 */
package unnamed;

import android.util.Log;
import android.widget.ImageView;

import com.welvatix.qugo.oModelClient.Avatar;

final class ImageRequest {
	final boolean cropped;
	final boolean rounded;
	final DefaultImageApplier displayer;
	final FallbackImageApplier errorDisplayer;
	boolean forceReload;
	String taskKey = null;
	Avatar avatar = null;
	String animationId = null;
	float scale = 0;
	String ownerId = null;
	int size = 0;
	LoadListener listener = null;
	final int requestType;

	private ImageRequest(int requestType, String ownerId, String animationId, int iconSize, float scale, boolean rounded, boolean cropped, DefaultImageApplier displayer, FallbackImageApplier errorDisplay, boolean forceReload, LoadListener loadNotifier) {

		this.requestType = requestType;
		this.ownerId = ownerId;
		this.cropped = cropped;
		this.rounded = rounded;
		this.displayer = displayer;
		this.errorDisplayer = errorDisplay;
		this.animationId = animationId;
		this.size = iconSize;
		this.scale = scale;
		// For owner u1, animation wave and no forced reload the key is u1_wave_false, and null
		// parts appear as the text null. The key reads the forceReload parameter because the field
		// is assigned only on the next line.
		this.taskKey = this.ownerId + "_" + this.animationId + "_" + forceReload;
		this.forceReload = forceReload;
		this.listener = loadNotifier;
		if (StickerImageLoader.debug) {
			Log.v("AvatarAnimationImageGenerator", " Request created for taskIdentifieer = " + this.taskKey);
		}
	}

	/**
	 * The only way to build a request, since the constructor is private.
	 */
	public static ImageRequest create(int requestType, String ownerId, String animationId, int iconSize, float scale, boolean rounded, boolean cropped, DefaultImageApplier displayer, FallbackImageApplier errorDisplay, boolean forceReload, LoadListener loadNotifier) {
		ImageRequest req = new ImageRequest(requestType, ownerId, animationId, iconSize, scale, rounded, cropped, displayer, errorDisplay, forceReload, loadNotifier);
		return req;
	}

	public Object getKey() {
		return taskKey;
	}

	/**
	 * Shows the default image, passing along the rounded and cropped flags.
	 */
	public void display(ImageView view) {
		displayer.applyDefault(view, rounded, cropped);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ImageRequest) {
			ImageRequest otherRequest = (ImageRequest) other;
			if (taskKey.hashCode() == otherRequest.taskKey.hashCode()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return taskKey.hashCode();
	}
}
