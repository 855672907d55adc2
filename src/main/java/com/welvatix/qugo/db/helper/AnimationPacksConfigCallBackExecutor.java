/*
 * Maps generic DAO results to the animation-packs-config callbacks of the listener. Only single
 * delete, single insert and update reach the listener. Bulk insert, multi-row delete and query are
 * empty, so results of those operations for this type produce no callback.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.List;

import unnamed.FeatureFlags;

public class AnimationPacksConfigCallBackExecutor extends DaoCallBackExecutor {
    private static final String  TAG      = "AnimationPacksConfigCallBackExecutor";
    /**
     * Fixed at class load from the feature flag; it gates the debug log lines below.
     */
    private static final boolean DEBUG_ON = (FeatureFlags.isToggleL ()) ? true : false;

    AnimationPacksConfigCallBackExecutor (QugoDbQueryHelper qugoDbQueryHelper , QugoDbQueryHelperListener listener) {
	super (qugoDbQueryHelper, listener);
    }


    @Override
    public QugoDAO copyDAO (QugoDAO dao) {
	return ((QugoAnimationPacksConfig) dao).copy ();
    }


    @Override
    public void triggerBulkInsertCallBack (int token, int result) {
    }


    @Override
    public void triggerDeleteCallBack (int token, QugoDAO dao) {
	QugoAnimationPacksConfig _config = (QugoAnimationPacksConfig) dao;
	if (DEBUG_ON)
	    Log.d (TAG, "triggerInsertCallBack token = " + token);
	getAppListener ().onDeleteAnimationPacksConfig (token, _config);
    }


    @Override
    public void triggerDeletesCallBack (int token, int result) {
    }


    @Override
    public void triggerInsertCallBack (int token, int result, QugoDAO dao) {
	QugoAnimationPacksConfig _config = (QugoAnimationPacksConfig) dao;
	if (DEBUG_ON)
	    Log.d (TAG, "triggerInsertCallBack token = " + token);

	// The insert result is stored as the config's id before the listener sees the object.
	_config.set_id (result);
	getAppListener ().onInsertAnimationPacksConfig (token, _config);
    }


    @Override
    public void triggerQueryCallBack (int token, List<QugoDAO> daoList, boolean hasLoadedAll) {
    }


    @Override
    public void triggerUpdateCallBack (int token, int result) {
	getAppListener ().onUpdateAnimationPacksConfig (token, result);

    }
}
