/*
 * Keeps a user's online presence reported to a server. While a live listener watches a topic, it
 * queries that topic's status instead, on a cycle of roughly 25 seconds driven by messages on an
 * OnlineStatusHandler. Screen and network state gate the cycle: when both are on, setScreenOn and
 * setNetworkOnline start an immediate update or query; otherwise they cancel pending work and send
 * a reset update. Requests go out through ApiClient, which returns a token. Replies arrive on
 * OnlineStatusHelperCallback, which checks tokens, clears the in-flight markers and calls
 * processNextQueryOrUpdate to schedule the next round.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.WeakReference;

public class OnlineStatusHelper {
	
	static final boolean debug = FeatureFlags.isDebugEnabled();
	
	private static OnlineStatusHelper instance = null;
	
	/**
	 * Later calls return the first instance and ignore their context and user arguments.
	 */
	public static OnlineStatusHelper getInstance(Context context, QugoUser user) {
		if(instance==null)
		{
			instance = new OnlineStatusHelper(context,user);
		}
		return instance;
	}
	
	private OnlineStatusHelper(Context context, QugoUser user) {
		
		this.context = new WeakReference<Context>(context);
		this.handler= new OnlineStatusHandler(this);
		this.callback= new OnlineStatusHelperCallback(this);
		this.user = user;
	}
	
	private String topic = null;
	/**
	 * A non-null listener with a live target switches every scheduling decision below from
	 * updating to querying.
	 */
	WeakReference<TopicTimestampListener> listener = null;
	boolean online = false;
	boolean screenOn = true;
	QueriedData lastQueriedData = null;
	/**
	 * Start time of the latest request. processNextQueryOrUpdate subtracts it from now, so 0 makes
	 * the next round wait the full 25 seconds.
	 */
	long lastRequestTime = 0l;
	private OnlineStatusHandler handler = null;
	WeakReference<Context> context = null;
	private OnlineStatusHelperCallback callback = null;
	private QugoUser user = null;
	/**
	 * These two times also act as in-flight markers: a non-zero value blocks a new query or update
	 * until a reply callback sets it back to 0.
	 */
	long lastQueriedTime = 0l;
	long lastUpdatedTime = 0l;
	
	/**
	 * Tokens returned by ApiClient, which the reply callbacks compare with incoming tokens. A
	 * resetUpdateToken of 0 means no reset update is outstanding.
	 */
	int queryOnlineToken = 0;
	private int updateOnlineToken = 0;
	int resetUpdateToken = 0;
	
	private void updateOrQueryStatus(int delay) {
        if (debug) Log.v("OnlineStatusHelper", "updateOrQueryStatus delay = " + delay);
        // Clearing both markers lets the posted message send a request even if an earlier one
        // never got a reply.
        lastQueriedTime = 0;
        lastUpdatedTime = 0;
        if (listener != null && listener.get()!=null) {
            postQueryMessage(delay);
        } 
        else {
        	postUpdateMessage(delay);
        }
        lastRequestTime = 0;
	
	}
	
	// message 1 triggers an online status update
	private void postUpdateMessage(int delay) {
		if (debug) Log.v("OnlineStatusHelper", "postMessageToUpdateOnlineStatus delay = " + delay);
        // Dropping any earlier message 1 keeps at most one update pending.
        handler.removeMessages(1);
        Message msg = Message.obtain();
        msg.arg1=StatusRequestType.UPDATE_ONLINE_STATUS_DELAYED.ordinal();
        msg.what=1;
        handler.sendMessageDelayed(msg, delay);
    }
	
	// message 2 triggers an online status query for the current topic
	private void postQueryMessage(int delay) {
		if (listener != null && listener.get()!=null) {
	        handler.removeMessages(2);
	        if (debug) Log.v("OnlineStatusHelper", "postMessageToQueryOnlineStatus");
	        Message msg = Message.obtain();
	        msg.arg1=StatusRequestType.QUERY_ONLINE_STATUS_DELAYED.ordinal();
	        // The topic is captured when the message is posted, not when it is handled.
	        msg.obj = topic;
	        msg.what=2;
	        handler.sendMessageDelayed(msg, delay);
		}
    }

	final void updateOnlineStatus() {
        if (debug) Log.v("OnlineStatusHelper", "updateOnlineStatus lastUpdatedTime = " + lastUpdatedTime);
        // An update is sent only when none is in flight and both the screen and the network are
        // on.
        if (lastUpdatedTime <= 0 && screenOn && online) {
            lastUpdatedTime = System.currentTimeMillis();
            lastRequestTime =  lastUpdatedTime;
            updateOnlineToken = ApiClient.updateOnlineStatus(context.get(), callback, user, 1 ,lastUpdatedTime);
            // A negative token counts as a failed send; marking the network offline then runs
            // resetOnlineState through setNetworkOnline.
            if (updateOnlineToken < 0) {
                updateOnlineToken = 0;
                setNetworkOnline(false);
            }
        }
    }

    final void queryOnlineStatus() {
        if (debug) Log.v("OnlineStatusHelper", "queryOnlineStatus lastQueriedTime = " + lastQueriedTime);
        if ((lastQueriedTime <= 0) && listener != null && listener.get()!=null) {
            lastQueriedTime = System.currentTimeMillis();
            lastRequestTime =  lastQueriedTime;
            queryOnlineToken = ApiClient.queryOnlineStatus(context.get(), callback, user, topic, lastQueriedTime);
            if (queryOnlineToken < 0) {
                queryOnlineToken = 0;
                setNetworkOnline(false);
            }
            // Once a query is sent, queued updates and queries are dropped; the reply callback
            // schedules the next round.
            removeQueuedMessages();
        }
    }

	private void removeQueuedMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    final void processNextQueryOrUpdate() {
        if (debug) Log.v("OnlineStatusHelper", "processNextQueryOrUpdate listener = " + listener + " this = " + this);
        if (listener != null  && listener.get() != null) {
            // Example: a request 10,000 ms ago gives a delay of 15,000; one 30,000 ms ago, or a
            // lastRequestTime of 0, gives the full 25,000. The int cast is only reached when the
            // difference is below 25,000.
            long timediff = System.currentTimeMillis() - lastRequestTime;
            if (debug) Log.v("OnlineStatusHelper", "processNextQueryOrUpdate querey timeDiff = " + timediff);
            if (timediff >= 25000) {
                postQueryMessage(25000);
            } else {
                postQueryMessage(25000 - (int)timediff);
            }
        }
        else {
            long timediff = System.currentTimeMillis() - lastRequestTime;
            if (debug) Log.v("OnlineStatusHelper", "processNextQueryOrUpdate update timeDiff = " + timediff);
            if (timediff >= 25000) {
            	postUpdateMessage(25000);
            } else {
            	postUpdateMessage(25000 - (int)timediff);
            }
        }
    }

    void resetOnlineQuery() {
        if (debug) Log.v("OnlineStatusHelper", "resetOnlineQuery");
        handler.removeMessages(2);
        // Setting the marker to now rather than 0 blocks queryOnlineStatus until a reply callback
        // clears it, and makes older query replies fail the timestamp check.
        lastQueriedTime = System.currentTimeMillis();
        lastQueriedData = null;
    }

    void processQueriedStatus(int token, long time, String topic, long status) 
    {
        if (debug) Log.v("OnlineStatusHelper", "processQueriedStatus topic  = " + topic + " status = " + status + " time = " + time);
        if (debug) Log.v("OnlineStatusHelper", "processQueriedStatus lastQueriedData  = " + lastQueriedData);
        // A first result, or one for a different topic, is stored and reported at once. For the
        // same topic the listener hears only through updateLastQueriedData, when the status
        // differs from the stored value or when no query is marked in flight.
        if (lastQueriedData == null || !lastQueriedData.topic.equals(topic))
        {
            lastQueriedData  = new QueriedData(topic, status, time);

            updateListener( topic, status, time);
        }
        else if (lastQueriedData.status != status || (lastQueriedData.status == status && lastQueriedTime == 0)) {
            updateLastQueriedData(topic, status, time);
        }
    }

   
    public void startOnlineStatusQuery(TopicTimestampListener listener, String topic) {
        // A null topic is ignored. Otherwise the listener is stored even while the screen or
        // network is off, so querying begins later when setScreenOn or setNetworkOnline turns both
        // on.
        if(topic ==null) return;
        this.listener = new WeakReference<TopicTimestampListener>(listener);
        if (debug) Log.v("OnlineStatusHelper", "startOnlineStatusQuery topic = " + topic + " mScreenOn =  " + screenOn + " mIsOnline = " + online);
        this.topic =  topic;
        if (screenOn && online) 
        {
            lastQueriedTime =  0l;
            postQueryMessage(0);
        }
    }
    
    public void stopOnlineStatusQuery(String topic) {
        if (debug) Log.v("OnlineStatusHelper", "stopOnlineStatusQuery topic = " + topic);
        // The topic argument is only logged; whatever topic is current gets cleared.
        this.topic = null;
        listener = null;
        resetOnlineQuery();
        
        if (screenOn && online) {
            processNextQueryOrUpdate();
        }
    }

    void updateListener(String topic, long status, long time) {
        if (debug) Log.v("OnlineStatusHelper", "updateListener topic  = " + topic + " status = " + status + " time = " + time);
        // A positive status is a count of seconds subtracted from time, so time 90,000 and status
        // 60 give 90,000 − 60,000 = 30,000. A status of 0 stays 0, and a negative status becomes
        // -1.
        long returnstatus=status;
        if (status >0) {
            returnstatus =time-1000*status;
        }
        else if (status == 0) {
            returnstatus =status;
        }
        else {
            returnstatus=-1;
        }
        if (debug) Log.v("OnlineStatusHelper", "updateListener returnstatus = " + returnstatus);

        if (listener != null&& listener.get()!=null) {
            listener.get().onTopicTimestamp(topic, returnstatus);
        }
    }

   
    public void setScreenOn(boolean screenOn) {
        // Only a change of value does anything; repeating the current value is ignored.
        if (this.screenOn != screenOn)  {
            this.screenOn = screenOn;
            if (debug) Log.v("OnlineStatusHelper", "setScreenOn screenOn = " + screenOn);
            if (this.screenOn && online) {
                updateOrQueryStatus(0);
            } else {
                resetOnlineState();
            }
        }
    }

    void resetOnlineUpdate() {
        if (debug) Log.v("OnlineStatusHelper", "resetOnlineUpdate");
        handler.removeMessages(1);
        lastUpdatedTime = System.currentTimeMillis();
        
        // At most one reset update is outstanding, and it sends status 0 where updateOnlineStatus
        // sends 1. A return of -100 clears the token so that a later reset can be sent.
        if (resetUpdateToken == 0)
        {
        	resetUpdateToken = ApiClient.updateOnlineStatus(context.get(), callback, user, 0 ,lastUpdatedTime );
        	if (resetUpdateToken == -100) resetUpdateToken = 0;
        }
    }

    void updateLastQueriedData(String topic, long status, long time) 
	{
        if (debug) Log.v("OnlineStatusHelper", "updateLastQueriedData topic  = " + topic + " status = " + status + " time = " + time);
        // Example: time 50,000 and status 20 give endTime 30,000.
        long endTime = time - (status*1000);
        if ((endTime != lastQueriedData.status) || (status == 0 && lastQueriedData.status != 0)) {
            updateListener(topic , status, time);
        }
        // The stored value is 0 for status 0 and endTime otherwise, and the comparison above is
        // made against this value.
        if(status == 0){
            lastQueriedData.status = status;
        }
        else{
            lastQueriedData.status = endTime;
        }
        lastQueriedData.topic = topic;
        lastQueriedData.time = time;

        if (debug) Log.v("OnlineStatusHelper", "updateLastQueriedData lastQueriedData = " + lastQueriedData);

    }

    public void setNetworkOnline(boolean online) {
        // Unlike setScreenOn, this runs even when the value is unchanged, so each call issues an
        // update or query again, or resets again.
        this.online = online;
        if (debug) Log.v("OnlineStatusHelper", "setNetworkOnline mIsOnline = " + this.online + " mScreenOn = " + screenOn);
        if (screenOn && this.online) {
            updateOrQueryStatus(0);
        } else {
            resetOnlineState();
        }
    }

    public void resetOnlineState() {
        // Query state is reset only while a topic is set; the update reset always runs.
        if (this.topic != null) {
            resetOnlineQuery();
        }

        resetOnlineUpdate();
    }
    
   
    public void refreshQueriedStatus() {
		if(this.listener!=null && this.listener.get()!=null && topic != null)
		{
			// Status -1 makes updateListener report -1 for the current topic.
			updateListener(this.topic, -1, this.lastRequestTime);
		}
	}

	   

}
