/*
 * Listener contract through which the messaging layer reports topic registration, incoming
 * messages, network loss, send results, server connection and errors, each error paired with the
 * ClientOperation that failed.
 */
package unnamed;

public interface MessagingCallback
{
    public void onTopicRegistered(int messageId, int msgType, int qos);
    public void onMessageReceived(String topic, String msg, int qos);
    public void onNetworkDisconnected();
    public void onError(ConnectionErrorType err, ClientOperation operation);
    public void onMessageSendSuccess(int rc);
    public void onServerConnected(int qos);
    public void onTopicUnregistered(int qos);
}
