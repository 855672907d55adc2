/*
 * Two-state flag telling whether network pinging is currently active.
 */
package unnamed;

public enum PingStatus
{
	NETWORK_PING_STATUS_INACTIVE, NETWORK_PING_STATUS_ACTIVE,
}
