/*
 * Labels the kinds of broker upkeep work, such as reconnecting, disconnecting and keepalive
 * scheduling.
 */
package unnamed;

public enum BrokerTaskType
{
	RECONNECT_TO_BROKER,
	DISCONNECT_BROKER,
	REINITILIZE_MESSAGING_CLIENT,
	SCHEDULE_KEEPALIVE,
	RETRY_PUSH_CHECK,

}
