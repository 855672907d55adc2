/*
 * Downloads the groups that the local database lists as pending tasks and inserts each one into
 * the database. startPendingTaskQuery must run first: it sets the processing flag, creates both
 * listeners and queries the pending tasks. PendingTaskQueryListener increments refCount for each
 * group or auto-subscribe task and posts it to the handler. Each group is fetched from the server,
 * stored by GroupQueryListener, inserted, and then its pending task is deleted. The three topic
 * maps track a group through these stages, each keyed by the token of its current request. Each
 * finished or failed step calls checkIfAllGroupsProcessed, which reports queryToken to the
 * callback once refCount reaches zero.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupDownloaderHelper {
    static final String TAG = "GroupDownloaderHelper";
    final static boolean DEBUG = FeatureFlags.isDebugEnabled();
    /**
     * Held weakly so this helper does not keep the Context alive; get() may return null once it is
     * collected.
     */
    private WeakReference<Context> context;
    private QugoDbQueryHelper dbQueryHelper;
    /**
     * Both listeners are null until startPendingTaskQuery creates them.
     */
    private PendingTaskQueryListener pendingTaskListener;
    private EmptyContactSyncListener groupListener;
    private QugoUser user = null;

    /**
     * Static, so it is shared by all instances; it is set when a query starts and cleared when the
     * run finishes or the query cannot be started.
     */
    static boolean processing = false;

    /**
     * Token of the pending-task query; it is the value reported to onDownloadFinished.
     */
    int queryToken = -1; //token

    /**
     * Keys are server fetch tokens from fetchGroupInfo.
     */
    SparseArray<String> pendingGroupTopics = new SparseArray<String>(); //to be queried topics
    /**
     * Keys are insert tokens from insertGroupRegistration.
     */
    SparseArray<String> insertingGroupTopics = new SparseArray<String>(); //queried topics which are currently being inserted
    /**
     * Keys are delete tokens from deletePendingTask; PendingTaskQueryListener fills and clears
     * this map.
     */
    SparseArray<String> insertedGroupTopics = new SparseArray<String>(); //queried topics which are inserted into DB

    /**
     * Counts the scheduled tasks that have not yet finished or failed.
     */
    AtomicInteger refCount = new AtomicInteger();
    /**
     * Time of the last insert and the last fetch, used to keep each kind of step at least 100 ms
     * apart.
     */
    private long lastGroupInsertTime = 0;
    private long lastPendingTaskTime = 0;

    int autoSubscribeToken = -1;

    /**
     * Downloaded group data keyed by fetch token, waiting for startGroupInsert.
     */
    SparseArray<DownloadResult> downloadResults = new SparseArray<DownloadResult>();

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that builds
     * this helper. Message codes: 1 starts a fetch, 2 starts an insert, 3 starts the
     * auto-subscribe download.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if(DEBUG) {
                Log.v(TAG, " clientHandler msg.arg1 =" + msg.arg1);
            }
            switch (msg.what) {
                case 1:
                    startGroupDownloadPendingTask((QugoPendingTask) msg.obj);
                    break;

                case 2:
                    startGroupInsert(msg.arg1);
                    break;

                case 3:
                    startAutoSubscribedChannelDownload();
                    break;
            }
        }
    };
    GroupDownloadCallback callback;

    /**
     * Constructor
     * @param helper QugoDbQueryHelper object
     * @param ctx Context object
     */
    public GroupDownloaderHelper(QugoDbQueryHelper helper, Context ctx, GroupDownloadCallback activity, QugoUser u) {
        this.context = new WeakReference<Context>(ctx);
        this.dbQueryHelper = helper;
        this.callback = activity;
        this.user = u;
    }

    /**
     * Deletes the pending task for the given group topic
     * @param groupTopic The group topic to delete
     * @return The token
     */
    int deletePendingTask(final String groupTopic) {
        // Returns -1 when the database call throws; a successful delete is reported to
        // pendingTaskListener.onDeletePendingTask.
        int version_send_token = -1;
        if(DEBUG) {
            Log.v(TAG, " deletePendingTask topic .... = " + groupTopic);
        }

        try {
            //delete pending Task from the DB
            version_send_token = dbQueryHelper.deletePendingTask(pendingTaskListener, groupTopic);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
        return version_send_token;
    }

    /**
     * Inserts the group registration specified by the given token into the database
     * @param token The token to identify the group registration
     */
    private void startGroupInsert(int token) {
        if(DEBUG) {
            Log.v(TAG, " startGroupInsert token = " + token);
        }

        long time_now = System.currentTimeMillis();

        // Throttle: with the last insert at 1000 ms and now at 1050 ms, the insert is posted again
        // for about 1150 ms.
        if(time_now - lastGroupInsertTime < 100) {
            sendGroupInsertDelayed(token, 100);
            return;
        }

        lastGroupInsertTime = time_now;

        String group_pub_topic = pendingGroupTopics.get(token);
        // The topic is removed before the checks below, so a repeated message for the same token
        // finds null and returns without changing refCount.
        pendingGroupTopics.remove(token);
        DownloadResult result = downloadResults.get(token);
        if(DEBUG) {
            Log.d(TAG, "startGroupInsert downloadResult" + result);
        }
        // A topic with no download result counts the group as finished; a missing topic returns
        // with no count change.
        if(result == null || group_pub_topic == null) {
            if(group_pub_topic != null) {
                checkIfAllGroupsProcessed(true);
            }
            return;
        }
        QugoContact group = result.contact;
        List<QugoGroupContact> groupMembers = result.groupContacts;
        List<QugoContact> contacts = result.contacts;
        // Inserts only when the downloaded group carries the queued topic. Otherwise the result is
        // dropped below without an insert and the group counts as finished.
        if(group_pub_topic != null && group_pub_topic.equals(group.getContact_pub_topic())) {
            try {
                if(DEBUG) {
                    Log.v(TAG, " startGroupInsert calling insert Group token = " + token);
                }
                int pending_task_type = QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP.ordinal();
                // The type becomes GROUP_CREATED_BY_ADMIN when the group's admin topic equals this
                // user's subscribe topic, and stays ADDED_TO_GROUP otherwise.
                if(user != null && user.getUser_sub_topic().equals(group.getContact_group_admin_pub_topic())) {
                    pending_task_type = QugoPendingTaskContract.PENDING_TASK_TYPE.GROUP_CREATED_BY_ADMIN.ordinal();
                }
                int insertToken = this.dbQueryHelper.insertGroupRegistration(pendingTaskListener, group, groupMembers, contacts, pending_task_type);
                if(DEBUG) {
                    Log.v(TAG, " startGroupInsert insertGroup token = " + insertToken);
                }
                // Lets onInsertGroup find the topic from the insert token.
                insertingGroupTopics.put(insertToken, group_pub_topic);
            } catch (QugoDbException e) {
                // A failed insert counts the group as finished and returns before the download
                // result is removed.
                e.printStackTrace();
                checkIfAllGroupsProcessed(true);
                return;
            }
        } else {
            checkIfAllGroupsProcessed(true);
        }
        // Reached after an insert request or a topic mismatch.
        downloadResults.delete(token);
    }

    void sendGroupInsertDelayed(int token, int delayMillis) {
        // Code 2 carries the fetch token in arg1.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = token;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private void startGroupDownloadPendingTask(QugoPendingTask task) {
        if(DEBUG) {
            Log.v(TAG, " startGroupDownloadPendingTask pendingTask = " + task);
        }

        long time_now = System.currentTimeMillis();

        // Same 100 ms throttle as startGroupInsert, applied to server fetches.
        if(time_now - lastPendingTaskTime < 100) {
            sendPendingTaskDelayed(task, 100);
            return;
        }

        lastPendingTaskTime = time_now;

        // The returned token links the server reply in GroupQueryListener back to this task's
        // topic.
        int token = ApiClient.fetchGroupInfo(context.get(), groupListener, null, user,
                task.getContact_Pub_topic(), true, task.getMessage_id());
        if(DEBUG) {
            Log.v(TAG, " startGroupDownloadPendingTask token = " + token);
        }
        // A token of zero or less means no request was made, so the group counts as finished at
        // once.
        if(token > 0) {
            pendingGroupTopics.put(token, task.getContact_Pub_topic());
        } else {
            checkIfAllGroupsProcessed(true);
        }
    }

    void sendPendingTaskDelayed(QugoPendingTask task, int delayMillis) {
        // Code 1 carries the pending task itself in obj.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = task;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public static boolean isProcessing() {
        return processing;
    }

    /**
     * Returns queryToken; if the query throws, it keeps its earlier value, which is -1 on first
     * use.
     */
    public int startPendingTaskQuery() {
        processing = true;
        pendingTaskListener = new PendingTaskQueryListener(this);
        groupListener = new GroupQueryListener(this);

        try {
            queryToken = dbQueryHelper.queryPendingTasks(pendingTaskListener);
        } catch (QugoDbException dbe) {
            dbe.printStackTrace();
            processing = false;
        }
        return queryToken;
    }

    final void sendAutoSubscribedDelayed(QugoPendingTask pendingTask, int delayMillis) {
        // Code 3; the handler does not read obj for this code.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = pendingTask;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Uses <= 0 so that extra decrements still end the run. For example, with refCount 2, the
     * second decrement reaches 0 and the callback fires. Passing false only checks the count.
     */
    final void checkIfAllGroupsProcessed(boolean decrement) {
        if(decrement) {
            refCount.decrementAndGet();
        }
        if(DEBUG) {
            Log.v(TAG, " checkIfAllGroupsProcessed decrement = " + decrement + " refCount = " + refCount.get());
        }
        if(refCount.get() <= 0) {
            if(DEBUG) {
                Log.v(TAG, " checkIfAllGroupsProcessed finished all queryPendingTaskToken = " + queryToken);
            }
            callback.onDownloadFinished(queryToken);
            processing = false;
        }
    }

    final void startAutoSubscribedChannelDownload() {
        if(DEBUG) {
            Log.v(TAG, " startAutoSubscribedChannelDownload ");
        }
        // The reply goes to groupListener's onYield or onZero, which reset autoSubscribeToken and
        // decrement refCount.
        autoSubscribeToken = ApiClient.subscribeAutoChannels(context.get(), groupListener, user);
        if(DEBUG) {
            Log.v(TAG, " startAutoSubscribedChannelDownload token = " + autoSubscribeToken);
        }
    }
}
