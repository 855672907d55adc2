/*
 * Plain holder that pairs an animation id with its pack id. The database listener fills one per
 * conversation to build the screen's recent-animations list.
 */
package unnamed;

public class ConversationAnimationItem {
	
	
	ConversationAnimationItem(){
		
	}
	
	public String getAnimationId() {
		return animationId;
	}

	public void setAnimationId(String animationId) {
		this.animationId = animationId;
	}

	String packId;
	String animationId;
	
	
	public String getPackId() {
		return packId;
	}

	public void setPackId(String pack_id) {
		this.packId = pack_id;
	}

}
