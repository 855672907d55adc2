/*
 * Binds the generic async handler to MobiNetworkStateMachine. The perform methods call the
 * machine's connect, disconnect, ping, reinitialize and query operations, and the on*Result
 * methods choose follow-ups such as delayed reconnects, counter resets and push checks. The
 * machine is held weakly, so once it is collected every perform returns null and every callback
 * returns early. The retry counters live on the machine and are read and written here under its
 * stateLock.
 */
package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;

class NsmThreadTask extends MessagingAsyncHandler
{

    /**
     * Weak so that messages still queued on the handler do not keep the state machine alive.
     */
    private final WeakReference<MobiNetworkStateMachine> clientRef;

    public NsmThreadTask(MobiNetworkStateMachine nsmClient)
    {
        clientRef = new WeakReference<MobiNetworkStateMachine>(nsmClient);
    }

    @Override
    protected Object performConnectOnWorker(int messageId)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask performConnectOnSeperateThread  .............");
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return null;
        return client.connectToBroker() ;

    }

    @Override
    protected Object performDbQueryOnWorker(int messageId, String qry)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine" , "NSMThreadTask performDBQueryOnSeperateThread  .............");
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return null;
        int rc = MobiNetworkStateMachine.queryDbForMessageId(client,qry);
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask performDBQueryOnSeperateThread  rc = " + rc);
        return rc;
    }

    @Override
    protected void onMessageIdQueryResult(int messageId, Object arg, Object result)
    {
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return;
        // Only a positive result leads to a network ping and a delayed push check; zero or a
        // negative value does nothing.
        int rc = (Integer)result;
        if (rc > 0)
        {
            client.pingNetwork();
            // arg is the query string given to sendDbQueryRequest, reused here as the message id.
            String messageID = (String)arg;
            if(MobiNetworkStateMachine.debugEnabled)
                Log.v("MobiNetworkStateMachine", "NSMThreadTask onMessageIdQueryComplete messageId = " + messageID);

            // Passes a delay of 3 and Confirmation.NO's ordinal, 0.
            MobiNetworkStateMachine.postPushCheckWithDelay(client, messageID, 3, Confirmation.NO.ordinal());
        }
    }

    @Override
    protected Object performDisconnectOnWorker(int messageId)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask performDisconnectOnSeperateThread  .............");
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return null;
        return client.disconnectFromBroker();
    }

    @Override
    protected void onReinitializeResult(int messageId, Object arg, Object result)
    {
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return;
        int rc = (Integer)result;
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask onReinitializeMessagingClientComplete  rc = " + rc);

        // Only a zero result rebuilds the client. performReinitializeOnWorker returns 0 whenever it
        // ran the destroy step, so after that step this always runs.
        if (rc == 0)
            client.reinitializeMessagingClient();
    }

    @Override
    protected Object performPingOnWorker(int messageId) {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask performPingOnSeperateThread  .............");
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return null;
        return client.sendPingToBroker();
    }

    @Override
    protected void onConnectionResult(int messageId, Object arg, Object result)
    {
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return;
        // Branches on the connect result: -1 schedules short retries, the TLS code reports a
        // certificate problem, 0 resets the counters, and any other value marks the broker
        // disconnected and retries later.
        int rc = (Integer)result;

        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask onConnectionComplete  rc = " + rc);

        if (rc == -1) {
            int tmp = 0;
            synchronized (client.stateLock) { tmp = client.pendingCount; }
            // At most three short retries: pendingCount values 0, 1 and 2 each schedule one and
            // raise the count, and at 3 further -1 results are dropped until a network change or a
            // successful connect resets it.
            if(tmp < 3) {
                // increment pending messages
                synchronized (client.stateLock) {
                    client.pendingCount++;
                }
                // schedule reconnect with delay
                // Do not schedule when already connected, else there will be one more schedule
                if(client.getState() != ConnectionState.BROKER_CONNECTED) {
                    client.postReconnectWithDelay(5);
                }
            }
        } else if(rc == MqttErrorCode.MOSQ_ERR_TLS.ordinal()) {
            MobiNetworkStateMachine.relayMessage(client,ConnectionErrorType.CERTIFICATE_CORRUPTED,ClientOperation.CONNECT);

        } else if (rc == 0) {
            synchronized (client.stateLock) {
                client.reconnectTries = 0;
                client.pendingCount = 0;
            }
        }
        else
        {
            // The INITIAL check keeps a failed first connection from being reported as a state
            // change to disconnected.
            if  (client.getState() != ConnectionState.INITIAL)
                client.onStateChanged(ConnectionState.BROKER_DISCONNECTED);
            // schedule reconnect with delay
            int tries = 0;
            synchronized (client.stateLock) { tries = client.reconnectTries; }
            // This method only reads reconnectTries, so while it stays below 3 every such failure
            // schedules another retry with delay 60.
            if(tries < 3) {
                client.postReconnectWithDelay(60);
            }
        }
    }

    @Override
    protected Object performReinitializeOnWorker(int messageId)
    {
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask performReinitializeMessagingClientOnSeperateThread  calling destroyMessagingClient");
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return null;
        // The destroy step runs here; the rebuild follows in onReinitializeResult once the result
        // comes back to this handler's thread.
        client.destroyMessagingClient();
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask performReinitializeMessagingClientOnSeperateThread  calling destroyMessagingClient over ");
        int rc = 0;
        return rc;
    }

    @Override
    protected void onDisconnectionResult(int messageId, Object arg, Object result) {
        MobiNetworkStateMachine client = clientRef.get();
        if (client == null)
            return;
        // The state is set first so any reconnect scheduled below starts from BROKER_DISCONNECTED.
        client.setState(ConnectionState.BROKER_DISCONNECTED);

        // arg is the Integer given to sendDisconnectRequest; 0 with the network up schedules a
        // reconnect with delay 1, and any other value leaves the broker disconnected.
        int calledFromClient = (Integer)arg;
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask onConnectionComplete  calledFromClient = " + calledFromClient );
        if (calledFromClient == 0 && client.isOnline() ) {
            // schedule reconnect right away
            client.postReconnectWithDelay(1);
        }
    }

    @Override
    protected void onPingResult(int messageId, Object arg, Object result) {
        // Only logs the result; a ping changes no state here.
        if (clientRef.get() == null)
            return;
        int rc = (Integer)result;
        if (MobiNetworkStateMachine.debugEnabled)
            Log.v("MobiNetworkStateMachine", "NSMThreadTask onPingComplete  rc = " + rc);
    }
}
