package unnamed;

/**
 * Listener for messaging client events: publish, receive, connect, errors, subscriptions.
 */
public interface MessagingCallback
{
    public void onPublished(int messageId, int msgType, int qos);
    public void onMessageReceived(String topic, String msg, int qos);
    public void onConnected();
    public void onError(ConnectionErrorType err, ClientOperation operation);
    public void onDisconnected(int rc);
    public void onSubscribed(int qos);
    public void onUnsubscribed(int qos);
}
