/*
 * Request stages whose ordinals ChannelManager.states stores per token.
 */
package unnamed;

enum SubscriptionState {


	SEARCH,
	SUB ,
	UNSUB;

}
