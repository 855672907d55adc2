/*
 * Kinds of play request: immediate play, future play, or removal of the surface view.
 */
package unnamed;

enum PlayRequestType
{ 
	PLAY_REQUEST, FUTURE_PLAY_REQUEST, REMOVE_SURFACE_VIEW 
}
