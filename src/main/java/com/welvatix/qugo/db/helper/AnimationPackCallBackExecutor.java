/*
 * Maps generic DAO results to the animation-pack callbacks of the listener from getAppListener.
 * Single-object callbacks cast the QugoDAO to QugoAnimationPack, while bulk insert, multi-row
 * delete and update pass the token and the integer result through unchanged. An insert first
 * stores its result as the pack's id. A query forwards a list of copies.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class AnimationPackCallBackExecutor extends DaoCallBackExecutor {
    private static final String  TAG      = "AnimationCallBackExecutor";
    private static final boolean DEBUG_ON = FeatureFlags.isToggleL();

    AnimationPackCallBackExecutor (QugoDbQueryHelper qugoDbQueryHelper , QugoDbQueryHelperListener listener) {
	super (qugoDbQueryHelper, listener);
    }


    @Override
    public QugoDAO copyDAO (QugoDAO dao) {
	return ((QugoAnimationPack) dao).copy ();
    }


    @Override
    public void triggerBulkInsertCallBack (int token, int result) {
	getAppListener ().onInsertAnimationPacks (token, result);
    }


    @Override
    public void triggerDeleteCallBack (int token, QugoDAO dao) {
	if (DEBUG_ON)
	    Log.d (TAG, "triggerDeleteCallBack token = " + token);
	getAppListener ().onDeleteAnimationPack (token, (QugoAnimationPack) dao);
    }


    @Override
    public void triggerDeletesCallBack (int token, int result) {
	getAppListener ().onDeleteAnimationPacks (token, result);
    }


    @Override
    public void triggerInsertCallBack (int token, int result, QugoDAO dao) {
	QugoAnimationPack _pack = (QugoAnimationPack) dao;
	if (DEBUG_ON)
	    Log.d (TAG, "triggerInsertCallBack token = " + token);

	// The insert result becomes the pack's id, so the listener receives the inserted object with
	// its id already set.
	_pack.set_id (result);
	getAppListener ().onInsertAnimationPack (token, _pack);
    }


    @Override
    public void triggerQueryCallBack (int token, List<QugoDAO> daoList, boolean hasLoadedAll) {
	// Each row is copied before it is handed over; for example, three rows give a new list of
	// three copies, and hasLoadedAll is dropped.
	List<QugoAnimationPack> newList = new ArrayList<QugoAnimationPack> ();
	for (QugoDAO _dao : daoList) {
	    newList.add (((QugoAnimationPack) _dao).copy ());
	}
	getAppListener ().onQueryAnimationPack (token, newList);
    }


    @Override
    public void triggerUpdateCallBack (int token, int result) {
	getAppListener ().onUpdateAnimationPack (token, result);

    }
}
