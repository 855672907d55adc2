/*
 * Callbacks reporting that a conversation view holder's pack name or new-pack flag was updated or
 * removed.
 */
package unnamed;

public interface AnimationChangeListener {
	void onPackNameUpdated(ConversationViewHolder holder, String newPackName);

	void onPackFlagUpdated(ConversationViewHolder holder, boolean isNewPack);

	void onPackNameRemoved(ConversationViewHolder holder, String removedPackName);

	void onPackFlagRemoved(ConversationViewHolder holder, boolean isNewPack);
}
