package com.welvatix.qugo.db.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.common.ChannelInfo;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CodecFactory;
import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.MessageCodec;
import unnamed.RequestCallback;

/**
 * Helper class to process auto subscribed channels. Whenever new auto
 * subscribed channels are downloaded they are processed in this class. It
 * first inserts the channels into the ChannelContact table and then inserts
 * their welcome messages as conversations.<br>
 * <p>
 * The inserts are queued through a Handler, one step after the other.
 */
public class AutoSubscribedChannelDownloadHelper {
    /**
     * Read once when the class loads, so the debug logging below follows the flag value at that
     * moment.
     */
    private final static String TAG = "AutoSubscribedChannelDownloadHelper";
    WeakReference<Context> context = null;
    private AutoSubscribedChannelDownloadHelperHandler handler = null;
    static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();
    private QugoDbQueryHelper dbHelper = null;
    private DbQueryHelperListener dbQueryListener = null;
    // Parser for the normalMessage Object
    private static MessageCodec parser = CodecFactory.create(1);
    /*
     * static instance of this helper class so that this helper is accessed from
     * anywhere within application
     */
    private static AutoSubscribedChannelDownloadHelper helper = null;

    /**
     * Handler that runs the queued database inserts of this helper
     */
    private static class AutoSubscribedChannelDownloadHelperHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the helper alive.
         */
        private final WeakReference<AutoSubscribedChannelDownloadHelper> helperRef;

        public AutoSubscribedChannelDownloadHelperHandler(AutoSubscribedChannelDownloadHelper helper) {
            helperRef = new WeakReference<AutoSubscribedChannelDownloadHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries an ordinal of HandlerMessages set by the post methods; any other value
            // makes this array lookup throw.
            HandlerMessages event = HandlerMessages.values()[msg.arg1];
            // If the helper has been collected, the queued step is dropped and no callback
            // follows.
            if (helperRef != null && helperRef.get() != null) {
                AutoSubscribedChannelDownloadHelper channelDownloader = helperRef.get();
                switch (event) {
                    case INSERT_CHANNEL_CONTACT_DB:
                        helperRef.get().insertChannelContact((List<ChannelInfo>) msg.obj);
                        break;
                    case INSERT_WELCOME_MESSAGES:
                        helperRef.get().insertIncommingNormalMessageConversation((List<QugoDAO>) msg.obj);
                        break;
                }

            }
        }
    }

    RequestCallback listener;
    List<ChannelInfo> subscribedChannelsList;

    /**
     * Starts processing the given auto subscribed channels.
     *
     * @param subscribedChannelsList - auto subscribed channels to insert
     * @param callback               - listener for the result callbacks
     */
    public void processAutoSubscribedChannels(List<ChannelInfo> subscribedChannelsList, RequestCallback callback) {
        // processWelcomeMessages and the listener callbacks read these fields later, so they act
        // on the list and callback of the most recent call.
        this.subscribedChannelsList = subscribedChannelsList;
        this.listener = callback;
        // Starts the chain: contact insert, then welcome messages, then pending task delete, then
        // onYield with 202 on the callback.
        postMessageToInsertContactChannelIntoDb(subscribedChannelsList);
    }

    /**
     * Constructor to initialize context, DB query listener, DB helper and Message handler
     */
    public AutoSubscribedChannelDownloadHelper(Context context) {
        this.context = new WeakReference<Context>(context);
        if (dbQueryListener == null) {
            dbQueryListener = new AutoSubscribedChannelDownloadHelper.DbQueryHelperListener(this);
        }
        if (dbHelper == null) {
            dbHelper = QugoDbQueryHelper.getInstance(this.context.get());
        }
        // A Handler built this way binds to the Looper of the constructing thread, so that thread
        // needs one, and the queued inserts run there.
        handler = new AutoSubscribedChannelDownloadHelper.AutoSubscribedChannelDownloadHelperHandler(this);
    }

    /**
     * Keeps only the application context, so the shared instance holds no Activity. Once the
     * instance exists, the context passed to later calls is ignored.
     */
    public static AutoSubscribedChannelDownloadHelper getInstance(Context context) {
        if (helper == null) {
            helper = new AutoSubscribedChannelDownloadHelper(context.getApplicationContext());
        }
        return helper;
    }

    /**
     * Calling insertAutoSubscribedChannelContact method at DbQueryHelper
     */
    final void insertChannelContact(List<ChannelInfo> subscribedChannelsList) {
        if (DEBUG_ON) Log.d(TAG, "insertChannelContact subscribedChannelsList " + subscribedChannelsList.toString());
        try {
            // The result comes back through dbQueryListener.onInsertChannelContact. If this
            // throws, the exception is printed and the callback gets onZero with 400.
            dbHelper.insertAutoSubscribedChannelContact(context.get(), dbQueryListener, subscribedChannelsList, null);
        } catch (QugoDbException e) {
            e.printStackTrace();
            listener.onZero(-1, 400);
        }
    }

    /**
     * Calling insertAutoSubscribedChannelWelcomeMessage method at DbQueryHelper
     */
    final void insertIncommingNormalMessageConversation(List<QugoDAO> messages) {
        try {
            // Success continues in onInsertAutosubscribedChannelWelcomeMessage.
            dbHelper.insertAutoSubscribedChannelWelcomeMessage(context.get(), dbQueryListener, null, messages);
        } catch (QugoDbException e) {
            e.printStackTrace();
            listener.onZero(-1, 400);
        }
    }


    /**
     * Queues the insert of the channels into the ChannelContact table<br>
     *
     * @param msg - channels to be inserted
     */
    private void postMessageToInsertContactChannelIntoDb(List<ChannelInfo> msg) {
        Message message = Message.obtain();
        message.arg1 = HandlerMessages.INSERT_CHANNEL_CONTACT_DB.ordinal();
        message.obj = msg;
        handler.sendMessage(message);
    }


    /**
     * Queues the insert of the welcome message conversations<br>
     *
     * @param model - Messages List to be inserted
     */
    private void postMessageToInsertWelcomeMessage(List<QugoDAO> model) {
        Message message = Message.obtain();
        message.arg1 = HandlerMessages.INSERT_WELCOME_MESSAGES.ordinal();
        message.obj = model;
        handler.sendMessage(message);
    }

    /**
     * Turns the welcome messages of the subscribed channels into conversations
     * and queues their insert, or deletes the pending task if there are none.
     */
    final void processWelcomeMessages() {
        List<QugoDAO> channelConversationList = new ArrayList<QugoDAO>();
        for (ChannelInfo channelInfo : subscribedChannelsList) {
            Map<Integer, String> welcomeMessages = channelInfo.getWelcomeMessageMap();
            if (welcomeMessages != null && welcomeMessages.size() > 0) {
                // Keys are read as 1..size. With keys {1, 2, 4}, size is 3, so 3 is looked up and
                // skipped as null, and 4 is never read.
                for (int i = 1; i <= welcomeMessages.size(); i++) {
                    String normalMessageString = welcomeMessages.get(i);
                    if (DEBUG_ON)
                        Log.d(TAG, "processAutoSubscribedChannels normalMessageString " + normalMessageString);
                    if (normalMessageString != null) {
                        NormalMessage message = (NormalMessage) parser.decode(normalMessageString, NormalMessage.class);
                        if (DEBUG_ON) Log.d(TAG, "processAutoSubscribedChannels message " + message);
                        // Messages that give no conversation are left out of the insert.
                        QugoConversation conversation = ConvertorUtils.toChannelConversation(context.get(), message);
                        if (conversation != null) {
                            conversation.setconversation_should_update_contact(true);
                            channelConversationList.add(conversation);
                        }
                    }
                }
            }
        }

        // Without conversations the welcome insert is skipped and the chain goes straight to the
        // delete, so it still ends in onYield.
        if (channelConversationList != null && channelConversationList.size() > 0)
            postMessageToInsertWelcomeMessage(channelConversationList);
        else {
            // no welcome messages to insert, so the pending task is done
            deletePendingTask("AUTO_SUBSCRIBED_CHANNEL_TOPIC");
        }
    }


    /**
     * Calling deletePendingTask method at DbQueryHelper to delete pending task
     */
    final int deletePendingTask(String topic) {

        // Stays -1 when the delete throws.
        int numDeletedPendingTask = -1;
        if (DEBUG_ON) Log.v(TAG, " deletePendingTask topic .... = " + topic);
        try {
            // Completion is reported through onDeletePendingTask.
            numDeletedPendingTask = dbHelper.deletePendingTask(dbQueryListener, topic);
        } catch (QugoDbException e) {
            e.printStackTrace();
            listener.onZero(-1, 400);
        }

        return numDeletedPendingTask;
    }


    /**
     * This class need to listen for events reported from the call made on
     * QugoDbQueryHelper
     */
    private static class DbQueryHelperListener extends QugoDbQueryHelperListenerAdapter {
        /**
         * Weak, so the DB helper's hold on this listener does not keep the download helper alive.
         */
        private WeakReference<AutoSubscribedChannelDownloadHelper> mActivity;

        DbQueryHelperListener(AutoSubscribedChannelDownloadHelper activity) {
            mActivity = new WeakReference<AutoSubscribedChannelDownloadHelper>(activity);
        }


        @Override
        public void onDeletePendingTask(int tokenId, QugoPendingTask model) {
            if (DEBUG_ON) Log.d(TAG, "onDeletePendingTask pendingTask " + model);
            // Last step of a successful chain.
            mActivity.get().listener.onYield(tokenId, 202);

        }

        /**
         * Listener event called after the channels are inserted into the
         * ChannelContact table<br>
         *
         * @param rowsAffected - an integer to know whether the insert went successfully
         */
        @Override
        public void onInsertChannelContact(int tokenId, int rowsAffected) {
            if (DEBUG_ON) Log.d(TAG, "onInsertChannelContact rowsAffected " + rowsAffected);

            if (mActivity != null && mActivity.get() != null) {
                // Zero rows ends the chain with 400, and the welcome messages are not processed.
                if (rowsAffected > 0) {
                    mActivity.get().processWelcomeMessages();
                } else {
                    mActivity.get().listener.onZero(tokenId, 400);
                }
            }
        }

        @Override
        public void onInsertAutosubscribedChannelWelcomeMessage(int tokenId, int rowsAffected) {

            if (mActivity != null && mActivity.get() != null) {
                // Same topic as the empty-welcome path, so both paths finish with the same delete.
                if (rowsAffected > 0) {
                    mActivity.get().deletePendingTask("AUTO_SUBSCRIBED_CHANNEL_TOPIC");
                } else {
                    mActivity.get().listener.onZero(tokenId, 400);
                }
            }
        }

        @Override
        public void onError(int tokenId, int errorCode) {
            if (DEBUG_ON) Log.d(TAG, "onError errorCode " + errorCode);
            // Any DB error reported here ends the chain with 400 on the callback.
            mActivity.get().listener.onZero(tokenId, 400);
        }
    }


    /**
     * Event Handler List
     * carried through the Handler to run the queued steps
     */
    private enum HandlerMessages {
        /**
         * Insert the channels into the ChannelContact table
         */
        INSERT_CHANNEL_CONTACT_DB,
        /**
         * Insert the welcome messages as conversations
         */
        INSERT_WELCOME_MESSAGES,
    }

}
