/*
 * Maps generic DAO results to the animation callbacks of the listener returned by getAppListener.
 * Each trigger method casts the QugoDAO it receives to QugoAnimation where one is passed, then
 * forwards the token and result to the matching onXxx method. Inserts write the returned result
 * into the animation as its id before forwarding. Queries hand the listener copies rather than the
 * rows they were given.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class AnimationCallBackExecutor extends DaoCallBackExecutor {
    private static final String  TAG      = "AnimationCallBackExecutor";
    /**
     * Read once when the class loads, so changing the feature flag later has no effect on logging
     * here.
     */
    private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

    AnimationCallBackExecutor (QugoDbQueryHelper qugoDbQueryHelper , QugoDbQueryHelperListener listener) {
	super (qugoDbQueryHelper, listener);
    }


    @Override
    public QugoDAO copyDAO (QugoDAO dao) {
	// Throws ClassCastException if the DAO is not a QugoAnimation.
	return ((QugoAnimation) dao).copy ();
    }


    @Override
    public void triggerBulkInsertCallBack (int token, int result) {
	getAppListener ().onInsertAnimations (token, result);
    }


    @Override
    public void triggerDeleteCallBack (int token, QugoDAO dao) {
	getAppListener ().onDeleteAnimation (token, (QugoAnimation) dao);
    }


    @Override
    public void triggerDeletesCallBack (int token, int result) {
	getAppListener ().onDeleteAnimations (token, result);
    }


    @Override
    public void triggerInsertCallBack (int token, int result, QugoDAO dao) {
	QugoAnimation _anim = (QugoAnimation) dao;
	if (DEBUG_ON)
	    Log.d (TAG, "triggerInsertCallBack token = " + token);

	// The insert result is taken as the new row id and written into the same object that is then
	// passed to the listener.
	_anim.set_id (result);
	getAppListener ().onInsertAnimation (token, _anim);
    }


    @Override
    public void triggerQueryCallBack (int token, List<QugoDAO> daoList, boolean hasLoadedAll) {
	// Every row is copied into a new typed list, so an empty query gives the listener an empty
	// list; hasLoadedAll is not passed on.
	List<QugoAnimation> newList = new ArrayList<QugoAnimation> ();
	for (QugoDAO _dao : daoList) {
	    newList.add (((QugoAnimation) _dao).copy ());
	}
	getAppListener ().onQueryAnimation (token, newList);
    }


    @Override
    public void triggerUpdateCallBack (int token, int result) {
	getAppListener ().onUpdateAnimation (token, result);

    }
}
