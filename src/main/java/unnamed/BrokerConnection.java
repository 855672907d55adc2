/*
 * Each call starts a new thread. Under the service's update lock, that thread takes the task
 * stored under the token out of the pendingTasks map, so the lookup and the removal act as one
 * step for every other holder of that lock.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.messaging.MessagingService;

/**
 * Finishes, on a thread of its own, a pending task whose contact has arrived: the task kept
 * under the request token is dropped and its database row deleted.
 */
public class BrokerConnection {

    final MessagingService service;

    public BrokerConnection(MessagingService service) {
        this.service = service;
    }

    public void executeOnSeperateThread(final int token, final int requestId) {
        new Thread() {
            @Override
            public void run() {
                QugoPendingTask task;
                synchronized (MessagingService.getUpdateLock(service)) {
                    task = service.pendingTasks.get(token);
                    service.pendingTasks.remove(token);
                }
                // A token with no task, or one already taken by an earlier call, does nothing. The
                // delete by contact topic and task state runs outside the lock.
                if (task != null) {
                    MessagingService.deletePendingTaskSyncForService(service, task.getContact_Pub_topic(),
                            task.getTask_state());
                }
            }
        }.start();
    }
}
