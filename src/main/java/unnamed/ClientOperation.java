/*
 * Names the client operation an error refers to, passed alongside ConnectionErrorType to
 * MessagingCallback.onError.
 */
package unnamed;

public enum ClientOperation
{
	CONNECT,DISCONNECT,SEND_MESSAGE,SUBSCRIBE,UNSUBSCRIBE,
}
