/*
 * Receives the database results behind GroupDownloaderHelper's run. onQueryPendingTask picks the
 * group and auto-subscribe tasks and schedules them with rising delays. onInsertGroup turns a
 * finished insert into a delete of the group's pending task. onDeletePendingTask closes a group by
 * decrementing refCount. onError closes a failed step, or ends the run at once when the failure is
 * the pending-task query itself. The helper is held weakly, and the callbacks return without
 * effect once it has been collected.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

class PendingTaskQueryListener extends QugoDbQueryHelperListenerAdapter {
    private WeakReference<GroupDownloaderHelper> groupHelperRef;
    /**
     * Grows by 100 for each group task and is never reset, so the first group is fetched after 100
     * ms, the second after 200 ms and the third after 300 ms.
     */
    int computedDelay=0;

    PendingTaskQueryListener(GroupDownloaderHelper helper) {
        this.groupHelperRef = new WeakReference<GroupDownloaderHelper>(helper);
    }

    /**
     * Process the task specified by the given <code>QugoPendingTask</code> object
     * @param task the pending task
     */
    private void processPendingTask(QugoPendingTask task) {
        if(task != null) {
            if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " processPendingTask task =  " + task); }
            if( task.isGroup() && task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal()) {
                // The count is raised now, while the fetch itself is delayed, so the zero check in
                // onQueryPendingTask sees every scheduled task.
                groupHelperRef.get().refCount.incrementAndGet();
                if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " processPendingTask groupHelper.get().refCount =  " +  groupHelperRef.get().refCount.get()); }
                computedDelay += 100;
                if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " processPendingTask computedDelay =  " + computedDelay); }
                groupHelperRef.get().sendPendingTaskDelayed(task, computedDelay);
            } else if(task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS.ordinal()) {
                groupHelperRef.get().refCount.incrementAndGet();
                groupHelperRef.get().sendAutoSubscribedDelayed(task, 100);
            }
        }
    }

    @Override
    public void onDeletePendingTask(int token, QugoPendingTask task)  {
        if(groupHelperRef != null && groupHelperRef.get() != null) {
            String s = groupHelperRef.get().insertedGroupTopics.get(token);
            if(s != null) {
                groupHelperRef.get().insertedGroupTopics.remove(token);
                groupHelperRef.get().checkIfAllGroupsProcessed(true);
            }
        }
    }
    @Override
    public void onError(int token, int errorCode)  {
        if(groupHelperRef != null && groupHelperRef.get() != null) {
            if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " token:" + token + " errorCode:" + errorCode); }
            groupHelperRef.get().insertingGroupTopics.remove(token);
            groupHelperRef.get().insertedGroupTopics.remove(token);
            if(groupHelperRef.get().queryToken != token) {
                groupHelperRef.get().checkIfAllGroupsProcessed(true);
            } else {
                groupHelperRef.get().callback.onDownloadFinished(token);
                GroupDownloaderHelper.processing = false;
            }
        }
    }

    /**
     * Invoked on successful insert of Group into the database
     * @param token int token
     * @param contact <code>QugoContact</code> object
     * @param pending_task_type Pending task type
     */
    @Override
    public void onInsertGroup(int token, QugoContact contact, String pending_task_type) {
        if(groupHelperRef != null && groupHelperRef.get() != null) {
            if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " onInsertGroup token =  " + token); }
            String group_pub_topic = groupHelperRef.get().insertingGroupTopics.get(token);
            if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " onInsertGroup group_pub_topic =  " + group_pub_topic); }
            if(group_pub_topic != null) {
                groupHelperRef.get().insertingGroupTopics.remove(token);
                token = groupHelperRef.get().deletePendingTask(group_pub_topic);
                groupHelperRef.get().insertedGroupTopics.put(token, group_pub_topic);
            }
            return;
        }
    }

    @Override
    public void onQueryPendingTask(int token, List<QugoPendingTask> taskList)  {
        if(groupHelperRef == null || groupHelperRef.get() == null) {
            return;
        }
        if(groupHelperRef.get().queryToken != token) {
            return;
        }
        if(taskList != null && taskList.size() > 0) {
            for(QugoPendingTask task : taskList) {
                processPendingTask(task);
            }
            if(groupHelperRef.get().refCount.get() == 0) {
                groupHelperRef.get().callback.onDownloadFinished(token);
                GroupDownloaderHelper.processing = false;
            }
        } else {
            groupHelperRef.get().callback.onDownloadFinished(token);
            GroupDownloaderHelper.processing = false;
        }
    }
}
