/*
 * Receives ApiClient replies for an OnlineStatusHelper held weakly, and does nothing once that
 * helper has been collected. The two long-result methods compare the token with resetUpdateToken.
 * A match only clears that token; any other token clears the update marker and schedules the next
 * round. onFileResult clears the query marker. onFileTimedResult passes the status to
 * processQueriedStatus only when the token and timestamp match the outstanding query. Every path
 * except a reset reply ends in processNextQueryOrUpdate, which keeps the 25-second cycle going.
 */
package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;

class OnlineStatusHelperCallback extends EmptyContactSyncListener {
    private WeakReference<OnlineStatusHelper> helper = null;
    OnlineStatusHelperCallback(OnlineStatusHelper Helper) {
        helper = new WeakReference<OnlineStatusHelper>(Helper);
    }
    @Override
	public void onLongResult(int requestToken, long userId) {
		if(helper == null || helper.get() == null)return;
		OnlineStatusHelper mHelper =helper.get();
		if(requestToken == mHelper.resetUpdateToken)
	    {
		    mHelper.resetUpdateToken = 0;
	    }
	    else 
	    {
	        // Clearing the marker lets the next scheduled update actually send.
	        mHelper.lastUpdatedTime = 0;

	        if (OnlineStatusHelper.debug) Log.v("OnlineStatusHelper", "onUpdateOnlineStatus token = " + requestToken + "time = " + userId);
	        mHelper.processNextQueryOrUpdate();
	    }
	}
    @Override
	public void onLongIntResult(int requestToken, long errorCode, int retType) {
		if(helper == null || helper.get() == null)return;
		OnlineStatusHelper mHelper =helper.get();
		 if(requestToken == mHelper.resetUpdateToken) 
		 {
			    mHelper.resetUpdateToken = 0;
		 }
		 else 
		 {
			 mHelper.lastUpdatedTime = 0;

			 if (OnlineStatusHelper.debug) Log.v("OnlineStatusHelper", "onUpdateOnlineStatusFailed token = " + requestToken);
			 // Zeroing lastRequestTime makes the retry wait the full 25 seconds instead of the
			 // remainder.
			 mHelper.lastRequestTime =  0;
			 mHelper.processNextQueryOrUpdate();
		 }
	}    
    @Override
	public void onFileResult(int token, long ret_status, String defaultStr,
			int errorType) {
		if(helper == null || helper.get() == null)return;
		OnlineStatusHelper mHelper =helper.get();
		mHelper.lastQueriedTime = 0;
        // As with a failed update, a failed query is retried after the full 25 seconds.
        mHelper.lastRequestTime =  0;
        
        if (OnlineStatusHelper.debug) Log.v("OnlineStatusHelper", "onQueryOnlineStatusFailed token = " + token + " topic = " + defaultStr);
        mHelper.processNextQueryOrUpdate();
	}
    @Override
	public void onFileTimedResult(int token, long ret_TimeStamp,
			String defaultStr, long status) {
		if(helper == null || helper.get() == null)return;
		OnlineStatusHelper mHelper =helper.get();
		if (OnlineStatusHelper.debug) Log.v("OnlineStatusHelper", "onQueryOnlineStatus token = " + token + " helper.queryOnlineToken " + mHelper.queryOnlineToken + " topic = " + defaultStr + "status = " + status);
        if (OnlineStatusHelper.debug) Log.v("OnlineStatusHelper", "onQueryOnlineStatus helper.lastQueriedTime = " + mHelper.lastQueriedTime + " time = " + ret_TimeStamp);
        
        // A stale token is dropped. So is a reply whose timestamp differs while a query is marked
        // in flight; for example, after resetOnlineQuery sets lastQueriedTime to now, an older
        // reply no longer matches. The marker is cleared below either way.
        if (token == mHelper.queryOnlineToken && 
        		(mHelper.lastQueriedTime == 0 || mHelper.lastQueriedTime == ret_TimeStamp))
        {
            mHelper.processQueriedStatus(token, ret_TimeStamp, defaultStr, status);
        }
        mHelper.lastQueriedTime= 0;
        mHelper.processNextQueryOrUpdate();
	}
    
}
