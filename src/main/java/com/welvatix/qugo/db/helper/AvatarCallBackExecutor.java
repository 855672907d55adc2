/*
 * Turns generic QugoDAO results into avatar callbacks on the app listener. Each trigger method
 * casts the QugoDAO it gets to QugoAvatar, or passes a row count, and forwards it to the matching
 * onXxxAvatar method.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

public class AvatarCallBackExecutor extends DaoCallBackExecutor {
    private static final String TAG = "AvatarCallBackExecutor";
    private static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();

    AvatarCallBackExecutor(QugoDbQueryHelper queryHelper, QugoDbQueryHelperListener daoListener) {
        super(queryHelper, daoListener);
    }

    @Override
    public QugoDAO copyDAO(QugoDAO dao) {
        // The cast is unchecked, so a dao that is not a QugoAvatar throws ClassCastException.
        return ((QugoAvatar) dao).copy();
    }

    @Override
    public void triggerInsertCallBack(int token, int rowId, QugoDAO dao) {
        QugoAvatar avatar = (QugoAvatar) dao;
        if (DEBUG_ON) Log.d(TAG, "triggerInsertCallBack token = " + token);
        // Writes the row id from the insert onto the avatar before the listener sees it.
        avatar.set_id(rowId);
        getAppListener().onInsertAvatar(token, avatar);
    }

    @Override
    public void triggerQueryCallBack(int token, List<QugoDAO> modelList, boolean isFromMemmory) {
        // Forwards a new list holding each avatar's copy() instead of modelList itself. An empty
        // modelList gives an empty list, and isFromMemmory is not used here.
        List<QugoAvatar> filteredModelList = new ArrayList<QugoAvatar>();
        for (QugoDAO dao : modelList) {
            QugoAvatar avatar = (QugoAvatar) dao;
            filteredModelList.add(avatar.copy());
        }
        getAppListener().onQueryAvatar(token, filteredModelList);
    }

    @Override
    public void triggerUpdateCallBack(int token, int rowAffect) {
        getAppListener().onUpdateAvatar(token, rowAffect);
    }

    @Override
    public void triggerDeleteCallBack(int token, QugoDAO model) {
        getAppListener().onDeleteAvatar(token, (QugoAvatar) model);
    }

    @Override
    public void triggerDeletesCallBack(int token, int rowAffect) {
        getAppListener().onDeleteAvatars(token, rowAffect);
    }

    @Override
    public void triggerBulkInsertCallBack(int token, int rowAffect) {
        getAppListener().onInsertAvatars(token, rowAffect);
    }


}
