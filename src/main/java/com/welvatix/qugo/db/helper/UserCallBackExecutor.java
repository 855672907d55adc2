package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureFlags;

/**
 * This class will take the task for Parsing the Query Result iteration and
 * extracting rows out of it. also will copy the Dao Objects to the new Copied
 * List. This class will notify the QugoDbQueryHelperListener once the copy of Result is 
 * done
 */
public class UserCallBackExecutor extends DaoCallBackExecutor {
    private static final String TAG = "UserCallBackExecutor";
    /**
     * Read once when the class loads; changing the flag later does not change logging here.
     */
    private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
    /**
     * Fixed at construction. It selects which update callback fires, and defaults to onUpdateUser.
     */
    private boolean isOnlineStatusUpdate = false;

    /**
     * Constructor for building this callback executor
     * 
     * @param dbQueryHelper
     *            the query helper which is instantiating this class
     * @param listener
     *            the Listener which will get all the callbacks from QueryHelper
     */
    UserCallBackExecutor(QugoDbQueryHelper dbQueryHelper, QugoDbQueryHelperListener listener) {
        super(dbQueryHelper, listener);
        if (DEBUG_ON) {
            Log.v(TAG, " UserCallBackExecutor  dbhelper = " + dbQueryHelper);
        }

    }
    
    /**
     * Constructor for building this callback executor
     * 
     * @param dbQueryHelper
     *            the query helper which is instantiating this class
     * @param listener
     *            the Listener which will get all the callbacks from QueryHelper
     * @param isOnlineStatusUpdate
     *            whether updates are reported as online status updates
     */
    UserCallBackExecutor(QugoDbQueryHelper dbQueryHelper, QugoDbQueryHelperListener listener,
            boolean isOnlineStatusUpdate) {
        super(dbQueryHelper, listener);
        if (DEBUG_ON) {
            Log.v(TAG, " UserCallBackExecutor  dbhelper = " + dbQueryHelper);
        }
        this.isOnlineStatusUpdate = isOnlineStatusUpdate;

    }

    @Override
    public QugoDAO copyDAO(QugoDAO dao) {
        return ((QugoUser) dao).copy();
    }

    @Override
    public void triggerBulkInsertCallBack(int token, int rowsModified) {
        this.getAppListener().onInsertUsers(token, rowsModified);
    }

    @Override
    public void triggerDeleteCallBack(int token, QugoDAO dao) {
        // Only a cast; the listener receives the same object that was passed in.
        QugoUser copiedDao = (QugoUser) dao;
        this.getAppListener().onDeleteUser(token, copiedDao);

    }

    @Override
    public void triggerDeletesCallBack(int token, int rowsModified) {
        this.getAppListener().onDeleteUsers(token, rowsModified);
    }

    @Override
    public void triggerInsertCallBack(int token, int id, QugoDAO dao) {
        QugoUser user = (QugoUser) dao;
        if (DEBUG_ON) {
            Log.d(TAG, "triggerInsertCallBack id= " + id + " user = " + user);
        }
        // The row id is set on the caller's DAO before the callback so the listener sees it.
        user.set_id(id);
        this.getAppListener().onInsertUser(token, user);
    }

    @Override
    public void triggerQueryCallBack(int token, List<QugoDAO> daoList, boolean single) {
        // Single-row results produce no callback. Each row is copied so the listener can hold or
        // edit the list without touching the DAOs in the query result.
        if (!single) {
            List<QugoUser> userList = new ArrayList<QugoUser>();

            for (QugoDAO dao : daoList) {
                QugoUser user = (QugoUser) dao;
                user = user.copy();
                userList.add(user);
            }
            this.getAppListener().onQueryUser(token, userList);
        }
    }

    @Override
    public void triggerUpdateCallBack(int token, int rowsModified) {
        // Both branches report the same row count; only the callback name differs.
        if (this.isOnlineStatusUpdate) {
            this.getAppListener().onUpdateUserOnlineStatus(token, rowsModified);
        } else {
            this.getAppListener().onUpdateUser(token, rowsModified);
        }

    }
}
