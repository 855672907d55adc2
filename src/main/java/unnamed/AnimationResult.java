/*
 * Holds the outcome of one animation operation; success starts false.
 */
package unnamed;

class AnimationResult {
	String animationId = null ;
	boolean success = false ;
	int conversationId  ;
	int packDefault = 0 ;
	boolean removePack = false ;
}
