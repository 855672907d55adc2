/*
 * Routes contact-sync callbacks into MessagingService's bookkeeping. Each callback gets a request
 * token and looks it up in one of the service's token-keyed maps to learn which topic, and which
 * kind of request, it answers. It removes that entry and writes the result to the database through
 * the service's query helper. The token returned by each database call is then stored in a service
 * map against the topic. Pending tasks tied to the topic are deleted once handled, mostly in
 * finally blocks so a failed write still clears them. Several maps are read under the service's
 * contact, update or topic lock.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.messaging.MessagingService;
import com.welvatix.qugo.messaging.MessagingService.ClientEventHandler;

import java.util.List;

public class MessagingCallbackAdapter extends EmptyContactSyncListener {
	
	private static final String LOG_TAG = "MessagingService";
	
	/**
	 * Holds no state of its own beyond this reference; every map this adapter reads or changes
	 * belongs to the service.
	 */
	final MessagingService service;
	
	private MessagingCallbackAdapter(MessagingService service) {
		this.service = service;
	}
	
	/**
	 * The handler argument is not kept; only the service is stored.
	 */
	public MessagingCallbackAdapter(MessagingService service, ClientEventHandler ignored) {
		this(service);
	}
	
	/**
	 * Returns true only when a topic was recorded under this token and it equals the contact's pub
	 * topic. The token entry is removed before the write, so a second callback with the same token
	 * finds nothing and returns false.
	 */
	private boolean applyGroupImageUpdate(int token, QugoContact contact) {
		String group_sub_Topic = (String) MessagingService.getContactNames(service).get(token);
		if(MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "checkGroupImageUpdate group_sub_Topic = " + group_sub_Topic);
		}
		if(group_sub_Topic != null && group_sub_Topic.equals(contact.getContact_pub_topic())) {
			MessagingService.getContactNames(service).remove(token);
			try {
				if(MessagingService.isDebugMessages()) {
					Log.v(LOG_TAG, "checkGroupImageUpdate group_sub_Topic = " + group_sub_Topic + " updating DB with image = \n " + Base64.encodeToString(contact.getContact_image(), Base64.DEFAULT).trim());
				}
				// The token variable is reused for the update's own token, under which the topic
				// is recorded in the group-names map.
				token = MessagingService.getDbQueryHelper(service).updateGroupContactImage(MessagingService.getQueryListener(service), contact.getContact_pub_topic(), contact.getContact_image(), false);
				MessagingService.getGroupNames(service).put(token, group_sub_Topic);
				return true;
			} catch (QugoDbException e) {
				if (MessagingService.isDebugLogEnabled()) {
					e.printStackTrace();
				}
			} finally {
				// Runs on success, and also when the update threw, so once the topics match, the
				// group-image pending task is always cleared.
				MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_IMAGE.ordinal());
			}
		}
		return false;
	}
	
	/**
	 * Uses the same matching as applyGroupImageUpdate but against downloadTopics. Unlike it, no
	 * pending task is deleted, and a database failure simply falls through to false.
	 */
	private boolean applyGroupNameUpdate(int token, QugoContact contact) {
		String group_sub_Topic = service.downloadTopics.get(token);
		if(MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "checkGroupNameUpdate group_sub_Topic = " + group_sub_Topic);
		}
		if(group_sub_Topic != null && group_sub_Topic.equals(contact.getContact_pub_topic())) {
			service.downloadTopics.remove(token);
			try {
				if(MessagingService.isDebugMessages()) {
					Log.v(LOG_TAG, "checkGroupNameUpdate group_sub_Topic = " + group_sub_Topic + " updating DB with name = " + contact.getContact_name());
				}
				token = MessagingService.getDbQueryHelper(service).updateGroupContactName(MessagingService.getQueryListener(service), contact.getContact_pub_topic(), contact.getContact_name());
				MessagingService.getGroupNames(service).put(token, group_sub_Topic);
				return true;
			} catch (QugoDbException e) {
				if (MessagingService.isDebugLogEnabled()) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * Clears every record tied to a failed token: the image-status entry, the contact pub-topic
	 * entry with its pending task, and any queued pending task along with its pub topic's task.
	 * Each lookup is independent, so a token present in several maps is cleaned from all of them.
	 */
	private void handleContactInsertError(int token) {
		if(MessagingService.isDebugLogEnabled()) {
			Log.v(LOG_TAG, " handleContactInsertError :  " + token);
		}
		String downloadTopic = service.contactImageStatusTopics.get(token);
		if(downloadTopic != null) {
			service.contactImageStatusTopics.remove(token);
		}
		downloadTopic = (String) MessagingService.getContactPubTopics(service).get(token);
		if (downloadTopic != null) {
			if(MessagingService.isDebugLogEnabled()) {
				Log.v(LOG_TAG, " handleContactInsertError  Contact deletePending Task");
			}
			MessagingService.getContactPubTopics(service).remove(token);
			MessagingService.removePendingTask(service, downloadTopic);
		}
		QugoPendingTask pendingTasks = null;
		synchronized (MessagingService.getUpdateLock(service)) {
			pendingTasks = service.pendingTasks.get(token);
		}
		if (pendingTasks != null) {
			if(MessagingService.isDebugLogEnabled()) {
				Log.v(LOG_TAG, " handleContactInsertError Group Join deletePending Task");
			}
			service.pendingTasks.remove(token);					
			MessagingService.removePendingTask(service, pendingTasks.getContact_Pub_topic());
		}
	}

	@Override
	public void onContactResult(int token, int statusCode,
			QugoContact qugoContact, String statusMesesage) {
		// Every status other than 4 is ignored here.
		if(statusCode == 4) {
			if(MessagingService.isDebugLogEnabled()) {
				Log.v(LOG_TAG, " HttpAdapter onContactAvailable CONTACT_NOT_REGISTERED");
			}
			handleContactInsertError(token);
		}
	}

	/**
	 * The result is tried first as a group-image reply. The name path runs only if the image path
	 * returned false, and a token neither recognises is dropped silently.
	 */
	@Override
	public void onContact(int token, QugoContact mobiMProfile) {
		// It can be group image update OR group name update
		if(applyGroupImageUpdate(token, mobiMProfile)) {
			// Nothing to do
		} else if (applyGroupNameUpdate(token, mobiMProfile)) {
			
		}
	}

	/**
	 * Checks the token against contactTopics2 (refresh), contactNames3 (admin),
	 * blockedTopicsByToken and then groupSubscribeTopics. The first whose topic equals the group's
	 * pub topic decides the action. Refresh and admin rewrite admin and members; the last two
	 * insert the whole group and cache a copy.
	 */
	@Override
	public void onGroupContact(int token, QugoContact groupContact,
			List<QugoGroupContact> listOfGroupContacts,
			List<QugoContact> listOfContacts, String statusMesesage) {
		if(MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "onGroupQueried .............");
		}
		String group_sub_Topic = service.contactTopics2.get(token);
		if (group_sub_Topic != null && group_sub_Topic.equals(groupContact.getContact_pub_topic())) {
			// GROUP_REFRESH
			if(MessagingService.isDebugMessages()) {
				Log.v(LOG_TAG, "onGroupQueried GROUP_REFRESH group_sub_Topic = " + group_sub_Topic);
			}
			service.contactTopics2.remove(token);
			// Unlike the admin branch below, no pending task is deleted after a refresh.
			try {
				token = MessagingService.getDbQueryHelper(service).updateGroupAdminAndMembers(MessagingService.getQueryListener(service), groupContact, listOfGroupContacts, listOfContacts);
				MessagingService.getGroupNames(service).put(token, group_sub_Topic);
			} catch (QugoDbException e) {
				if (MessagingService.isDebugLogEnabled()) {
					e.printStackTrace();
				}
			}
			
		} else if ((group_sub_Topic = service.contactNames3.get(token)) != null && group_sub_Topic.equals(groupContact.getContact_pub_topic())) {
			// GROUP_ADMIN
			if(MessagingService.isDebugMessages()) {
				Log.v(LOG_TAG, "onGroupQueried GROUP_ADMIN group_sub_Topic = " + group_sub_Topic);
			}
			service.contactNames3.remove(token);
			try {
				token = MessagingService.getDbQueryHelper(service).updateGroupAdminAndMembers(MessagingService.getQueryListener(service), groupContact, listOfGroupContacts, listOfContacts);
				MessagingService.getGroupNames(service).put(token, group_sub_Topic);
			} catch (QugoDbException e) {
				if (MessagingService.isDebugLogEnabled()) {
					e.printStackTrace();
				}
			} finally {
				MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_ADMIN_WITH_MEMBERS.ordinal());
			}
		} else {
			String downloadTopic = null;
			synchronized (MessagingService.getContactLock(service)) {
				downloadTopic = service.blockedTopicsByToken.get(token);
			}
			if(MessagingService.isDebugAny()) {
				Log.v(LOG_TAG, "onGroupQueried download group group_sub_Topic = " + downloadTopic);
			}
			if(MessagingService.isDebugAny()) {
				Log.v(LOG_TAG, "onGroupQueried download group group_contacts size = " + listOfGroupContacts.size());
			}
			if(MessagingService.isDebugAny()) {
				Log.v(LOG_TAG, "onGroupQueried download from server group groupContact = " + groupContact);
			}
			// Done under the topic lock, and skipped when the subscribed set does not exist.
			synchronized (MessagingService.getTopicLock(service)) {
				if(MessagingService.getSubscribedTopics(service) != null) {
					MessagingService.getSubscribedTopics(service).remove(downloadTopic);
				}
			}
			if (downloadTopic != null && downloadTopic.equals(groupContact.getContact_pub_topic())) {
				String messageId = null;
				// The pending-task type is read before the token entries go and is passed on to
				// insertGroup.
				int groupToken = MessagingService.getPendingTaskTypeForTopic(service, downloadTopic);
				// Both maps are read and cleared for this token in one locked block.
				synchronized (MessagingService.getContactLock(service)) {
					service.blockedTopicsByToken.remove(token);
					messageId = service.messageIds.get(token);
					service.messageIds.remove(token);
				}
				try {
					// A non-empty message id stored for this token replaces the group's admin
					// topic before the insert; a null or empty id leaves the topic as received.
					if(messageId != null && !messageId.equals("")) {
						groupContact.setContact_group_admin_pub_topic(messageId);
					}
					if(MessagingService.isDebugAny()) {
						Log.v(LOG_TAG, "onGroupQueried added admin topic = " + messageId);
					}
					token = MessagingService.getDbQueryHelper(service).insertGroup(MessagingService.getQueryListener(service), groupContact, listOfGroupContacts, listOfContacts, groupToken, statusMesesage);
					MessagingService.getGroupNames(service).put(token, downloadTopic);
					// Got a group contact, cache it
					synchronized (MessagingService.getContactCache(service)) {
						MessagingService.getContactCache(service).put(downloadTopic, MessagingService.copyContact(service, groupContact));
					}
				} catch (QugoDbException e) {
					if (MessagingService.isDebugLogEnabled()) {
						e.printStackTrace();
					}
				} finally {
					// TO_BE_DOWNLOADED is cleared even when insertGroup threw.
					MessagingService.deletePendingTaskSyncForService(service, downloadTopic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal());
				}
			} else {
				synchronized (MessagingService.getContactLock(service)) {
					// This is the last fallback; its pending task state is
					// TO_BE_DOWNLOADED_REMOVED, cleared in the finally below.
					group_sub_Topic = service.groupSubscribeTopics.get(token);
				}
				if (group_sub_Topic != null && group_sub_Topic.equals(groupContact.getContact_pub_topic())) {
					int groupToken = MessagingService.getPendingTaskTypeForTopic(service, group_sub_Topic);
					synchronized (MessagingService.getContactLock(service)) {
						service.groupSubscribeTopics.remove(token);
					}
					try {
						token = MessagingService.getDbQueryHelper(service).insertGroup(MessagingService.getQueryListener(service), groupContact, listOfGroupContacts, listOfContacts, groupToken, statusMesesage);
						MessagingService.getGroupNames(service).put(token, group_sub_Topic);
						// Got a group contact, cache it
						synchronized (MessagingService.getContactCache(service)) {
							MessagingService.getContactCache(service).put(group_sub_Topic, MessagingService.copyContact(service, groupContact));
						}
					} catch (QugoDbException e) {
						if (MessagingService.isDebugLogEnabled()) {
							e.printStackTrace();
						}
					} finally {
						MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_REMOVED.ordinal());
					}
				}
			}
		}
	}
	
	/**
	 * Status 4 cleans the token up as a failed insert, and any status other than 1 is ignored. On
	 * status 1 the contact is first offered to applyContactToTask. Only when that returns false
	 * does this update the stored contact, drop the pub-topic pending task and, for a subscribed
	 * topic, raise its unread count and cache the contact.
	 */
	@Override
	public void onAltContactResult(int token, int statusCode,
			QugoContact mobiMProfile, String mobiMSuccessMessage) {
		if(statusCode == 4) {
			handleContactInsertError(token);
			if(MessagingService.isDebugMessages()) {
				Log.v(LOG_TAG, " onContactAvailableByTopic " + mobiMSuccessMessage + " not registered on server ");
			}
			return;
		}
		if (statusCode != 1) {
			return;
		}
		String downloadTopic = null;
		boolean deletePendingTask = MessagingService.applyContactToTask(service, token, mobiMProfile);
		if(!deletePendingTask) {
			downloadTopic = service.contactImageStatusTopics.get(token);
			if(MessagingService.isDebugLogEnabled()) {
				Log.v(LOG_TAG, " HttpAdapter onContactAvailableByTopic downloadTopic = " + downloadTopic + " for token = " + token);
			}
			// Here the message parameter is compared as a topic; the update runs only when it
			// equals the topic recorded for this token.
			if(downloadTopic != null && downloadTopic.equals(mobiMSuccessMessage)) {
				if(MessagingService.isDebugLogEnabled()) {
					Log.v(LOG_TAG, " HttpAdapter onContactAvailableByTopic contact got from server = " + mobiMProfile);
				}
				service.contactImageStatusTopics.remove(token);
				try {
					// Stores the contact with state CONTACT_NOT_UPDATED, then maps the update's
					// token to the topic.
					int updateToken = MessagingService.getDbQueryHelper(service).setContactImageAvatarStatusMessageUpdatedByTopic(MessagingService.getQueryListener(service), downloadTopic, mobiMProfile.getContact_name(), mobiMProfile.getContact_image(), mobiMProfile.getContact_status_message(), mobiMProfile.getContact_no(), QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal());
					MessagingService.getTopicNames(service).put(updateToken, mobiMSuccessMessage);
				} catch (QugoDbException e) {
					if (MessagingService.isDebugLogEnabled()) {
						e.printStackTrace();
					}
					// A failed update returns before the pending-task and unread-count steps
					// below.
					return;
				}
			}
			downloadTopic = (String) MessagingService.getContactPubTopics(service).get(token);
			if(MessagingService.isDebugLogEnabled()) {
				Log.v(LOG_TAG, " onContactAvailableByTopic token = " + token + " topic = " + downloadTopic);
			}
			if(downloadTopic != null) {
				MessagingService.getContactPubTopics(service).remove(token);
				MessagingService.removePendingTask(service, downloadTopic);
			}
			if(MessagingService.isDebugLogEnabled()) {
				Log.v(LOG_TAG, " onContactAvailableByTopic got contact from server and updated unread count");
			}
			ContactTopicEntry entry = MessagingService.findTopicSubscription(service, mobiMSuccessMessage);
			if(entry != null) {
				int entryIndex = service.downloadTaskListeners.indexOfValue(entry);
				try {
					// The unread count is queried for the topic passed in with the result.
					token = MessagingService.getDbQueryHelper(service).queryConversationAndIncrementUnreadCountWithConversationCount(MessagingService.getQueryListener(service), mobiMSuccessMessage);
					// The entry's index in downloadTaskListeners is recorded under the
					// unread-count query's token.
					MessagingService.getPendingTokens(service).put(token, entryIndex);
				} catch (QugoDbException e) {
					if (MessagingService.isDebugLogEnabled()) {
						e.printStackTrace();
					}
				}
				// The cache is filled even when the unread-count query failed.
				synchronized (MessagingService.getContactCache(service)) {
					MessagingService.getContactCache(service).put(mobiMProfile.getContact_pub_topic(), MessagingService.copyContact(service, mobiMProfile));
				}
			}
		}
	}

	/**
	 * The error code is compared as a request token. Only when it equals the stored contact-topic
	 * token is the version-send task deleted and the token set to -1, so a repeat of the same code
	 * no longer matches.
	 */
	@Override
	public void onPause(int errorCode) {
		if(MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "onVersionSend versionSendToken = " + MessagingService.getContactTopicToken(service) + " token = " + errorCode);
		}
		if(errorCode == MessagingService.getContactTopicToken(service)) {
			if (MessagingService.isDebugMessages()) {
				Log.v(LOG_TAG, "deletePendingTask VERSION SEND as Version send to server");
			}
			MessagingService.deletePendingTaskSyncForService(service, "SEND_VERSION_TO_SERVER", QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER.ordinal());
			MessagingService.setContactTopicToken(service, -1);
		}
	}

	@Override
	public void onErrorWithCode(int errorReason, int errorCode) {
		if(MessagingService.isDebugLogEnabled()) {
			Log.v(LOG_TAG, " onError :  " + errorReason);
		}
		if(MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "onVersionSend versionSendToken = " + MessagingService.getContactTopicToken(service) + " token = " + errorCode);
		}
		// Only reason -100 triggers cleanup, and the error code then serves as the token.
		if (errorReason == -100) {
			handleContactInsertError(errorCode);
		}
	}

	/**
	 * Drops the pending task for the token's blocked topic, plus its downloadTopics and
	 * contact-name entries. blockedTopicsByToken itself is only read here.
	 */
	@Override
	public void onQueued(int ids, int status) {
		String contact_pub_topic = null; 
		synchronized(MessagingService.getContactLock(service)) { 
			contact_pub_topic = service.blockedTopicsByToken.get(ids); 
		}
		MessagingService.removePendingTask(service, contact_pub_topic);
		service.downloadTopics.remove(ids);
		MessagingService.getContactNames(service).remove(ids);
	}

	/**
	 * Status 18 clears the joined-download task, token entries and listeners for a blocked topic,
	 * or else the admin task. Status 410 clears the download or removed-subscription task, then
	 * updates the group's state and notifies failure. Other statuses drop the blocked and
	 * message-id entries and notify failure only for 500.
	 */
	@Override
	public void onRejected(int ids, int status) {
		if(MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, " ERROR :  " + status + " token  = " + ids);
		}
		if(status == 18) {
			String group_sub_Topic = null;
			synchronized (MessagingService.getContactLock(service)) {
				group_sub_Topic = service.blockedTopicsByToken.get(ids);
			}
			if(group_sub_Topic != null) {
				MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_JOINED.ordinal());
				synchronized (MessagingService.getContactLock(service)) {
					service.blockedTopicsByToken.remove(ids);
					service.messageIds.remove(ids);
				}
				MessagingService.notifyTopicFailed(service, group_sub_Topic);
			} else {
				group_sub_Topic = service.contactNames3.get(ids);
				if (group_sub_Topic != null) {
					MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_ADMIN_WITH_MEMBERS.ordinal());
					service.contactNames3.remove(ids);
				}
			}
		} else if (status == 410) {
			String group_sub_Topic = null;
			synchronized (MessagingService.getContactLock(service)) {
				group_sub_Topic = service.blockedTopicsByToken.get(ids);
				// In this branch the pending-task deletion runs while the contact lock is held.
				if (group_sub_Topic != null) {
					MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal());
					service.blockedTopicsByToken.remove(ids);
				} else {
					group_sub_Topic = service.groupSubscribeTopics.get(ids);
					if (group_sub_Topic != null) {
						MessagingService.deletePendingTaskSyncForService(service, group_sub_Topic, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_REMOVED.ordinal());
						service.groupSubscribeTopics.remove(ids);
					} 
				}
			}
			if(group_sub_Topic != null) {
				MessagingService.getPendingTaskTypeForTopic(service, group_sub_Topic);
				try {
					MessagingService.getDbQueryHelper(service).updateGroupContactState(MessagingService.getQueryListener(service), group_sub_Topic);
				} catch (QugoDbException e) {
					e.printStackTrace();
				}
				MessagingService.notifyTopicFailed(service, group_sub_Topic);
			}
		} else {
			String group_sub_Topic = null;
			synchronized (MessagingService.getContactLock(service)) {
				group_sub_Topic = service.blockedTopicsByToken.get(ids);
				service.blockedTopicsByToken.remove(ids);
				service.messageIds.remove(ids);
			}
			if(group_sub_Topic != null) {
				MessagingService.getPendingTaskTypeForTopic(service, group_sub_Topic);
				if(status == 500) {
					MessagingService.notifyTopicFailed(service, group_sub_Topic);
				}
			}
			// contactNames3 is cleared for every other status, whether or not a blocked topic was
			// found.
			service.contactNames3.remove(ids);
		}
		
	}

	/**
	 * Success and failure of the auto-subscribe request both reset its token to -1, whatever token
	 * arrives.
	 */
	@Override
	public void onYield(int token, int errorCode) {
		if (MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "onAutoSubscribedChannelSuccess autoSubscribedChannel = " + MessagingService.getAutoSubscribeToken(service) + " token = " + token);
		}
		MessagingService.setAutoSubscribeToken(service, -1);
	}

	@Override
	public void onZero(int token, int errorCode) {
		if (MessagingService.isDebugMessages()) {
			Log.v(LOG_TAG, "onAutoSubscribedChannelFailure versionSendToken = " + MessagingService.getAutoSubscribeToken(service) + " token = " + token);
			Log.v(LOG_TAG, "onAutoSubscribedChannelFailure errorCode = " + errorCode);
		}
		MessagingService.setAutoSubscribeToken(service, -1);
	}
}
