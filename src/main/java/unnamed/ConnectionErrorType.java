/*
 * Error kinds for MessagingCallback.onError; a TLS failure on connect is reported as
 * CERTIFICATE_CORRUPTED.
 */
package unnamed;

public enum ConnectionErrorType
{
	CERTIFICATE_CORRUPTED,

}
