/*
 * Distinguishes a connection event from a disconnection event.
 */
package unnamed;

public enum ConnectionEventType
{
	ID_CONNECTION,ID_DISCONNECTION,
}
