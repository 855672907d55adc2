/*
 * Gives the app one asynchronous entry point to its local database. Most data methods fill a fresh
 * template DAO with only the fields that select rows or carry new values, hand it with a contract
 * query, update or join type to a new callback executor, and return the int token that the
 * executor's start call yields. Operations that span several tables go through dedicated executors
 * started with startAsynExecution instead. One helper is cached per Context in a weak map through
 * getInstance and owns one QugoDbManager. The manager reports completion through the nested
 * QugoDbListener, whose callbacks reach the do methods; each do method finds the executor stored
 * under the result's token in sparseArray, runs its handler, then removes the entry.
 */
package com.welvatix.qugo.db.helper;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.welvatix.common.ChannelInfo;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbManagerFactory;
import com.welvatix.qugo.db.QugoDbQueryListener;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.db.contract.QugoAvatarContract;
import com.welvatix.qugo.db.contract.QugoChannelContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.contract.QugoServerInfoContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.impl.QugoDbManagerImpl;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import unnamed.FeatureFlags;

/**
 * Database helper of the Qugo app. Every operation runs asynchronously and returns a token;
 * the result is delivered to the given QugoDbQueryHelperListener.
 *
 * Obtain an instance with
 *
 *        qugoDbQueryHelper = QugoDbQueryHelper.getInstance(context, listener);
 */
public class QugoDbQueryHelper
{
    /**
     * Built in the constructors by QugoDbManagerFactory together with this helper's dbListener, so
     * results of operations on this manager come back through QugoDbListener. getContext casts it
     * to QugoDbManagerImpl, and it stays null for a helper made with the no-argument constructor.
     */
    private QugoDbManager qugoDbManager = null; // Database Manager Class Object
    /**
     * Created before the manager in both Context constructors, because the factory receives it as
     * an argument; it is always a QugoDbListener bound to this very helper.
     */
    private QugoDbQueryListener dbListener = null; // QugoDbListener for Database Operation Listener
    /**
     * Package-private and replaceable: the single-Context constructor leaves it null, the
     * two-argument constructor sets it, and getInstance with a non-null listener overwrites it on
     * an already cached helper.
     */
    QugoDbQueryHelperListener appListener = null; // QugoDbQueryHelperListener for Application intimation of Operation finished



    /**
     * Codes 1 to 6 name the kinds of result the do methods dispatch (insert, delete, update,
     * query, bulk insert, error); they are package-private, so other classes of this package can
     * read them.
     */
    static final int INSERT = 1; // Variable for Query Type Insert
    static final int DELETE = 2; // Variable for Query Type DELETE
    static final int UPDATE = 3; // Variable for Query Type UPDATE
    static final int QUERY = 4; // Variable for Query Type QUERY
    static final int INSERT_BULK = 5; // Variable for Query Type INSERT_BULK
    static final int ERROR = 6; // Variable for Query Type ERROR


    /**
     * Maps each live token to the executor that will handle its result. Every do method reads the
     * entry for the result's token and removes it after the handler returns, so a token is served
     * once. If no entry exists, get returns null and the following call throws
     * NullPointerException, so the executor must be stored under its token before the manager
     * reports on it.
     */
    SparseArray<QugoDbQueryHelper.CallBackExecutor> sparseArray = new SparseArray<QugoDbQueryHelper.CallBackExecutor>();
    /**
     * DAO kept per token. doInsert and doDelete remove the token's entry here too, while doQuery,
     * doUpdate, doBulKInsert and doError leave this map as it is.
     */
    SparseArray<QugoDAO> sparseDAOArray = new SparseArray<QugoDAO>();
    List<Integer> joinList = new ArrayList<Integer>();
    List<Integer> pendingOperationList = new ArrayList<Integer>();

    private static final String TAG = "QugoDbQueryHelper";

    /**
     * Read once when the class loads, so changing the flag later does not alter this class's
     * logging. Every Log call in this class sits behind it, including the error log in doError, so
     * with the flag off nothing here is logged at all.
     */
    private static final boolean DEBUG_ON = FeatureFlags.isToggleL();
    /**
     * Static, so a single lock orders access to the shared map across all helpers and all
     * contexts; it guards the map reads and writes in getInstance, not the helpers themselves.
     */
    private static Object mapLock = new Object();
    /**
     * Keys are held weakly, so an entry can vanish once its Context is no longer reachable
     * elsewhere, and a later getInstance for that context then builds a new helper with a new
     * manager. Lookups follow the Context's equals and hashCode.
     */
    private static WeakHashMap<Context, QugoDbQueryHelper> qugoDbManagerHelperMap = new WeakHashMap<Context, QugoDbQueryHelper>();

    /**
     * Leaves manager, listeners and appListener unset, so getDBManager returns null for a helper
     * built this way and getContext would throw NullPointerException on the cast call.
     */
    QugoDbQueryHelper() {}

    /**
     * Instantiates a new QugoDbQueryHelper
     */
    QugoDbQueryHelper(Context context) {

        // A newly built object still holds the field's initial null here, so this branch always
        // runs and each helper gets its own listener.
        if (dbListener == null)
        {
            dbListener = new QugoDbQueryHelper.QugoDbListener(this);
        }
        // The listener has to exist before this call because the factory takes it; appListener
        // stays null on this path until getInstance with a non-null listener sets it.
        qugoDbManager = QugoDbManagerFactory.getDbManager(context, dbListener);
        if (DEBUG_ON) {
            Log.v(TAG, " ****NEW QugoDbQueryHelper Constructor dbListener = "
               + dbListener);
        }
    }

    /**
     * Instantiates a new QugoDbQueryHelper
     *
     * @param appListener :The App Listener which implements QugoDbQueryHelperListener
     */
    QugoDbQueryHelper(Context context, QugoDbQueryHelperListener appListener)
    {
        // Stored before the manager is created, so the listener is in place before any operation
        // can be started through this helper.
        this.appListener = appListener;
        // Assigned unconditionally, unlike the null check in the single-Context constructor; both
        // paths end with a new listener bound to this helper.
        dbListener = new QugoDbQueryHelper.QugoDbListener(this);
        qugoDbManager = QugoDbManagerFactory.getDbManager(context, dbListener);
        if (DEBUG_ON) {
            Log.v(TAG, " ****NEW QugoDbQueryHelper Constructor appListener = "
               + this.appListener);
        }
    }

/**
 * Function for framework for do Bulk Insert implements
 * CallBackExecutor.executeBulkInsert for the class
 *
 * @param result the result the QugoQueryResult Object
 */
    final void doBulKInsert(QugoQueryResult result) {
        // The token in the result is the one the starting call returned to its caller; it selects
        // the executor waiting in sparseArray.
        int token = result.getToken();
        if (DEBUG_ON) Log.d(TAG, "doBulKInsert token = " + token);
        // The handler runs before the removal, so while executeBulkInsert runs the executor is
        // still stored under its token; sparseDAOArray is not touched here, unlike in doInsert.
        sparseArray.get(token).executeBulkInsert(result);
        // Removal ends the token's life: a repeated bulk-insert result for the same token would
        // get null from sparseArray and throw.
        sparseArray.remove(token);
    }


    /**
     * Function for framework for do delete. Also implements CallBackExecutor.executeDelete
     * interface of the class.
     *
     * @param result the result the QugoQueryResult Object
     */

    final void doDelete(QugoQueryResult result) {
        int startToken = result.getToken();
        if (DEBUG_ON) Log.v(TAG, "doDelete startToken =  " + startToken);
        // Throws NullPointerException if no executor is stored for the token, for instance when a
        // second delete result arrives after the first one removed the entry.
        sparseArray.get(startToken).executeDelete(result);
        sparseArray.remove(startToken);
        // Also drops any DAO kept for the token; removing a key that a SparseArray does not hold
        // does nothing, so deletes that stored no DAO pass here safely.
        sparseDAOArray.remove(startToken);
    }

    /**
     * Function for framework for do Error type. The Error type is passed in the error
     * in the Parameter int error, also implements CallBackExecutor.executeError
     * interface of the class.
     *
     * @param error the error type
     * @param token the token id for finding the proper row in sparse array
     */

    final void doError(int error, int token) {
        // Logged at error level, but only when DEBUG_ON is set; with the flag off the executor's
        // executeError is the sole sign of the failure.
        if (DEBUG_ON)
            Log.e(TAG, " error code = " + error + " token = " + token);
        // Argument order flips here: doError takes the error first and the token second, while
        // executeError takes the token first, matching what QugoDbListener.onError received.
        sparseArray.get(token).executeError(token, error);
        // The entry is removed after an error just as after success, so a token that failed cannot
        // be served again by a late result.
        sparseArray.remove(token);
    }

    /**
     * Function for framework for do Insert.
     * also implements CallBackExecutor.executeInsert interface.
     *
     * @param result the result the QugoQueryResult Object
     */
    final void doInsert(QugoQueryResult result) {
        int token = result.getToken();
        if (DEBUG_ON) Log.d(TAG, "doInsert token = " + token);
        // Same lookup as the other do methods; after the handler returns, both the executor and
        // any DAO kept for the token are removed.
        sparseArray.get(token).executeInsert(result);
        sparseArray.remove(token);
        sparseDAOArray.remove(token);
    }

    /**
     * Function for framework for do query.
     *
     * @param result the QugoQueryResult Object
     */

    final void doQuery(QugoQueryResult result)
    {
        int startToken = result.getToken();
        if (DEBUG_ON) Log.v(TAG, "doQuery startToken =  " + startToken);
        // The whole result goes to the executor; this method does not call recycle, so giving the
        // result back to the manager is left to whoever handles it, through the recycle method.
        sparseArray.get(startToken).executeQuery(result);
        sparseArray.remove(startToken);
    }

    /**
     * Function for framework for do update.
     *
     * @param result the QugoQueryResult Object
     */

    final void doUpdate(QugoQueryResult result) {
        int startToken = result.getToken();
        if (DEBUG_ON) Log.v(TAG, "doUpdate startToken =  " + startToken);
        // Updates remove only the executor entry for the token; sparseDAOArray keeps whatever it
        // holds for it.
        sparseArray.get(startToken).executeUpdate(result);
        sparseArray.remove(startToken);
    }

    /**
     * <p>Returns the QugoDbQueryHelper cached for the given context, creating it if needed.</p>
     *
     * @return the helper, or null if the context is null
     */
    public static QugoDbQueryHelper getInstance(Context context) {
        // Stays null when the context is null, so callers must handle a null helper rather than
        // expect an exception.
        QugoDbQueryHelper qugoDbManagerHelper = null;
        if (context != null)
        {
            // The lock covers only the lookup; the constructor below runs outside it, so other
            // threads can read and write the map while a new manager is created.
            synchronized (mapLock)
            {
                qugoDbManagerHelper = qugoDbManagerHelperMap.get(context);
            }
            // No helper cached for this context yet: one is built with the single-Context
            // constructor, so its appListener stays null.
            if (qugoDbManagerHelper == null)
            {
                if (DEBUG_ON) Log.v(TAG, " ****NEW getInstance context = " + context);
                qugoDbManagerHelper = new QugoDbQueryHelper(context);
                if (DEBUG_ON) Log.v(TAG, " ****NEW helper = " + qugoDbManagerHelper);
                synchronized (mapLock)
                {
                    // If another thread stored a helper for the same context between the lookup
                    // and this put, this put replaces it; the map keeps the helper put last.
                    qugoDbManagerHelperMap.put(context, qugoDbManagerHelper);
                }
            }
            // size() is read outside mapLock and only feeds this debug message.
            if (DEBUG_ON) Log.v(TAG, " **** getInstance qugoDbManager = "
                    + qugoDbManagerHelper.getDBManager()
                    + " qugoDbManagerHelperMap size =  " + qugoDbManagerHelperMap.size());
        }
        return qugoDbManagerHelper;
    }

    /**
     * <p>Returns the QugoDbQueryHelper cached for the given context, creating it if needed.
     * A non-null listener becomes the helper's App Listener.</p>
     *
     * @param context : The Application Context in Which the QugoDbQueryHelper Object is Created
     * @param appListener : The App Listener for Database Operation Completion Intimation
     * @return the helper, or null if the context is null
     */
    public static QugoDbQueryHelper getInstance(Context context, QugoDbQueryHelperListener appListener)
    {
        QugoDbQueryHelper qugoDbManagerHelper = null;
        // Logs before the null check, so a call with a null context still appears in the debug
        // log.
        if (DEBUG_ON) Log.v(TAG, " **** getInstance context = " + context + " listener = "
                + appListener);
        // With a null context nothing is looked up, built or cached and the listener is ignored;
        // the method returns null.
        if (context != null)
        {
            synchronized (mapLock)
            {
                qugoDbManagerHelper = qugoDbManagerHelperMap.get(context);
            }
            if (qugoDbManagerHelper == null)
            {
                if (DEBUG_ON) Log.v(TAG, " ****NEW getInstance context = " + context + " listener = "
                        + appListener);
                // A new helper receives the listener through its constructor; the setAppListener
                // call below then assigns the same value again.
                qugoDbManagerHelper = new QugoDbQueryHelper(context, appListener);
                if (DEBUG_ON) Log.v(TAG, " ****NEW helper = " + qugoDbManagerHelper);
                synchronized (mapLock)
                {
                    qugoDbManagerHelperMap.put(context, qugoDbManagerHelper);
                }
            }
            if (DEBUG_ON) Log.v(TAG, " **** getInstance qugoDbManager = "
                + qugoDbManagerHelper.getDBManager());
            // A cached helper takes the newest non-null listener, replacing the previous one for
            // every caller that shares this context; passing null keeps whatever listener was set
            // before.
            if (appListener != null)
            {
                qugoDbManagerHelper.setAppListener(appListener);
            }
        }
        return qugoDbManagerHelper;
    }

    /**
     * @return the database manager
     */
    public QugoDbManager getDBManager()
    {
        return qugoDbManager;
    }

    /**
     * @return the context of the database manager
     */
    public Context getContext()
    {
        // Assumes the factory returned a QugoDbManagerImpl; with any other QugoDbManager
        // implementation the cast throws ClassCastException, and with a null manager the call
        // throws NullPointerException.
        return ((QugoDbManagerImpl)qugoDbManager).getContext();

    }

    /**
     * Sets the QugoDbQueryHelperListener as AppListener
     */
    private void setAppListener(QugoDbQueryHelperListener appListener) {
        // Private; within this class it is called from getInstance, and only with a non-null
        // listener.
        this.appListener = appListener;
    }

    public void recycle(QugoQueryResult result)
    {
        // Hands a finished result back to the manager; nothing in this class calls it, so the code
        // that received a result passes it here once done with it.
        qugoDbManager.recycle(result);
    }



    // *****User DB Related methods *******

    public int insertUser(QugoDbQueryHelperListener listener, QugoUser user) throws QugoDbException
    {
        // Each data method builds a fresh executor bound to this helper and the caller's listener;
        // the int returned is the token from the executor's start call, the same token the manager
        // later puts into the result.
        UserCallBackExecutor obj = new UserCallBackExecutor(this, listener);
        return obj.startInsert(user);
    }

    public int getQugoUser(QugoDbQueryHelperListener listener) throws QugoDbException {
        QugoUser qugoUser = new QugoUser();
        // Same template and query type as getActiveUser, except that the state field holds
        // INACTIVE's ordinal instead of ACTIVE's.
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.INACTIVE.ordinal());
        return new UserCallBackExecutor(this, listener).startQuery(qugoUser, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    /**
     * Synchronized on the helper, so two threads cannot start this query on the same helper at the
     * same moment; the lock covers only starting the operation, not the asynchronous result that
     * follows.
     */
    public synchronized int getActiveUser(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        if (DEBUG_ON) Log.v(TAG, " getActiveUser ");
        QugoUser qugoUser = new QugoUser();
        // Ordinals are stored as plain ints, so the declaration order of USER_STATE fixes these
        // values; adding a constant before ACTIVE would change what every user update and query
        // here writes or matches.
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        return new UserCallBackExecutor(this, listener).startQuery(qugoUser, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int deleteUser(QugoDbQueryHelperListener listener,QugoUser user) throws QugoDbException
    {
        UserCallBackExecutor userCallBackExecutor = new UserCallBackExecutor(this, listener);
        // The given user is passed as is to the one-argument startDelete, with no query type, so
        // the executor's default delete decides which of its fields are used.
        return userCallBackExecutor.startDelete(user);
    }

    public int clearDB(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoUser user = new QugoUser();
        user.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // A template with only the ACTIVE state set, deleted under QUERY_TYPES.QUGO instead of
        // deleteUser's default path; the user passed nowhere else, so the caller supplies nothing
        // but the listener.
        return new UserCallBackExecutor(this, listener).startDelete(user, QugoUserContract.QUERY_TYPES.QUGO);
    }

    public int setActiveUserModified(QugoDbQueryHelperListener listener, boolean modified) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // The ACTIVE state goes with QUERY_TYPES.ACTIVE to select the row, and the modified flag
        // is the value PUBLISH_MODIFICATION carries; the other active-user setters below follow
        // this same pattern.
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        qugoUser.setUser_modified(modified);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.PUBLISH_MODIFICATION, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserSubscribed(QugoDbQueryHelperListener listener, int appUserId) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // State SUBSCRIBED and the caller's id are the only template fields; the two-argument
        // startUpdate is used, so no query type is passed, unlike the ACTIVE-selected setters.
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());
        qugoUser.set_id(appUserId);
        return new UserCallBackExecutor(this, listener).startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.ACTIVE);
    }


    public int setActiveUserName(QugoDbQueryHelperListener listener,
            String name) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // The name is the only value besides the ACTIVE state, written under UPDATE_TYPES.NAME.
        qugoUser.setUser_name(name);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.NAME, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserNameStatusAndImage(QugoDbQueryHelperListener listener, String name, String status, byte[] image) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        qugoUser.setUser_status_message(status);
        qugoUser.setUser_image(image);
        // Name, status and image travel in one template so IMAGE_NAME_STATUS handles all three
        // under a single token rather than three separate updates.
        qugoUser.setUser_name(name);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.IMAGE_NAME_STATUS, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserPhoneNo(QugoDbQueryHelperListener listener, String phoneNo) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // The phone number is stored as a String, so leading zeros or a plus sign pass through
        // unchanged to UPDATE_PHONE_NO.
        qugoUser.setUser_phone_no(phoneNo);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.UPDATE_PHONE_NO, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserStatus(QugoDbQueryHelperListener listener, String status) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // Unlike most active-user setters, the template leaves the state field unset and carries
        // only the status message, still under QUERY_TYPES.ACTIVE.
        qugoUser.setUser_status_message(status);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.STATUS_MESSAGE, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserPhoneAccess(QugoDbQueryHelperListener listener, boolean access) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // The boolean is passed through setAccess_phone_book and written by
        // UPDATE_PHONEBOOK_ACCESS on the row selected with the ACTIVE state.
        qugoUser.setAccess_phone_book(access);
        return new UserCallBackExecutor(this, listener)
        .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.UPDATE_PHONEBOOK_ACCESS, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserAvatar(QugoDbQueryHelperListener listener, String avatar, int customizedAvatarCategory) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        qugoUser.setUser_avatar_string(avatar);
        // The avatar category int travels with the avatar string, so AVATAR gets both values in
        // the same template.
        qugoUser.setCustomized_avatar_category(customizedAvatarCategory);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.AVATAR, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserAvatarAndImage(QugoDbQueryHelperListener listener, String avatar, byte[] user_image) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        qugoUser.setUser_avatar_string(avatar);
        // Avatar string and image go together under AVATAR_IMAGE, unlike setActiveUserAvatar,
        // which pairs the avatar with a category instead.
        qugoUser.setUser_image(user_image);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.AVATAR_IMAGE, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserImage(QugoDbQueryHelperListener listener, byte[] image) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // Only the image is set, no state field, and it goes under USER_IMAGE with
        // QUERY_TYPES.ACTIVE.
        qugoUser.setUser_image(image);
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.USER_IMAGE, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setActiveUserImage(QugoDbQueryHelperListener listener, byte[] image, String selfieName)
    {
        // This overload with a selfie name uses UserSelfieUpdateExecutor and startAsynExecution
        // instead of a single startUpdate, and declares no QugoDbException; image and name reach
        // the executor as constructor arguments, not through a template.
        return new UserSelfieUpdateExecutor(this, listener, UserSelfieUpdateExecutor.OPERATION_TYPE.USER_SELFIE_IMAGE, image, selfieName)
                .startAsynExecution();
    }

    public int UpdateUser_Fb_Id(QugoDbQueryHelperListener listener, String fbId) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // No state field is set; the id string is the template's only value, written under
        // UPDATE_FB.
        qugoUser.setUser_Fb_id(fbId);
        return new UserCallBackExecutor(this, listener)
        .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.UPDATE_FB, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int UpdateUser_Gplus_Id(QugoDbQueryHelperListener listener, String gplus_Id) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // Same shape as UpdateUser_Fb_Id, with the id stored through setUser_Gplus_id and written
        // under UPDATE_GLPUS.
        qugoUser.setUser_Gplus_id(gplus_Id);
        return new UserCallBackExecutor(this, listener)
        .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.UPDATE_GLPUS, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int setUserActive(QugoDbQueryHelperListener listener, int id, boolean active) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        // Maps the flag to one of two ordinals: true gives ACTIVE, false gives INACTIVE, and
        // SUBSCRIBED is never produced here.
        if (active) {
            qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        }
        else {
            qugoUser.setUser_active_state(QugoUserContract.USER_STATE.INACTIVE.ordinal());
        }
        qugoUser.set_id(id);
        // The two-argument startUpdate passes no query type; the template carries the id and the
        // new state.
        return new UserCallBackExecutor(this, listener)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.ACTIVE);
    }

    public int setAppServerUrl(QugoDbQueryHelperListener listener, int serverInfoId, String url) throws QugoDbException
    {
        QugoServerInfo qugoServerInfo = new QugoServerInfo();
        // serverInfoId is stored in the template's user_id field and matched under
        // QUERY_TYPES.USER_ID, so callers pass the user id here; the url is the value SERVER_URL
        // writes.
        qugoServerInfo.setUser_id(serverInfoId);
        qugoServerInfo.setServer_url(url);
        return new ServerInfoCallBackExecutor(this, listener)
                .startUpdate(qugoServerInfo, QugoServerInfoContract.UPDATE_TYPES.SERVER_URL, QugoServerInfoContract.QUERY_TYPES.USER_ID);
    }


    // *****Animation Related Methods Start Here ********

    public int insertAnimation(QugoDbQueryHelperListener listener, QugoAnimation animation) throws QugoDbException
    {
        AnimationCallBackExecutor obj = new AnimationCallBackExecutor(this, listener);
        // The given animation is inserted as passed; no fields are added or changed before the
        // insert starts.
        return obj.startInsert(animation);
    }

    public int queryAnimationByType(QugoDbQueryHelperListener listener, int animationType) throws QugoDbException
    {
        QugoAnimation animation = new QugoAnimation();
        // The type is compared as an int, such as MESSAGING's ordinal as
        // queryMessagingAnimationByAvatarId sets it.
        animation.set_animation_type(animationType);
        return new AnimationCallBackExecutor(this, listener)
                .startQuery(animation, QugoAnimationContract.QUERY_TYPES.ANIMATION_TYPE);
    }

    public int queryAnimationByPackIdAndAvatarId(QugoDbQueryHelperListener listener, String packId, String avatarId) throws QugoDbException
    {

        QugoAnimation animation = new QugoAnimation();
        animation.set_pack_id(packId);
        // Pack id and avatar id both go in the template for ALL_ANIMATION_AVATAR_ID.
        animation.setAvatar_id(avatarId);
        return new AnimationCallBackExecutor(this, listener)
                .startQuery(animation, QugoAnimationContract.QUERY_TYPES.ALL_ANIMATION_AVATAR_ID);
    }

    public int queryAnimationById(QugoDbQueryHelperListener listener, String animationId) throws QugoDbException
    {
        QugoAnimation animation = new QugoAnimation();
        // The animation id is a String and is the template's only field under ANIMATION_ID.
        animation.set_animation_id(animationId);
        return new AnimationCallBackExecutor(this, listener)
                .startQuery(animation, QugoAnimationContract.QUERY_TYPES.ANIMATION_ID);
    }


    public int queryMessagingAnimationByAvatarId(QugoDbQueryHelperListener listener, String avatarId) throws QugoDbException
    {

        QugoAnimation animation = new QugoAnimation();
        animation.setAvatar_id(avatarId);
        // Uses startJoin rather than startQuery: the template carries the avatar id plus
        // MESSAGING's ordinal as animation type, and ANIMATION_AVATAR_ID_JOIN selects the join to
        // run.
        animation.set_animation_type(QugoAnimationContract.ANIMANTION_TYPE.MESSAGING.ordinal());

        return  new AnimationCallBackExecutor(this, listener)
                .startJoin(animation, QugoAnimationContract.JOIN_TYPES.ANIMATION_AVATAR_ID_JOIN);
    }

//     ***** Avatar Related Methods start Here *****

    public int queryAvatarByAvatarId(QugoDbQueryHelperListener listener, String avatarId) throws QugoDbException
    {
        QugoAvatar avatar = new QugoAvatar();
        avatar.set_avatar_id(avatarId);
        // The avatar id string is the only template field, matched under AVATAR_ID.
        return new AvatarCallBackExecutor(this, listener)
                .startQuery(avatar, QugoAvatarContract.QUERY_TYPES.AVATAR_ID);
    }


//     ***** AnimationPack Related Methods start Here *****

    public int updateAnimationPackState(QugoDbQueryHelperListener listener, String animationPackId, int animationPackState) throws QugoDbException
    {
        QugoAnimationPack animationPack = new QugoAnimationPack();
        animationPack.set_animation_pack_id(animationPackId);
        animationPack.set_animation_pack_state(animationPackState);
        // The pack id selects rows through ANIMATION_PACK_ID and the state int is the value
        // ANIMATION_PACK_STATE writes.
        return new AnimationPackCallBackExecutor(this, listener)
                .startUpdate(animationPack, QugoAnimationPackContract.UPDATE_TYPES.ANIMATION_PACK_STATE, QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_ID);
    }

    public int updateAnimationPacksConfigState(QugoDbQueryHelperListener listener, int avatarCategory, int configState) throws QugoDbException
    {
        QugoAnimationPacksConfig qugoAnimationPacksConfig = new QugoAnimationPacksConfig();
        qugoAnimationPacksConfig.setAvatar_category(avatarCategory);
        qugoAnimationPacksConfig.setConfig_state(configState);
        // The avatar category selects rows through AVATAR_CATEGORY and configState is the value
        // CONFIG_STATE writes; getAnimatonPackConfigState reads with the same category.
        return new AnimationPacksConfigCallBackExecutor(this, listener)
                .startUpdate(qugoAnimationPacksConfig, QugoAnimationPacksConfigContract.UPDATE_TYPES.CONFIG_STATE, QugoAnimationPacksConfigContract.QUERY_TYPES.AVATAR_CATEGORY);
    }

    public int deleteAnimationPack(QugoDbQueryHelperListener listener, String animationPackId) throws QugoDbException
    {
        QugoAnimationPack animationPack = new QugoAnimationPack();
        animationPack.set_animation_pack_id(animationPackId);
        // Deletes with the pack id alone under ANIMATION_PACK_ID; the overload below adds the
        // avatar category.
        return new AnimationPackCallBackExecutor(this, listener)
                .startDelete(animationPack, QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_ID);
    }

    public int deleteAnimationPack(QugoDbQueryHelperListener listener, String animationPackId, int avatarCategory) throws QugoDbException
    {
        QugoAnimationPack animationPack = new QugoAnimationPack();
        animationPack.set_animation_pack_id(animationPackId);
        animationPack.setAvatar_category(avatarCategory);
        // The avatar category joins the pack id in the template, and the query type changes to
        // ANIMATION_PACK_ID_AVATAR_CATEGORY, which names both fields.
        return new AnimationPackCallBackExecutor(this, listener)
                .startDelete(animationPack, QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_ID_AVATAR_CATEGORY);
    }

//     ***** Contact Related Methods start Here *****

    public int insertContact(QugoDbQueryHelperListener listener,QugoContact mContact) throws QugoDbException
    {
        // The caller's contact goes straight to the default insert; no fields are set here.
        return new ContactCallBackExecutor(this, listener).startInsert(mContact);
    }

    public int insertUpdateContact(QugoDbQueryHelperListener listener,QugoContact mContact)
    {
        // Insert-or-update runs through ContactInsertUpdateCallbackExecutor as a multi-step
        // asynchronous operation under one token, and this method declares no QugoDbException.
        return new ContactInsertUpdateCallbackExecutor(this, listener,
                ContactInsertUpdateCallbackExecutor.OPERATION_TYPE.CONTACT_INSERT_UPDATE, mContact)
                .startAsynExecution();
    }


    public int insertContacts(QugoDbQueryHelperListener listener,List<QugoContact> contacts) throws QugoDbException
    {
        List<QugoDAO> daoList = new ArrayList<QugoDAO>();
        // A List<QugoContact> is not a List<QugoDAO> in Java generics, so the contacts are copied
        // into a new DAO list; a null list makes addAll throw NullPointerException, and an empty
        // list passes an empty DAO list on to the bulk insert.
        daoList.addAll(contacts);
        return new ContactCallBackExecutor(this, listener).startInsert(daoList);
    }

    public int insertContactSyncPendingTask(QugoDbQueryHelperListener listener, String contactTopicToSync) throws QugoDbException
    {
        QugoPendingTask pendingTask = new QugoPendingTask();
        pendingTask.setContact_Pub_topic(contactTopicToSync);
        pendingTask.setGroup(false);
        // Group flag false and state TO_SYNC_CONTACTS mark a contact-sync task;
        // deleteContactSyncPendingTasks deletes tasks by this same state.
        pendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.TO_SYNC_CONTACTS.ordinal());
        return new PendingTaskCallBackExecutor(this, listener).startInsert(pendingTask);
    }

    public int insertVersionSendingPendingTask(QugoDbQueryHelperListener listener) throws QugoDbException {
        QugoPendingTask pendingTask = new QugoPendingTask();
        // This literal must match the one queryVersionSendingPendingTasks looks up together with
        // the SEND_VERSION_TO_SERVER state; changing one string without the other makes that query
        // miss these tasks.
        pendingTask.setContact_Pub_topic("SEND_VERSION_TO_SERVER");
        pendingTask.setGroup(false);
        pendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal());
        return new PendingTaskCallBackExecutor(this, listener).startInsert(pendingTask);
    }

    public int getContactsCount(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // An empty template: CONTACT_COUNT is the only selector, and no contact field is set.
        return new ContactCallBackExecutor(this, listener).startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_COUNT);
    }

    public int querySubscribedContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        // The state queries that follow share this shape: an empty contact whose state is one
        // CONTACT_STATES ordinal, queried under CONTACT_STATE; only the ordinal differs between
        // them.
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_STATE);
    }

    public int setContactNotification(QugoDbQueryHelperListener listener, String topic, boolean notification) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        contact.setContactNotificationEnabled(notification);
        // The topic selects the contact through CONTACT_PUB_TOPIC, and the boolean is the value
        // CONTACT_NOTIFICATION_UPDATE writes.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_NOTIFICATION_UPDATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int setContactAddedToPhoneBook(QugoDbQueryHelperListener listener, String topic, boolean addedToPhoneBook, String contactName) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        contact.setContactAddedToPhoneBook(addedToPhoneBook);
        // The contact name travels with the phone-book flag, so CONTACT_ADDED_TO_PHONE_BOOK
        // receives both in one update.
        contact.setContact_name(contactName);
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_ADDED_TO_PHONE_BOOK, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int setContactUpdated(QugoDbQueryHelperListener listener, int state, String topic) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // The int is stored in contact_updated, the field the query methods for updated contacts
        // search with CONTACT_UPDATED_STATE ordinals.
        contact.setContact_updated(state);
        contact.setContact_pub_topic(topic);
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_UPDATED, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int setContactState(QugoDbQueryHelperListener listener, String topic, int state) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        // Any state int is accepted and passed through; the state setters below fix the value to
        // one CONTACT_STATES ordinal instead.
        contact.setContact_state(state);
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int queryUnregisterContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        // CONTACT_TO_UNREGISTER's ordinal, under the same CONTACT_STATE query as the other state
        // lookups.
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal());
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_STATE);
    }

    public int queryBlockContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
        // Reads CONTACT_BLOCKED, while setContactToBlocked writes CONTACT_TO_BLOCK, which
        // queryToBlockContacts reads.
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_STATE);
    }

    public int queryToBlockContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal());
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_STATE);
    }

    public int queryDeletedContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal());
        // CONTACT_TO_DELETE is also the state deleteGroup stamps on the group's own contact.
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_STATE);
    }

    public int queryInsertedContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal());
        // CONTACT_ADDED is the state setContactUnblocked writes, so unblocked contacts fall under
        // this query's state.
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_STATE);
    }

    public int queryImageUpdatedContact(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // Each updated-state query sets one CONTACT_UPDATED_STATE ordinal and uses the query type
        // of the same name; setContactUpdated, updateGroupContactName and updateGroupContactImage
        // are the methods here that write such values.
        contact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_IMAGE_UPDATED.ordinal());
        return new ContactCallBackExecutor(this, listener)
                .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_IMAGE_UPDATED);
    }

    public int queryNameUpdatedContact(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // The name variant: CONTACT_NAME_UPDATED is the ordinal updateGroupContactName stamps on a
        // renamed group.
        contact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NAME_UPDATED.ordinal());
        return new ContactCallBackExecutor(this, listener)
                .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_NAME_UPDATED);
    }

    public int queryNotificationUpdatedContact(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // The notification variant, with CONTACT_NOTIFICATION_UPDATED's ordinal and the query type
        // of the same name.
        contact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOTIFICATION_UPDATED.ordinal());
        return new ContactCallBackExecutor(this, listener)
                .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_NOTIFICATION_UPDATED);
    }

    public int setContactToBlocked(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        // Blocking writes CONTACT_TO_BLOCK, not CONTACT_BLOCKED, through the same CONTACT_STATE
        // update used by setContactState.
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal());
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int setContactUnblocked(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        // Unblocking returns the contact straight to CONTACT_ADDED rather than to any other
        // earlier state.
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal());
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int querySusbcribedGroupContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        // The same SUBSCRIBED ordinal as querySubscribedContacts, but under
        // CONTACT_GROUP_SUBSCRIBED instead of CONTACT_STATE.
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        return contactCallBackExecutor.startQuery(contact,QugoContactContract.QUERY_TYPES.CONTACT_GROUP_SUBSCRIBED);
    }

    public int getAllGroupContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // An empty template; CONTACT_GROUP_LIST is the only selector.
        return new ContactCallBackExecutor(this, listener).startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_GROUP_LIST);
    }

    public int getGroupMembersForAllGroups(QugoDbQueryHelperListener listener) throws QugoDbException
    {

        QugoContact contact = new QugoContact();
        // A join on an empty template; CONTACT_GROUP_MEMBER_LIST alone selects what is joined.
        return  new ContactCallBackExecutor(this, listener)
                .startJoin(contact, QugoContactContract.JOIN_TYPES.CONTACT_GROUP_MEMBER_LIST);
    }

    public int getActiveUserTopicsServerInfo(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        if (DEBUG_ON) Log.v(TAG, "getActiveUserTopicsServerInfo ....");
        // No template: UserTopicsServerInfoQueryCallBackExecutor runs its own multi-step query
        // under a single token.
        return new UserTopicsServerInfoQueryCallBackExecutor(this, listener).startAsynExecution();
    }

    public int getActiveUserTopicsServerInfoAndAvatar(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        if (DEBUG_ON) Log.v(TAG, "getActiveUserTopicsServerInfo ....");
        // Builds the same executor with the same arguments as getActiveUserTopicsServerInfo and
        // logs the same message, so both methods start the same operation.
        return new UserTopicsServerInfoQueryCallBackExecutor(this, listener).startAsynExecution();
    }


    public int insertUserTopicsServerInfo(QugoDbQueryHelperListener listener,QugoUser user, QugoContact contact, QugoServerInfo serverInfo) throws QugoDbException
    {
        // User, contact and server info go to one executor, so the three inserts run as one
        // asynchronous operation reported under one token.
        return new UserTopicsServerInfoInsertCallBackExecutor(this, user, contact, serverInfo, listener).startAsynExecution();
    }

    public int setUserChallenge(QugoDbQueryHelperListener listener,int challenge) throws QugoDbException {
        QugoUser user = new QugoUser();
        user.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // The challenge int is written to the row selected with the ACTIVE state under
        // UPDATE_TYPES.CHALLENGE.
        user.setUser_challenge(challenge);
        return new UserCallBackExecutor(this, listener)
                 .startUpdate(user, QugoUserContract.UPDATE_TYPES.CHALLENGE, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    public int deleteContact(QugoDbQueryHelperListener listener, QugoContact contact) throws QugoDbException
    {
        ContactCallBackExecutor contactCallBackExecutor = new ContactCallBackExecutor(this, listener);
        // The given contact goes to the default delete, with no query type, as passed by the
        // caller.
        return contactCallBackExecutor.startDelete(contact);
    }

    /**
     * Delete contact by name.
     *
     * @param listener the listener
     * @param contactName : The Contact Name By which Contact needs to be Deleted
     * @return the recent token generated for this transaction
     * @throws QugoDbException : the exception class defined for this class
     */
    public int deleteContactByName(QugoDbQueryHelperListener listener,String contactName) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        qugoContact.setContact_name(contactName);
        return new ContactCallBackExecutor(this, listener)
                .startDelete(qugoContact, QugoContactContract.QUERY_TYPES.CONTACT_NAME);
    }

    public int deleteContactByNo(QugoDbQueryHelperListener listener,String contactNo) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        // The number is matched as a String under CONTACT_NO, the same key
        // setContactImageByContactNo selects with.
        qugoContact.setContact_no(contactNo);
        return new ContactCallBackExecutor(this, listener)
                .startDelete(qugoContact, QugoContactContract.QUERY_TYPES.CONTACT_NO);
    }

    public int deleteContactByPubTopic(QugoDbQueryHelperListener listener,String topic) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        // Deletes by topic under CONTACT_PUB_TOPIC; the next method uses a narrower query type for
        // the same field.
        qugoContact.setContact_pub_topic(topic);
        return new ContactCallBackExecutor(this, listener)
                .startDelete(qugoContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int deleteToBeDeletedGroupContactByPubTopic(QugoDbQueryHelperListener listener,String topic) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        qugoContact.setContact_pub_topic(topic);
        // Uses CONTACT_PUB_TOPIC_TO_BE_DELETED rather than CONTACT_PUB_TOPIC, with the topic as
        // the template's only field.
        return new ContactCallBackExecutor(this, listener)
                .startDelete(qugoContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_TO_BE_DELETED);
    }

    public int deleteContactSyncPendingTasks(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoPendingTask qugoPendingTask = new QugoPendingTask();
        // The template carries only the TO_SYNC_CONTACTS state, no topic, matched under
        // CONTACT_SYNC_STATE.
        qugoPendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.TO_SYNC_CONTACTS.ordinal());
        return new PendingTaskCallBackExecutor(this, listener)
                .startDelete(qugoPendingTask, QugoPendingTaskContract.QUERY_TYPES.CONTACT_SYNC_STATE);
    }

    public int deleteContacts(QugoDbQueryHelperListener listener,int[] detetedContacts) throws QugoDbException
    {
        List<QugoDAO> daoList = new ArrayList<QugoDAO>();
        // Each id becomes a contact holding just that id, and the list goes to the default bulk
        // delete. For example {4, 9} gives two contacts with ids 4 and 9. A null array throws
        // NullPointerException in this loop; an empty one passes an empty list on.
        for (int contactId: detetedContacts)
        {
            QugoContact qugoContact = new QugoContact();
            qugoContact.set_id(contactId);
            daoList.add(qugoContact);
        }
        return new ContactCallBackExecutor(this, listener).startDelete(daoList);
    }

    public int deleteContacts(QugoDbQueryHelperListener listener,List<QugoContact> contacts) throws QugoDbException
    {
        List<QugoDAO> daoContacts = new ArrayList<QugoDAO>();
        // The same generic-list copy as insertContacts, since startDelete takes a List<QugoDAO>.
        daoContacts.addAll(contacts);
        return new ContactCallBackExecutor(this, listener).startDelete(daoContacts);
    }

//     ***** Conversation Related Methods start Here *****

    public int insertConversation(QugoDbQueryHelperListener listener, QugoConversation conversation) throws QugoDbException
    {
          // The given conversation goes to the default insert unchanged; the three-argument
          // overload below copies it and updates the contact as well.
          return new ConversationCallBackExecutor(this, listener).startInsert(conversation);
    }

    public int getConversation(QugoDbQueryHelperListener listener,int conversationId) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.set_id(conversationId);
        // One-argument startQuery, no query type, with the id as the template's only field.
        return new ConversationCallBackExecutor(this, listener).startQuery(conversation);
    }

    public int getConversation(QugoDbQueryHelperListener listener,String conversationTiopic) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_topic(conversationTiopic);
        // The topic string is the only template field, matched under CONVERSATION_TOPIC.
        return new ConversationCallBackExecutor(this, listener)
                .startQuery(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC);
    }

    public int getRecentlyUsedAnimations(QugoDbQueryHelperListener listener, int limit) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        // Status 3 and the limit are the only template fields passed with
        // CONVERSATION_RECENTLY_USER_ANIMATION.
        conversation.setConversation_status(3);
        conversation.setLimit(limit);
        return new ConversationCallBackExecutor(this, listener)
                .startQuery(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_RECENTLY_USER_ANIMATION);
    }

    public int getRecentlyUsedAnimations(QugoDbQueryHelperListener listener, int limit, String avatarId, int conversationLimit, String conversationAvatarId) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_status(3);
        // Two limits and two avatar ids: conversationLimit and conversationAvatarId go into the
        // template, while limit and avatarId go to the executor beside it. For example (10, "a1",
        // 20, "a2") gives a template with limit 20 and avatar "a2", and the executor receives 10
        // and "a1".
        conversation.setLimit(conversationLimit);
        conversation.setAvatar_id(conversationAvatarId);

        return new ConversationAnimationByAvatarCallbackExecutor(this, listener, conversation, limit, avatarId).startAsynExecution();
    }

    public int getConversationByStatus(QugoDbQueryHelperListener listener,int status) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_status(status);
        // The caller supplies the status int, matched under CONVERSATION_STATUS.
        return new ConversationCallBackExecutor(this, listener)
                .startQuery(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_STATUS);
    }

    public int getConversationsInCreatedState(QugoDbQueryHelperListener listener,int status) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_status(status);
        // The same status template as getConversationByStatus, but under
        // CONVERSATION_STATUS_CREATED; the caller still passes the status.
        return new ConversationCallBackExecutor(this, listener)
                .startQuery(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_STATUS_CREATED);
    }

    public int deleteConversation(QugoDbQueryHelperListener listener, int conversationId) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.set_id(conversationId);
        // The id is the only field, sent to the default delete.
        return new ConversationCallBackExecutor(this, listener).startDelete(conversation);
    }

    public int deleteConversation(QugoDbQueryHelperListener listener, int conversationId, String contactTopic)
    {
        QugoConversation conversation = new QugoConversation();
        conversation.set_id(conversationId);
        // The overload with a contact topic uses ConversationContactInsertCallBackExecutor with
        // DELETE_CONVERSATION_UPDATE_CONTACT, so the conversation delete and the contact change
        // run as one asynchronous operation; it declares no QugoDbException.
        return new ConversationContactInsertCallBackExecutor(this, conversation, contactTopic,
                ConversationContactInsertCallBackExecutor.OPERATION_TYPE.DELETE_CONVERSATION_UPDATE_CONTACT,
                listener).startAsynExecution();
    }

    public int deleteConversations(QugoDbQueryHelperListener listener, int[] conversationIds, String contactTopic, long[] dates) throws QugoDbException
    {
        // Null or empty ids start nothing and return -1 instead of a token, so no executor is
        // created and no result follows; callers compare against -1.
        if (conversationIds != null && conversationIds.length > 0)
        {
            List<QugoDAO> daoList = new ArrayList<QugoDAO>();
            for (int conversationId: conversationIds)
            {
                QugoConversation conversation = new QugoConversation();
                conversation.set_id(conversationId);
                daoList.add(conversation);
            }
            // The long[] dates select the constructor overload with a date array and the
            // DELETE_MULTIPLE_MEDIA_CONVERSATION_UPDATE_CONTACT type; the String[] overload below
            // uses the type without MEDIA.
            return new ConversationContactInsertCallBackExecutor(this, daoList, contactTopic,
                    ConversationContactInsertCallBackExecutor.OPERATION_TYPE.DELETE_MULTIPLE_MEDIA_CONVERSATION_UPDATE_CONTACT,
                    listener ,dates).startAsynExecution();
        }
        return -1;
    }

    public int deleteConversations(QugoDbQueryHelperListener listener, int[] conversationIds, String contactTopic, String[] extraMsgStr) throws QugoDbException
    {
        // The same guard as the dates overload: null or empty ids lead to -1 with nothing started.
        if (conversationIds != null && conversationIds.length > 0)
        {
            List<QugoDAO> daoList = new ArrayList<QugoDAO>();
            for (int conversationId: conversationIds)
            {
                QugoConversation conversation = new QugoConversation();
                conversation.set_id(conversationId);
                daoList.add(conversation);
            }
            // The list is built the same way; the extra message strings reach the executor as
            // String[] under DELETE_MULTIPLE_CONVERSATION_UPDATE_CONTACT.
            return new ConversationContactInsertCallBackExecutor(this, daoList, contactTopic,
                    ConversationContactInsertCallBackExecutor.OPERATION_TYPE.DELETE_MULTIPLE_CONVERSATION_UPDATE_CONTACT,
                    listener ,extraMsgStr).startAsynExecution();
        }
        return -1;
    }

    public int deleteConversations(QugoDbQueryHelperListener listener,int[] detetedConversations) throws QugoDbException
    {
        List<QugoDAO> daoList = new ArrayList<QugoDAO>();
        // There is no null or empty check here: a null array throws NullPointerException in this
        // loop, and an empty one passes an empty list to startDelete.
        for (int conversationId: detetedConversations)
        {
            QugoConversation conversation = new QugoConversation();
            conversation.set_id(conversationId);
            daoList.add(conversation);
        }
        return new ConversationCallBackExecutor(this, listener).startDelete(daoList);
    }

    public int deleteConversations(QugoDbQueryHelperListener listener,List<QugoConversation> conversations) throws QugoDbException
    {
        List<QugoDAO> deletedConversations = new ArrayList<QugoDAO>();
        // The same generic-list copy as insertContacts; a null list makes addAll throw
        // NullPointerException.
        deletedConversations.addAll(conversations);
        return new ConversationCallBackExecutor(this, listener).startDelete(deletedConversations);
    }

    public int deleteConversation(QugoDbQueryHelperListener listener,long conversationTime) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        // The millisecond time is wrapped in java.sql.Date, and CONVERSATION_TIME is the query
        // type the delete is matched with.
        conversation.setConversation_time(new Date(conversationTime));
        return new ConversationCallBackExecutor(this, listener)
                .startDelete(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_TIME);
    }

    public int deleteConversation(QugoDbQueryHelperListener listener,String conversationTopic) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_topic(conversationTopic);
        // The topic string is the only template field, matched under CONVERSATION_TOPIC.
        return new ConversationCallBackExecutor(this, listener)
                .startDelete(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC);
    }

    public int setConversationStatus(QugoDbQueryHelperListener listener,int conversationId,int converationStatus) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.set_id(conversationId);
        conversation.setConversation_status(converationStatus);
        // The two-argument startUpdate passes no query type; the template carries the id and the
        // new status.
        return new ConversationCallBackExecutor(this, listener)
                .startUpdate(conversation, QugoConversationContract.UPDATE_TYPES.CONVERSATION_STATUS);
    }

    public int getContactsFromMultipleTopics(QugoDbQueryHelperListener listener, String[] topics) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // The topics go in as a separate array argument, not in the template, which stays empty.
        return new ContactCallBackExecutor(this, listener)
        .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC, topics);
    }

    public int queryContactAndIncrementUnreadCount(QugoDbQueryHelperListener listener, String messageStatusResponse, int action) throws QugoDbException {
        // The two unread-count methods pick different constructors of the same executor: this one
        // takes the message status response and an action, the next one only a contact topic.
        return new QueryContactAndIncrementUnreadCountCallBackExecutor(this, messageStatusResponse, action, listener).startAsynExecution();
    }

    public int queryConversationAndIncrementUnreadCountWithConversationCount(QugoDbQueryHelperListener listener, String contactTopic) throws QugoDbException
    {
        // Only the contact topic is supplied to the executor, which starts its own multi-step
        // operation.
        return new QueryContactAndIncrementUnreadCountCallBackExecutor(this, contactTopic, listener).startAsynExecution();

    }

    public int incrementUnreadMessageCountByContactTopic(QugoDbQueryHelperListener listener,String topic) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        qugoContact.setContact_pub_topic(topic);
        // The template carries only the topic; UNREAD_COUNT_INC is the update type, with no count
        // value set here.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(qugoContact,QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_INC,QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }


    public int resetContactUnreadCount(QugoDbQueryHelperListener listener, String topic)
    {
        // A null conversation is passed: only the topic and the
        // RESET_UNREAD_COUNT_CONVERSATION_COUNT type are supplied, and no QugoDbException is
        // declared.
        return new ConversationContactInsertCallBackExecutor(this, null, topic,
                ConversationContactInsertCallBackExecutor.OPERATION_TYPE.RESET_UNREAD_COUNT_CONVERSATION_COUNT,
                listener).startAsynExecution();
    }


    public int decrementUnreadMessageCountByContactTopic(QugoDbQueryHelperListener listener,String topic) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        qugoContact.setContact_pub_topic(topic);
        // Mirror of the increment: the topic alone, under UNREAD_COUNT_DEC.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(qugoContact,QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_DEC,QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int decrementContactUnreadCountAndUpdateMultipleConversationStatus(QugoDbQueryHelperListener listener,
            String contactTopic, int incrementUnreadCount, int conversationStatus,
            long convversationTime,int conversationId, int conversationState) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        // Only the contact topic goes into a template; the count, status, time, id and state are
        // handed to the executor as separate values, in the order its constructor takes them.
        qugoContact.setContact_pub_topic(contactTopic);


        return new ContactUnreadDecrementAndConversationStatusUpdateExecutor(this, qugoContact, incrementUnreadCount, conversationStatus, convversationTime,
                conversationId,conversationState, listener).startAsynExecution();
    }

    public int getTotalUnreadCountForContacts(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        // A separate executor class, ContactTotalUnreadCountCallBackExecutor, handles this result,
        // with an empty template and CONTACT_TOTAL_UNREAD_QUERY.
        return new ContactTotalUnreadCountCallBackExecutor(this, listener)
                .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_TOTAL_UNREAD_QUERY);
    }

    public int getContactByName(QugoDbQueryHelperListener listener, String contactName) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_name(contactName);
        // The name string is the only template field, matched under CONTACT_NAME.
        return new ContactCallBackExecutor(this , listener)
                .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_NAME);
    }

    public int getContactByNo(QugoDbQueryHelperListener listener, String contactNo) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_no(contactNo);
        // The number string is the only template field, matched under CONTACT_NO.
        return new ContactCallBackExecutor(this , listener)
                .startQuery(contact, QugoContactContract.QUERY_TYPES.CONTACT_NO);
    }

    public int getContactByTopic(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        if (DEBUG_ON) Log.v(TAG, " getContactByTopic topic to query = " + topic);
        // The topic is the only template field, matched under CONTACT_PUB_TOPIC.
        qugoContact.setContact_pub_topic(topic);
        return new ContactCallBackExecutor(this, listener)
                .startQuery(qugoContact,QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC );
    }

    public int getContactByTopicForServiceCache(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoContact qugoContact = new QugoContact();
        qugoContact.setContact_pub_topic(topic);
        // The same topic template as getContactByTopic, but the query type is
        // CONTACT_PUB_TOPIC_CACHE.
        return new ContactCallBackExecutor(this , listener)
                .startQuery(qugoContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
    }

    public int insertConversation(QugoDbQueryHelperListener listener, QugoConversation conversation, String contactTopic) throws QugoDbException
    {
        // The executor receives conversation.copy() rather than the caller's object; a null
        // conversation throws NullPointerException here before any operation starts.
        QugoConversation conversationToInsert = conversation.copy();
        return new ConversationContactInsertCallBackExecutor(this, conversationToInsert, contactTopic,
                ConversationContactInsertCallBackExecutor.OPERATION_TYPE.INSERT_CONVERSTAION_UPDATE_CONTACT,
                listener).startAsynExecution();
    }

    public int queryMultipleConversationById(QugoDbQueryHelperListener listener, String[] conversationIds) throws QugoDbException
    {
        // The id strings go straight to the executor under QUERY_MULTIPLE_CONV_IDS, and no
        // template is built.
        return new ConversationContactInsertCallBackExecutor(this,  ConversationContactInsertCallBackExecutor.OPERATION_TYPE.QUERY_MULTIPLE_CONV_IDS,
                listener, conversationIds).startAsynExecution();
    }

    public int insertPendingTask(QugoDbQueryHelperListener listener, String contactTopic, boolean isGroup, int conversationType, String companyName, int messageType, String messageId) throws QugoDbException
    {
        QugoPendingTask pendingTask = new QugoPendingTask();
        pendingTask.setContact_Pub_topic(contactTopic);
        pendingTask.setGroup(isGroup);
        // The company name is stored in the task's extras field.
        pendingTask.setExtras(companyName);
        pendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal());
        // Each download task is stored as TO_BE_DOWNLOADED with the message type as task type;
        // unlike the other pending-task inserts here, the task is also handed to the executor's
        // constructor.
        pendingTask.setTask_type(messageType);
        pendingTask.setMessage_id(messageId);
        return new PendingTaskCallBackExecutor(this, listener, pendingTask).startInsert(pendingTask);
    }

    public int queryChannelCategory(QugoDbQueryHelperListener listener, String contactTopic) throws QugoDbException
    {
        QugoChannel channel = new QugoChannel();
        // The contact topic is stored as the channel category and searched with the
        // CHANNEL_CATEGORY_SEARCH join.
        channel.set_channel_category(contactTopic);

        return  new ChannelInsertSubUnSubCallbackExecutor(this, listener)
                .startJoin(channel, QugoChannelContract.JOIN_TYPES.CHANNEL_CATEGORY_SEARCH);
    }


    public int deleteDownloadedImageByContact(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_contact_topic(topic);
        // Deletes by topic and type together: IMAGE's ordinal here, VIDEO's in the video variant,
        // both under CONTACT_TOPIC_MEDIA_TYPE.
        qugoDownloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.IMAGE.ordinal());
        return new DownloadedMediaCallBackExecutor(this, listener)
                .startDelete(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.CONTACT_TOPIC_MEDIA_TYPE);
    }

    public int deleteDownloadedVideoByContact(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_contact_topic(topic);
        // VIDEO's ordinal with the same CONTACT_TOPIC_MEDIA_TYPE delete as the image variant.
        qugoDownloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
        return new DownloadedMediaCallBackExecutor(this, listener)
                .startDelete(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.CONTACT_TOPIC_MEDIA_TYPE);
    }


    public int insertGroup(QugoDbQueryHelperListener listener, QugoContact adminContact,
                           List<QugoGroupContact> groupMembers, List<QugoContact> nonGroupMembers,
                           int groupStatus, String message) throws QugoDbException
    {
        // The group insert methods share one executor class and differ in operation type and extra
        // arguments: INSERT_GROUP also takes a message, while INSERT_GROUP_REGISTRATION and
        // INSERT_NEW_GROUP take the group status only.
        return new GroupContactMultipleOperationExecutor(this,
                adminContact, groupMembers, nonGroupMembers,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.INSERT_GROUP,
                listener, groupStatus, message).startAsynExecution();
    }

    public int insertGroupRegistration(QugoDbQueryHelperListener listener, QugoContact adminContact,
                           List<QugoGroupContact> groupMembers, List<QugoContact> nonGroupMembers,
                           int groupStatus) throws QugoDbException
    {
        // Same lists as insertGroup, under INSERT_GROUP_REGISTRATION and without a message.
        return new GroupContactMultipleOperationExecutor(this,
                adminContact, groupMembers, nonGroupMembers,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.INSERT_GROUP_REGISTRATION,
                listener, groupStatus).startAsynExecution();
    }

    public int queryGroupDetails(QugoDbQueryHelperListener listener, String groupTopic) throws QugoDbException
    {
        QugoGroupContact qugoGroupContact = new QugoGroupContact();
        qugoGroupContact.setContact_pub_topic(groupTopic);
        // The group topic reaches the executor directly under QUERY_GROUP.
        return new GroupContactMultipleOperationExecutor(this, groupTopic,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.QUERY_GROUP,
                listener).startAsynExecution();
    }

    public int removeContactFromGroup(QugoDbQueryHelperListener listener, String groupTopic, String contactTopic) throws QugoDbException
    {
        QugoGroupContact qugoGroupContact = new QugoGroupContact();
        qugoGroupContact.setContact_pub_topic(contactTopic);
        qugoGroupContact.setGroup_topic(groupTopic);
        List<QugoGroupContact> groupContacts = new ArrayList<QugoGroupContact>();
        groupContacts.add(qugoGroupContact);

        // A single membership is wrapped in a list because the executor takes member lists; the
        // admin contact and the non-member list are null for REMOVE_CONTACT_FROM_GROUP.
        return new GroupContactMultipleOperationExecutor(this, null,
                groupContacts, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.REMOVE_CONTACT_FROM_GROUP,
                listener).startAsynExecution();
    }

    public int deleteGroup(QugoDbQueryHelperListener listener, String groupTopic) throws QugoDbException
    {
        QugoContact adminContact = new QugoContact();
        adminContact.setContact_pub_topic(groupTopic);
        // The group's own contact is passed as the admin contact, marked CONTACT_TO_DELETE and
        // IS_GROUP, and no member lists are given.
        adminContact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal());
        adminContact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal());
        return new GroupContactMultipleOperationExecutor(this, adminContact, null, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.DELETE_GROUP, listener).startAsynExecution();
    }

    public int createInsertGroup(QugoDbQueryHelperListener listener, QugoContact adminContact, List<QugoGroupContact> groupMembers,
                           List<QugoContact> nonGroupMembers, int groupStatus) throws QugoDbException
    {
        // The same arguments as insertGroupRegistration, under INSERT_NEW_GROUP.
        return new GroupContactMultipleOperationExecutor(this,
                adminContact, groupMembers, nonGroupMembers,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.INSERT_NEW_GROUP, listener,
                groupStatus).startAsynExecution();
    }

    public int updateGroupAdminAndMembers(QugoDbQueryHelperListener listener, QugoContact adminContact,
                                    List<QugoGroupContact> groupMembers, List<QugoContact> nonGroupMembers) throws QugoDbException
    {
        // Admin and both member lists are passed without a group status under
        // UPDATE_ADMIN_MEMBERS.
        return new GroupContactMultipleOperationExecutor(this,
                adminContact, groupMembers, nonGroupMembers,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.UPDATE_ADMIN_MEMBERS,
                listener).startAsynExecution();
    }

    public int updateGroupContactName(QugoDbQueryHelperListener listener, String groupTopic, String groupName) throws QugoDbException
    {
        QugoContact groupContact = new QugoContact();
        groupContact.setContact_name(groupName);
        groupContact.setContact_pub_topic(groupTopic);
        // Stamping CONTACT_NAME_UPDATED on the group contact uses the same ordinal that
        // queryNameUpdatedContact searches with.
        groupContact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NAME_UPDATED.ordinal());

        return new GroupContactMultipleOperationExecutor(this, groupContact, null, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.UPDATE_GROUP_NAME,
                listener).startAsynExecution();
    }

    public int updateGroupContactImage(QugoDbQueryHelperListener listener, String groupTopic, byte[] image, boolean notifyRequired) throws QugoDbException
    {
        QugoContact groupContact = new QugoContact();
        groupContact.setContact_image(image);
        groupContact.setContact_pub_topic(groupTopic);

        // Only when notifyRequired is true does the contact carry CONTACT_IMAGE_UPDATED, the
        // ordinal queryImageUpdatedContact searches with; otherwise contact_updated keeps the
        // DAO's default.
        if (notifyRequired) {
            groupContact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_IMAGE_UPDATED.ordinal());
        }

        return new GroupContactMultipleOperationExecutor(this,
                groupContact, null, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.UPDATE_GROUP_IMAGE,
                listener).startAsynExecution();
    }

    public int addContactToGroup(QugoDbQueryHelperListener listener, QugoGroupContact groupContact) throws QugoDbException
    {
        // Three overloads: a ready QugoGroupContact goes as ADD_MEMBER_TO_GROUP, while a topic
        // pair or a list travels in the member list under ADD_CONTACTS_TO_GROUP.
        return new GroupContactMultipleOperationExecutor(this, groupContact,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.ADD_MEMBER_TO_GROUP,
                listener).startAsynExecution();
    }

    public int addContactToGroup(QugoDbQueryHelperListener listener, String groupTopic, String contactTopic) throws QugoDbException
    {
        QugoGroupContact qugoGroupContact = new QugoGroupContact();
        qugoGroupContact.setContact_pub_topic(contactTopic);
        qugoGroupContact.setGroup_topic(groupTopic);
        List<QugoGroupContact> groupContacts = new ArrayList<QugoGroupContact>();
        groupContacts.add(qugoGroupContact);

        // The topic pair is wrapped in a one-element list, the same shape removeContactFromGroup
        // builds.
        return new GroupContactMultipleOperationExecutor(this,
                null, groupContacts, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.ADD_CONTACTS_TO_GROUP,
                listener).startAsynExecution();
    }


    public int addContactToGroup(QugoDbQueryHelperListener listener, List<QugoGroupContact> groupContacts) throws QugoDbException
    {
        return new GroupContactMultipleOperationExecutor(this,
                null, groupContacts, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.ADD_CONTACTS_TO_GROUP,
                listener).startAsynExecution();
    }

    public int updateGroupContactState(QugoDbQueryHelperListener listener, String groupTopic) throws QugoDbException
    {
        QugoContact groupContact = new QugoContact();
        groupContact.setContact_pub_topic(groupTopic);
        // Only the group topic is set on the contact passed as admin, with no member lists.
        return new GroupContactMultipleOperationExecutor(this, groupContact, null, null,
                GroupContactMultipleOperationExecutor.OPERATION_TYPE.UPDATE_GROUP_CONTACT_STATE,
                listener).startAsynExecution();
    }

    public int updateContactsToSubscribedState(QugoDbQueryHelperListener listener, List<QugoDAO> subscribedContacts) throws QugoDbException
    {
        // Takes a List<QugoDAO> directly, so no copy is made; the list goes to the list form of
        // startUpdate under CONTACT_SUB_TOPIC.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(subscribedContacts, QugoContactContract.UPDATE_TYPES.CONTACT_STATE,
                        QugoContactContract.QUERY_TYPES.CONTACT_SUB_TOPIC);
    }

    public int queryDownloadedMediaWithUri(QugoDbQueryHelperListener listener, String message) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        // The message parameter is stored as the media URL and matched under MEDIA_URL, so callers
        // pass the URL string itself.
        qugoDownloadedMedia.set_media_url(message);
        return new DownloadedMediaCallBackExecutor(this, listener)
        .startQuery(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_URL);
    }

    public int deleteDownloadedImageByUrl(QugoDbQueryHelperListener listener, String mediaUrl) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_media_url(mediaUrl);
        // The image URL delete sets no type and uses MEDIA_URL.
        return new DownloadedMediaCallBackExecutor(this, listener)
                .startDelete(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_URL);
    }

    public int deleteDownloadedVideoByUrl(QugoDbQueryHelperListener listener, String mediaUrl) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_media_url(mediaUrl);
        // The video URL delete adds VIDEO's ordinal and uses MEDIA_URL_MEDIA_TYPE, unlike the
        // image delete above.
        qugoDownloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
        return new DownloadedMediaCallBackExecutor(this, listener)
                .startDelete(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_URL_MEDIA_TYPE);
    }

    public int insertDownloadedImage(QugoDbQueryHelperListener listener, QugoDownloadedMedia downloadedMedia) throws QugoDbException
    {
        // No type is set here, so the media is inserted with whatever type the caller's object
        // already holds.
        return new DownloadedMediaCallBackExecutor(this, listener).startInsert(downloadedMedia);
    }

    public int deleteDownloadedImage(QugoDbQueryHelperListener listener, QugoDownloadedMedia downloadedMedia) throws QugoDbException
    {
        return new DownloadedMediaCallBackExecutor(this, listener).startDelete(downloadedMedia);
    }

    public int insertDownloadedVideo(QugoDbQueryHelperListener listener, QugoDownloadedMedia downloadedMedia) throws QugoDbException
    {
        // Sets VIDEO on the caller's own object, so the passed DAO reads as video after the call
        // returns.
        downloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
        return new DownloadedMediaCallBackExecutor(this, listener).startInsert(downloadedMedia);
    }

    public int deleteDownloadedVideo(QugoDbQueryHelperListener listener, QugoDownloadedMedia downloadedMedia) throws QugoDbException
    {
        // The caller's object is changed to VIDEO before the default delete, as in
        // insertDownloadedVideo.
        downloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
        return new DownloadedMediaCallBackExecutor(this, listener).startDelete(downloadedMedia);
    }


    public int queryDownloadedVideo(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_contact_topic(topic);
        qugoDownloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
        // Topic plus VIDEO's ordinal, under CONTACT_TOPIC_MEDIA_TYPE.
        return new DownloadedMediaCallBackExecutor(this, listener)
        .startQuery(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.CONTACT_TOPIC_MEDIA_TYPE);
    }

    public int queryDownloadedImage(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_contact_topic(topic);
        qugoDownloadedMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.IMAGE.ordinal());
        return new DownloadedMediaCallBackExecutor(this, listener)
        .startQuery(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.CONTACT_TOPIC_MEDIA_TYPE);
    }

    public int queryDownloadedMedia(QugoDbQueryHelperListener listener, String topic) throws QugoDbException
    {
        QugoDownloadedMedia qugoDownloadedMedia = new QugoDownloadedMedia();
        qugoDownloadedMedia.set_contact_topic(topic);
        // The topic alone under CONTACT_TOPIC, with no type set, unlike the image and video
        // queries above.
        return new DownloadedMediaCallBackExecutor(this, listener)
        .startQuery(qugoDownloadedMedia, QugoDownloadedMediaContract.QUERY_TYPES.CONTACT_TOPIC);
    }

    public int updateContact(QugoDbQueryHelperListener listener, QugoContact contact) throws  QugoDbException {
        // The caller's contact goes to the default update with no update or query type.
        return new ContactCallBackExecutor(this, listener).startUpdate(contact);
    }

    public int getAnimatonPackConfigState(QugoDbQueryHelperListener listener, int avatarCategory) throws QugoDbException
    {
        QugoAnimationPacksConfig animationPacksConfig = new QugoAnimationPacksConfig();
        animationPacksConfig.setAvatar_category(avatarCategory);
        // Reads with the avatar category that updateAnimationPacksConfigState also selects by.
        return new AnimationPacksConfigCallBackExecutor(this, listener)
                .startQuery(animationPacksConfig, QugoAnimationPacksConfigContract.QUERY_TYPES.AVATAR_CATEGORY);
    }






    public int updateContactConversation(QugoDbQueryHelperListener listener, QugoContact contact) throws QugoDbException {
        // The caller's contact is used as both selector and values, under
        // CONTACT_CONVERSATION_MODIFICATION_UPDATE by topic.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_CONVERSATION_MODIFICATION_UPDATE,
                      QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int updateContactByTopic(QugoDbQueryHelperListener listener, QugoContact contact) throws QugoDbException  {
        // Differs from updateContactConversation only in passing null as the update type.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, null, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }


    public int setContactImageByContactTopic(QugoDbQueryHelperListener listener, String topic, byte[] image) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        contact.setContact_image(image);
        // The same CONTACT_IMAGE update is selected here by topic, below by name or number, and in
        // setContactImage by id without a query type.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int setContactImageByContactName(QugoDbQueryHelperListener listener, String contactName, byte[] storedImage) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_name(contactName);
        contact.setContact_image(storedImage);
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE, QugoContactContract.QUERY_TYPES.CONTACT_NAME);
    }

    public int setContactImageByContactNo(QugoDbQueryHelperListener listener, String contactNo, byte[] storedImage) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_no(contactNo);
        contact.setContact_image(storedImage);
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE, QugoContactContract.QUERY_TYPES.CONTACT_NO);
    }

    public int setContactImage(QugoDbQueryHelperListener listener, int id, byte[] storedImage) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.set_id(id);
        contact.setContact_image(storedImage);
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(contact, QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE);
    }

    /**
     * All six values go into one contact for ContactNameImageStatusUpdateExecutor, so they are
     * written by one asynchronous operation; updatedStatus is stored in contact_updated.
     */
    public int setContactImageAvatarStatusMessageUpdatedByTopic(QugoDbQueryHelperListener listener, String topic, String name, byte[] avatarImage, String statusMessage, String contactNo, int updatedStatus) throws QugoDbException
    {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(topic);
        contact.setContact_name(name);
        contact.setContact_image(avatarImage);
        contact.setContact_status_message(statusMessage);
        contact.setContact_no(contactNo);
        contact.setContact_updated(updatedStatus);

        return new ContactNameImageStatusUpdateExecutor(this, listener, contact).startAsynExecution();
    }



    // ********** Channel Related Operations **************************

    public int insertAutoSubscribedChannelPendingTask(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoPendingTask pendingTask = new QugoPendingTask();
        // The fixed topic string and DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS state mark this task, with
        // the group flag false as in the other single-task inserts.
        pendingTask.setContact_Pub_topic("AUTO_SUBSCRIBED_CHANNEL_TOPIC");
        pendingTask.setGroup(false);
        pendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS.ordinal());
        return new PendingTaskCallBackExecutor(this, listener).startInsert(pendingTask);
    }

    public int subscribeChannel(QugoDbQueryHelperListener listener, String pubTopic, List<QugoConversation> conversations) throws QugoDbException
    {
        // The channel operations share ChannelInsertSubUnSubCallbackExecutor: subscribe takes the
        // topic and conversations, unsubscribe only the topic, and insert takes channels, contacts
        // and a conversation time.
        return new ChannelInsertSubUnSubCallbackExecutor(this, listener,
                ChannelInsertSubUnSubCallbackExecutor.OPERATION_TYPE.CHANNEL_SUBSCRIBE,
                pubTopic, conversations).startAsynExecution();
    }

    public int unsubscibeChannel(QugoDbQueryHelperListener listener, String pubTopic) throws QugoDbException
    {
        return new ChannelInsertSubUnSubCallbackExecutor(this, listener,
                ChannelInsertSubUnSubCallbackExecutor.OPERATION_TYPE.CHANNEL_UNSUBSCRIBE,
                pubTopic).startAsynExecution();
    }

    public int insertChannelContacts(QugoDbQueryHelperListener listener, List<QugoChannel> channels,
            List<QugoContact> contacts, long conversationTime) throws QugoDbException
    {
        // The conversation time is passed as raw milliseconds, not wrapped in a date here.
        return new ChannelInsertSubUnSubCallbackExecutor(this, listener,
                ChannelInsertSubUnSubCallbackExecutor.OPERATION_TYPE.CHANNEL_CONTACT_INSERT,
                channels, contacts, conversationTime).startAsynExecution();
    }

    public int updateContactStateForChannelBasedOnCountry(QugoDbQueryHelperListener listener, String countryCode) throws QugoDbException
    {
        QugoChannel channel = new QugoChannel();
        channel.set_channel_country(countryCode);
        // The same executor class, but through the plain startUpdate path with a country-code
        // template under CHANNEL_COUNTRY_CODE.
        return new ChannelInsertSubUnSubCallbackExecutor(this, listener)
                .startUpdate(channel, QugoChannelContract.UPDATE_TYPES.REMOVE_CHANNEL_COUNTRY_CODE,
                        QugoChannelContract.QUERY_TYPES.CHANNEL_COUNTRY_CODE);
    }

    public int updateRemovedChannelState(QugoDbQueryHelperListener listener, List<QugoDAO> channelContacts) throws QugoDbException
    {
        // The same list update as updateContactsToSubscribedState, with CONTACT_CHANNEL_STATE as
        // the update type.
        return new ContactCallBackExecutor(this, listener)
                .startUpdate(channelContacts, QugoContactContract.UPDATE_TYPES.CONTACT_CHANNEL_STATE,
                        QugoContactContract.QUERY_TYPES.CONTACT_SUB_TOPIC);
    }

    public int insertAutoSubscribedChannelContact(Context context, QugoDbQueryHelperListener listener, List<ChannelInfo> channels, List<QugoDAO> contacts) throws QugoDbException
    {
        // The two auto-subscribed channel methods differ only in operation type; the Context
        // parameter is passed to the executor rather than taken from this helper.
        return new AutoSubscribedChannelDownloadCallbackExecutor(this, listener, context,
                AutoSubscribedChannelDownloadCallbackExecutor.OPERATION_TYPE.CHANNEL_CONTACT_INSERT, channels, contacts).startAsynExecution();
    }

    public int insertAutoSubscribedChannelWelcomeMessage(Context context, QugoDbQueryHelperListener listener, List<ChannelInfo> channels, List<QugoDAO> contacts) throws QugoDbException
    {
        return new AutoSubscribedChannelDownloadCallbackExecutor(this, listener, context,
                AutoSubscribedChannelDownloadCallbackExecutor.OPERATION_TYPE.CHANNEL_WELCOME_MESSAGE_INSERT, channels, contacts).startAsynExecution();
    }


    public int insertServerInfo(QugoDbQueryHelperListener listener, QugoServerInfo serverInfo) throws QugoDbException
    {
        return new ServerInfoCallBackExecutor(this, listener).startInsert(serverInfo);
    }

    public int deleteServerInfo(QugoDbQueryHelperListener listener, int userId) throws QugoDbException
    {
        QugoServerInfo serverInfo = new QugoServerInfo();
        serverInfo.setUser_id(userId);
        // Deletes by user id under USER_ID; the overload below deletes the given DAO with the
        // default delete.
        return new ServerInfoCallBackExecutor(this, listener)
                .startDelete(serverInfo, QugoServerInfoContract.QUERY_TYPES.USER_ID);
    }

    public int deleteServerInfo(QugoDbQueryHelperListener listener, QugoServerInfo serverInfo) throws QugoDbException
    {
        // The caller's server info goes as is to the default delete, with no query type.
        return new ServerInfoCallBackExecutor(this, listener).startDelete(serverInfo);
    }

    public int setMessagingHostPort(QugoDbQueryHelperListener listener, int userId, String messaging_host, int messaging_port) throws QugoDbException
    {
        QugoServerInfo serverInfo = new QugoServerInfo();
        serverInfo.setUser_id(userId);
        serverInfo.setMessaging_host(messaging_host);
        serverInfo.setMessaging_port(messaging_port);


        // Host and port travel together under MESSAGING_HOST_PORT for the row matched by user id.
        return new ServerInfoCallBackExecutor(this, listener)
                .startUpdate(serverInfo, QugoServerInfoContract.UPDATE_TYPES.MESSAGING_HOST_PORT, QugoServerInfoContract.QUERY_TYPES.USER_ID);
    }

    public int insertPendingTask(QugoDbQueryHelperListener listener, List<String> contactTopics) throws QugoDbException
    {
        // Null or empty input returns -1 and starts nothing. Otherwise each topic becomes one
        // group task in TO_BE_DOWNLOADED; for example ["t1", "t2"] gives two tasks sent to one
        // bulk insert with one token.
        if (contactTopics != null && contactTopics.size() > 0)
        {
            final int size = contactTopics.size();
            // Presized to the topic count, since exactly that many tasks are added.
            List<QugoDAO> daoList = new ArrayList<QugoDAO>(size);
            for (int index=0; index<size; index++)
            {
                QugoPendingTask qugoPendingTask = new QugoPendingTask();
                qugoPendingTask.setContact_Pub_topic(contactTopics.get(index));
                qugoPendingTask.setGroup(true);
                qugoPendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal());
                daoList.add(qugoPendingTask);
            }
            return new PendingTaskCallBackExecutor(this, listener).startInsert(daoList);
        }
        return -1;
    }

    public int queryVersionSendingPendingTasks(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoPendingTask qugoPendingTask = new QugoPendingTask();
        qugoPendingTask.setContact_Pub_topic("SEND_VERSION_TO_SERVER");
        qugoPendingTask.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal());
        // Both topic and state must match what insertVersionSendingPendingTask writes, since
        // CONTACT_PUB_TOPIC_STATE is the query type used.
        return new PendingTaskCallBackExecutor(this, listener)
                .startQuery(qugoPendingTask, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC_STATE);
    }

    public int deletePendingTask(QugoDbQueryHelperListener listener, String contactTopic) throws QugoDbException
    {
        QugoPendingTask qugoPendingTask = new QugoPendingTask();
        qugoPendingTask.setContact_Pub_topic(contactTopic);
        // Topic alone, under CONTACT_PUB_TOPIC; the next overload adds the state.
        return new PendingTaskCallBackExecutor(this, listener)
                .startDelete(qugoPendingTask, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
    }

    public int deletePendingTask(QugoDbQueryHelperListener listener, String contactTopic, int state) throws QugoDbException
    {
        QugoPendingTask qugoPendingTask = new QugoPendingTask();
        qugoPendingTask.setContact_Pub_topic(contactTopic);
        qugoPendingTask.setTask_state(state);
        // The state joins the topic, and the query type changes to CONTACT_PUB_TOPIC_STATE.
        return new PendingTaskCallBackExecutor(this, listener)
                .startDelete(qugoPendingTask, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC_STATE);
    }

    public int queryPendingTasks(QugoDbQueryHelperListener listener) throws QugoDbException
    {
        QugoPendingTask qugoPendingTask = new QugoPendingTask();
        // An empty template with PENDING_ALL as the only selector.
        return new PendingTaskCallBackExecutor(this, listener)
                .startQuery(qugoPendingTask,
                        QugoPendingTaskContract.QUERY_TYPES.PENDING_ALL);
    }

    public int insertMultipleConversation(QugoDbQueryHelperListener listener, List<QugoDAO> insertList) throws QugoDbException
    {
        // Both nulls are cast because the executor has several constructors of this shape; the
        // casts pick the one with a String topic and String[] extras.
        return new ConversationContactInsertCallBackExecutor(this,
                insertList, (String)null,ConversationContactInsertCallBackExecutor.OPERATION_TYPE.INSERT_MULTIPLE_CONVERSTAION_UPDATE_CONTACT,
                listener, (String[])null).startAsynExecution();
    }

    public int updateConversationAndContact(QugoDbQueryHelperListener listener, int conversationId) throws QugoDbException
    {
        QugoConversation conversation = new QugoConversation();
        conversation.set_id(conversationId);
        // Status 2 and the id are set, and no contact topic is given to
        // UPDATE_CONVERSTAION_UPDATE_CONTACT.
        conversation.setConversation_status(2);
        return new ConversationContactInsertCallBackExecutor(this,
                conversation, null,
                ConversationContactInsertCallBackExecutor.OPERATION_TYPE.UPDATE_CONVERSTAION_UPDATE_CONTACT,
                listener).startAsynExecution();
    }

    public int setUserOnlineStatus(QugoDbQueryHelperListener listener, int onlineStatus) throws QugoDbException
    {
        QugoUser qugoUser = new QugoUser();
        qugoUser.setUser_status_online_enabled(onlineStatus);
        // The third constructor argument true goes to UserCallBackExecutor; only the online status
        // is set, with no state field, under QUERY_TYPES.ACTIVE.
        return new UserCallBackExecutor(this, listener, true)
                .startUpdate(qugoUser, QugoUserContract.UPDATE_TYPES.USER_STATUS_ONLINE, QugoUserContract.QUERY_TYPES.ACTIVE);
    }

    // ********** Push Notification Related Operations **************************

    public int deleteNotificationTopic(QugoDbQueryHelperListener listener, String conversationTopic) throws QugoDbException
    {
        QugoPushNotification pushNotification = new QugoPushNotification();
        pushNotification.setConversation_topic(conversationTopic);
        // Deletes by conversation topic; the next method deletes by type string.
        return new PushNotificationCallBackExecutor(this, listener)
                .startDelete(pushNotification, QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
    }

    public int deleteNotificationType(QugoDbQueryHelperListener listener, String type) throws QugoDbException
    {
        QugoPushNotification pushNotification = new QugoPushNotification();
        pushNotification.setType(type);
        // The type is a String here, unlike the int ordinals other tables use for types.
        return new PushNotificationCallBackExecutor(this, listener)
                .startDelete(pushNotification, QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TYPE);
    }

    /**
     * Handles the result of one operation token; DaoCallBackExecutor is the base of every
     * executor registered in sparseArray.
     */
    interface CallBackExecutor {

        /**
         * Called from doBulKInsert with the manager's result, before the token's entry is removed.
         */
        void executeBulkInsert(QugoQueryResult result);

        void executeDelete(QugoQueryResult result);

        /**
         * Takes the token first and the error code second, the reverse of doError's parameter
         * order.
         */
        void executeError(int token, int error);

        void executeInsert(QugoQueryResult result);

        /**
         * Called from doQuery; the result is not recycled there, so the implementation decides
         * when it is released.
         */
        void executeQuery(QugoQueryResult result);

        void executeUpdate(QugoQueryResult result);
    }

    /**
     * The database listener of this helper: hands each result of the manager to the do* method
     * of its kind.
     */
    static class QugoDbListener implements QugoDbQueryListener {

        /**
         * Final and set once, so every callback of this listener reaches the helper that created
         * it.
         */
        private final QugoDbQueryHelper helper;

        QugoDbListener(QugoDbQueryHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onError(int token, int errorCode) {
            // Swaps the order: onError receives token then errorCode, while doError takes the
            // error first.
            helper.doError(errorCode, token);
        }

        @Override
        public void onInsert(QugoQueryResult queryResult) {
            helper.doInsert(queryResult);
        }

        @Override
        public void onBulkInsert(QugoQueryResult queryResult) {
            // Bulk-insert results go to doBulKInsert, which, unlike doInsert, keeps sparseDAOArray
            // as it is.
            helper.doBulKInsert(queryResult);
        }

        @Override
        public void onDelete(QugoQueryResult queryResult) {
            helper.doDelete(queryResult);
        }

        @Override
        public void onQuery(QugoQueryResult queryResult) {
            helper.doQuery(queryResult);
        }

        @Override
        public void onUpdate(QugoQueryResult queryResult) {
            helper.doUpdate(queryResult);
        }
    }
}
