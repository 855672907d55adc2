/*
 * Receives database-helper completion events and relays each one to the RequestCallback registered
 * under the caller's token. The subscribe, unsubscribe and insert handlers turn the helper's
 * dbToken into that token through ChannelManager.getToken. They report success for a positive
 * token or error 5 otherwise, then drop the dbToken mapping and some of the token's data. onError
 * instead picks the callback method from the token's SubscriptionState. The manager is held
 * weakly, so events that arrive after it is collected are ignored.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

class ChannelDbListener extends QugoDbQueryHelperListenerAdapter {
	private static final String TAG = "ChannelHelper";
	/**
	 * A weak reference does not keep the manager reachable, so each handler must check get() for
	 * null before using it.
	 */
	private final WeakReference<ChannelManager>managerRef;
	ChannelDbListener(ChannelManager manager) {
		managerRef = new WeakReference<ChannelManager>(manager);
	}
	@Override
	public void onChannelSubscribe( int dbToken,String topic) {
		if (ChannelManager.debug) {
			Log.d(TAG,"onChannelSubscribe dbtoken = "+dbToken+" topic = "+topic);
		}
		if (managerRef!=null && managerRef.get()!=null) {
			int token = managerRef.get().getToken(dbToken);
			RequestCallback callback = managerRef.get().getCallback(token);
			if (callback!=null) {
				// getToken returns 0 for an unmapped dbToken, so a token of 0 or below takes the
				// error branch with code 5.
				if (token > 0) {
					callback.onPauseWithCode(token, 200);
				} else {
					callback.onErrorWithCode(5, token);
				}
				if (ChannelManager.debug) {
					Log.d(TAG, "onChannelSubscribe token = "+token);
				}
				// Clearing the mapping, topic and conversations after reporting stops them from
				// accumulating per token; the token's state entry is left in place.
				managerRef.get().removeDbToken(dbToken);
				managerRef.get().topics.delete(token);
				managerRef.get().pendingConversations.delete(token);
			}
		}
	}
	
	
	@Override
	public void onChannelUnsubscribe( int dbToken,String topic) {
		if (ChannelManager.debug) {
			Log.d(TAG, "onChannelUnsubscribe dbtoken = "+dbToken+" topic = "+topic);
		}
		if (managerRef!=null && managerRef.get()!=null) {
			int token = managerRef.get().getToken(dbToken);
			if (ChannelManager.debug) {
				Log.d(TAG, "onChannelUnsubscribe token = "+token);
			}
			RequestCallback callback = managerRef.get().getCallback(token);
			if (callback!=null) {
				if (token > 0) {
					callback.onCancelledWithCode(token, 200);
				} else {
					callback.onErrorWithCode(5, token);
				}
				managerRef.get().removeDbToken(dbToken);
				managerRef.get().topics.delete(token);
			}
		}
	}
	
	
	@Override
    public void onInsertChannelContact(int dbToken, int count) {
		if (ChannelManager.debug) {
			Log.d(TAG, "onInsertChannelContact dbtoken = "+dbToken+" count = "+count);
		}
        if (managerRef!=null && managerRef.get()!=null) {
        	int token = managerRef.get().getToken(dbToken);
        	RequestCallback callback = managerRef.get().getCallback(token);
        	if (callback!=null) {
        		if (ChannelManager.debug) {
        			Log.d(TAG, "onInsertChannelContact token = "+token);
        		}

        		if (token > 0) {
        			callback.onDoneWithCodes(token,200, count);
        		} else {
        			callback.onErrorWithCode(5, token);
        		}
        		managerRef.get().removeDbToken(dbToken);
        	}
        }
    }
	/**
	 * Logs only; no callback or cleanup happens for this event.
	 */
	@Override
	public void onUpdateContact(int dbToken,int count) {
		if (ChannelManager.debug) {
			Log.d(TAG, "onUpdateContact token = "+dbToken+" count = "+count);
		}
	}
	@Override
	public void onError(int dbToken, int error) {
		if (managerRef!=null && managerRef.get()!=null) {
        	int token = managerRef.get().getToken(dbToken);
        	RequestCallback callback = managerRef.get().getCallback(token);
        	if (callback!=null) {
        		// A token with no stored state reads as 0, which is SEARCH's ordinal, so it gets
        		// onWarning. The entry is deleted before any callback runs.
        		int state = managerRef.get().states.get(token);
        		managerRef.get().states.delete(token);
        		if (state == SubscriptionState.SEARCH.ordinal()) {
        			callback.onWarning(token, 5);
        		}else if (state == SubscriptionState.SUB.ordinal()){
        			callback.onResumeWithCode(token,5);
        		}else {
        			callback.onRetryWithCode(token, 5);
        		}
        	}
		}
	}
}
