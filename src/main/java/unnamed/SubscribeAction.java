/*
 * Its ordinals, 0 and 1, are compared with a row's channel state.
 */
package unnamed;

enum SubscribeAction{
	SUBSCRIBE,
	UNSUBSCRIBE
}
