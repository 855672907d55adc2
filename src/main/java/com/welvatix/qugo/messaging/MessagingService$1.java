package com.welvatix.qugo.messaging;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoPendingTask;

import unnamed.ClientEvent;
import unnamed.ContactTopicEntry;
import unnamed.ContactTopicName;
import unnamed.GroupInviteMessage;

/**
 * Built with the no-argument constructor, so it is bound to the Looper of the constructing thread,
 * and that thread must have one. Every message below runs there, one at a time, in queue order.
 */
public class MessagingService$1 extends Handler {
    final /* synthetic */ MessagingService this$0;
    
    MessagingService$1(MessagingService service) {
        super();
        this.this$0 = service;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if(MessagingService.isDebugLogEnabled()) {
            // arg1 is logged before it is used as an index, so an out-of-range value still shows
            // in the log before the lookup throws.
            Log.v("MessagingService", " serviceHandler handleMessage status = " + msg.arg1);
        }
        // arg1 carries a ClientEvent ordinal. Reordering or inserting constants changes which case
        // an already-sent value reaches. A value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        ClientEvent[] eventArr = ClientEvent.values();
        // ClientEvent constants with no case here are dropped without any action.
        switch(eventArr[msg.arg1]) {
            case ON_CONNECT: {
                // For these status-style events arg2 is the only payload, and obj is not read.
                this.this$0.onBrokerConnected(msg.arg2);
                break;
            }
            case ON_DISCONNECT: {
                this.this$0.onBrokerDisconnected(msg.arg2);
                break;
            }
            case ON_SUBSCRIBE: {
                this.this$0.onTopicSubscribed(msg.arg2);
                break;
            }
            case ON_UNSUBSCRIBE: {
                this.this$0.onUnsubscribed(msg.arg2);
                break;
            }
            case ON_PUBLISH: {
                this.this$0.onPublished(msg.arg2);
                break;
            }
            case ON_MESSAGE: {
                // Unlike the other events, the int here is read from what, not arg2, so senders
                // must put it in what.
                this.this$0.onMessageArrived(((ContactTopicEntry)msg.obj), msg.what);
                break;
            }
            case SHOW_TOAST: {
                // Every obj cast in this switch throws ClassCastException when the sender stores
                // another type in obj. A null obj passes the cast unchanged.
                this.this$0.showToast(((String)msg.obj));
                break;
            }
            case SUBSCRIPTION_REQUEST: {
                this.this$0.subscribeToTopics();
                break;
            }
            case UNSUBSCRIBE_TOPIC_REQUEST: {
                this.this$0.sendUnsubscribeFromBroker(((String)msg.obj));
                break;
            }
            case SEND_MESSAGE_REQUEST: {
                this.this$0.sendMessageRequest(msg.arg2);
                break;
            }
            case ON_START_COMMAND_REQUEST: {
                // No Intent travels with this event, so null and zero are passed instead.
                this.this$0.handleServiceStart(null, 0);
                break;
            }
            case ON_STOP_SERVICE_REQUEST: {
                // The stop happens on this handler's thread, after any messages already queued
                // ahead of it have run.
                this.this$0.stopSelf();
                break;
            }
            case QUERY_ACTIVE_USER_SERVER: {
                this.this$0.queryActiveUserTopics();
                break;
            }
            case PUBLISH_ACTIVE_USER_MODIFICATION: {
                this.this$0.checkUserStatus();
                break;
            }
            case QUERY_GROUP_IMAGE_MODIFICATION: {
                this.this$0.queryGroupImageUpdates();
                break;
            }
            case QUERY_CONTACT_NOTIFICATION_MODIFICATION: {
                this.this$0.queryContactNotificationUpdates();
                break;
            }
            case QUERY_GROUP_NAME_MODIFICATION: {
                this.this$0.queryGroupContactNameUpdates();
                break;
            }
            case UNSUBSCRIBE_PREVIOUS_RELEASE_NAMES: {
                this.this$0.startUnsubscribePreviousReleaseNames();
                break;
            }
            case UNSUBSCRIBE_ALL: {
                this.this$0.unsubscribeCurrentTopics();
                break;
            }
            case QUERY_BLOCKED_CONTACT: {
                this.this$0.queryBlockedContacts();
                break;
            }
            case QUERY_UNREGISTER_CONTACT: {
                this.this$0.queryUnregisterContacts();
                break;
            }
            case QUERY_DELETED_CONTACT: {
                this.this$0.queryDeletedContacts();
                break;
            }
            case QUERY_PENDING_TASKS: {
                this.this$0.queryPendingTasks();
                break;
            }
            case QUERY_VERSION_SEND_PENDING_TASKS: {
                this.this$0.queryVersionSendPendingTasks();
                break;
            }
            case QUERY_INSERTED_CONTACT: {
                this.this$0.queryInsertedContacts();
                break;
            }
            case QUERY_SUSBCRIBED_GROUP_CONTACT: {
                this.this$0.querySubscribedGroupContacts();
                break;
            }
            case NEW_CONTACT_SUBSCRIPTION_REQUEST: {
                this.this$0.startSubscribingToNewlyAddedContactTopics(((String)msg.obj), msg.arg2);
                break;
            }
            case ALL_CONTACT_RESUBSCRIPTION_REQUEST: {
                this.this$0.startSubscribingToAllContactTopics(((String)msg.obj), msg.arg2);
                break;
            }
            case DOWNLOAD_CONTACT_DETAILS: {
                this.this$0.clearTopicState(((String)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_CONTACT_DETAILS: {
                this.this$0.startGroupContactDownload(((GroupInviteMessage)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_IMAGE_CONTACT_DETAILS: {
                this.this$0.startGroupContactImageDownload(((String)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_NAME_CONTACT_DETAILS: {
                this.this$0.startGroupContactNameDownload(((String)msg.obj));
                break;
            }
            case PUBLISH_GROUP_JOINED_MESSAGE: {
                this.this$0.publishGroupJoinedMessage(((String)msg.obj));
                break;
            }
            case PUBLISH_GROUP_IMAGE_MODIFICATION: {
                this.this$0.publishGroupImageModification(((String)msg.obj));
                break;
            }
            case PUBLISH_GROUP_NAME_MODIFICATION: {
                this.this$0.sendGroupNameChanged(((ContactTopicName)msg.obj));
                break;
            }
            case PUBLISH_GROUP_EXITED_MESSAGE: {
                this.this$0.publishGroupExitedMessage(((String)msg.obj), msg.arg2);
                break;
            }
            case UPDATE_CONTACT_CACHE: {
                this.this$0.postMessageToUpdateCache(((String)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_INVITE: {
                this.this$0.relayPendingTask(((QugoPendingTask)msg.obj));
                break;
            }
            case DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS: {
                this.this$0.startAutoSubscribedChannelDownload();
                break;
            }
            case DOWNLOAD_NEW_GROUP_INVITE: {
                GroupInviteMessage inviteMessageObject = (GroupInviteMessage)msg.obj;
                // obj must be non-null here because its fields are read directly, and a null
                // throws NullPointerException.
                this.this$0.postMessageToStartNewGroupContactDownload(inviteMessageObject.groupTopic, inviteMessageObject.inviterTopic, inviteMessageObject.groupName);
                break;
            }
            case DOWNLOAD_GROUP_ADMIN_MEMBERS: {
                this.this$0.startGroupAdminDownloadPendingTask(((QugoPendingTask)msg.obj));
                break;
            }
            case REFRESH_GROUP_ADMIN_MEMBERS: {
                this.this$0.refreshGroupAdminMembers(((String)msg.obj));
                break;
            }
            case DOWNLOAD_NEW_CONTACT_IMAGE: {
                this.this$0.startContactImageDownload(((QugoPendingTask)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_MEMBER_JOIN: {
                this.this$0.startContactJoinDownload(((QugoPendingTask)msg.obj));
                break;
            }
            case DOWNLOAD_NEW_CONTACT: {
                this.this$0.dispatchDownloadTask(((QugoPendingTask)msg.obj));
                break;
            }
        }
    }
}
