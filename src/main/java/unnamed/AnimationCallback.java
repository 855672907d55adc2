package unnamed;

public interface AnimationCallback {

	public void onAnimationUpdated( AnimationAsyncHandler2 handler , int conversationId , String animationId , boolean isDefault ) ;
	
	public void onAnimationLoaded( AnimationAsyncHandler2 handler , int conversationId , String animationId , boolean removePack) ;
	
	/**
	 * Failure path; the handler passes an animation id or null as packId.
	 */
	public void onPackStatus( int conversationId , String packId ) ;
}
