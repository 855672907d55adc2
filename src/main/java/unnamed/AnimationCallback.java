/*
 * Declares callbacks for animation updates, animation loads and pack status, each keyed by a
 * conversation id.
 */
package unnamed;

public interface AnimationCallback {

	public void onAnimationUpdated( AnimationResourceHandler handler , int conversationId , String animationId , boolean isDefault ) ;
	
	public void onAnimationLoaded( AnimationResourceHandler handler , int conversationId , String animationId , boolean removePack) ;
	
	public void onPackStatus( int conversationId , String packId ) ;
}
