/*
 * Connection outcomes a broker can report, from accepted to refused for a specific reason.
 */
package unnamed;

public enum ConnackCode {
	CONNACK_ACCEPTED, 
	CONNACK_REFUSED_PROTOCOL_VERSION, 
	CONNACK_REFUSED_IDENTIFIER_REJECTED, 
	CONNACK_REFUSED_SERVER_UNAVAILABLE,	 
	CONNACK_REFUSED_BAD_USERNAME_PASSWORD, 
	CONNACK_REFUSED_NOT_AUTHORIZED,
}
