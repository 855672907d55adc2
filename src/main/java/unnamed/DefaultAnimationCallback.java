/*
 * Once an animation is generated, asks the screen's secondary save task to render images of the
 * customized avatar. The images are 400 by 400 and use one default animation record built here.
 * Abort and failure are ignored.
 */
package unnamed;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DefaultAnimationCallback implements AnimationGenerationListener {
	
	private WeakReference<CustomizationScreenActivity> activityRef = null;
	
	public DefaultAnimationCallback(CustomizationScreenActivity activity){
	   activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	}

	/**
	 * Builds a one-element list: an animation record with a fixed id, pack "System", and the
	 * category returned by the application's setupAnalytics().
	 */
	private List<QugoAnimation> createDefaultAnimations() {
        List<QugoAnimation> animations = new ArrayList<QugoAnimation>();
        QugoAnimation animation = new QugoAnimation();
        animation.set_animation_id("b1000000");
        animation.set_avatar_category(QugoApplication.setupAnalytics());
        animation.set_pack_id("System");
        animations.add(animation);
        return animations;
    }
	
	@Override
	public void onGenerationAborted() {
	
		
	}

	@Override
	public void onGenerationFailed(final String errorMsg) {
		
		
	}

	@Override
	public void onGenerationCompleted(final String animationFile, final int animationNumber) {
		
		 if(activityRef != null && activityRef.get() != null && activityRef != null){
			 CustomizationScreenActivity activity = activityRef.get();
			// Passes the customized string, the hash code of the avatar data and the default list.
			activity.secondarySaveTask.generateImagesWithSize(activity.customizedAvatarString, CustomizationScreenActivity.getAvatarData(activity).hashCode(), createDefaultAnimations(), 400 ,400);
		}
		
		
	}

}
