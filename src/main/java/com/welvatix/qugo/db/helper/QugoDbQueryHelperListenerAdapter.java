/*
 * Gives each QugoDbQueryHelperListener callback an empty body, so a listener can subclass this and
 * override only the results it handles, without calling super. The executors in this package call
 * these methods once their database work ends, passing the request's int token so one listener can
 * tell concurrent requests apart. For example, a server info query ends in either
 * onQueryServerInfo or onError. Insert callbacks receive the inserted DAO or a row count, updates
 * receive rows affected, and queries receive lists.
 */
package com.welvatix.qugo.db.helper;

import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.List;

/**
 * Adapter for the Qugo DB Query helper Listener ---- provides empty
 * implementation for all the callbacks. Clients can extend this adapter and
 * override the callbacks of interest
 */
public class QugoDbQueryHelperListenerAdapter implements
		QugoDbQueryHelperListener {

	/**
	 * Executors in this package report failures here with errorcode 4, for example when a server
	 * info query finds more than one row or when inserting a user with its topics and server info
	 * fails; token identifies the failed request.
	 */
	@Override
	public void onError(int token, int errorcode) {

	}

	@Override
	public void onQueryConversation(int token,
			List<QugoConversation> conversationList) {

	}

	@Override
	public void onQueryContact(int token, List<QugoContact> contactList) {

	}

	/**
	 * UserCallBackExecutor calls this only for non-single queries and fills userList with copies
	 * of the queried DAOs, so a listener may keep or change them.
	 */
	@Override
	public void onQueryUser(int token, List<QugoUser> userList) {

	}

	@Override
	public void onInsertConversation(int token,
			QugoConversation conversation) {

	}

	@Override
	public void onInsertConversations(int token, int numRows) {

	}

	@Override
	public void onInsertContact(int token, QugoContact contact) {

	}

	@Override
	public void onInsertContacts(int token, int numRows) {

	}

	/**
	 * The user is the DAO given to the insert, with set_id already applied to the new row id, not
	 * a copy.
	 */
	@Override
	public void onInsertUser(int token, QugoUser user) {

	}

	/**
	 * numRows is the count from a bulk user insert, passed on unchanged by UserCallBackExecutor.
	 */
	@Override
	public void onInsertUsers(int token, int numRows) {

	}

	/**
	 * Called for ordinary user updates. UserSelfieUpdateExecutor also calls it with the rows
	 * affected by the active user's image update.
	 */
	@Override
	public void onUpdateUser(int token, int rowsUpdated) {

	}

	/**
	 * The user is the DAO handed to the delete, passed on without copying.
	 */
	@Override
	public void onDeleteUser(int token, QugoUser user) {

	}

	/**
	 * numRows is the count from a multi-row user delete, passed on unchanged.
	 */
	@Override
	public void onDeleteUsers(int token, int numRows) {

	}

	/**
	 * Receives the same user, contact and server info objects the executor was built with. On the
	 * insert path the user and server info carry their new row ids. When an existing user with the
	 * same subscribe topic is reused instead, the objects are passed unchanged.
	 */
	@Override
	public void onInsertUserTopicsServerInfo(int token, QugoUser user,
			QugoContact contact, QugoServerInfo server) {

	}

	/**
	 * rowsUpdated is the server info update count, passed on unchanged.
	 */
	@Override
	public void onUpdateServerInfo(int token, int rowsUpdated) {

	}

	@Override
	public void onInsertAvatars(int token, int numRows) {

	}

	@Override
	public void onUpdateAvatar(int token, int rowsUpdated) {

	}

	@Override
	public void onQueryAvatar(int token, List<QugoAvatar> avatarList) {
	}

	@Override
	public void onDeleteAvatars(int token, int numRows) {

	}

	@Override
	public void onDeleteContact(int token, QugoContact contact) {

	}

	@Override
	public void onInsertAvatar(int token, QugoAvatar avatar) {

	}

	@Override
	public void onDeleteAvatar(int token, QugoAvatar avatar) {

	}

	@Override
	public void onDeleteGroup(int token, QugoContact group) {


	}

	@Override
	public void onDeleteContacts(int token, int numRows) {


	}

	@Override
	public void onDeleteConversation(int token, QugoConversation conversation) {
	}

	@Override
	public void onDeleteConvesations(int token, int numRows) {
	}

	@Override
	public void onInsertConversation(int token,
			QugoConversation conversation, String groupUniqueId) {


	}

	@Override
	public void onDeleteDownloadedMedia(int token,
			QugoDownloadedMedia downloadedMedia) {


	}

	@Override
	public void onQueryDownloadedMediaForContact(int token,
			List<QugoDownloadedMedia> downloadedMediaList) {

	}

	@Override
	public void onUpdateGroupAdmin(int token, QugoContact group) {
	}

	/**
	 * serverInfo is null when no row matched and a copy of the row when exactly one matched. More
	 * than one row goes to onError instead.
	 */
	@Override
	public void onQueryServerInfo(int token, QugoServerInfo serverInfo) {
	}

	@Override
	public void onQueryUserTopicsServerInfo(int token, QugoUser user,
			QugoContact serverContact, QugoServerInfo serverInfo) {
	}

	/**
	 * UserCallBackExecutor instances built with isOnlineStatusUpdate true call this instead of
	 * onUpdateUser, so each update fires one of the two, never both.
	 */
	@Override
	public void onUpdateUserOnlineStatus(int token, int rowsUpdated) {

	}

	@Override
	public void onQueryConversationAndIncrementUnreadCountWithConversationCount(
			int token, int conversationCounts, String message) {

	}

	@Override
	public void onInsertGroup(int token, QugoContact contact,
			String groupChatId) {

	}

	@Override
	public void onChannelSubscribe(int token, String channelName) {
	}

	@Override
	public void onChannelUnsubscribe(int token, String channelName) {
	}

	@Override
	public void onUpdateChannel(int token, int rowsUpdated) {
	}

	@Override
	public void onQueryAllVisibleContacts(int token,
			List<QugoContact> contactList) {
	}

	@Override
	public void onQueryAllVisibleConversation(int token,
			List<QugoConversation> conversationList) {
	}

	@Override
	public void onDeleteDownloadedMediasForContact(int token, int numRows) {
	}

	@Override
	public void onAddedGroupContact(int token, QugoGroupContact groupContact) {
	}

	@Override
	public void onRemovedGroupContact(int token, QugoGroupContact groupContact) {
	}

	@Override
	public void onQueryChannelCategory(int token,
			List<QugoDAO> optionsForChannelCategory) {
	}

	@Override
	public void onInsertAutosubscribedChannelWelcomeMessage(int token,
			int i_AUTOSUBSCRIBED_CHANNEL_WELCOME_MESSAGE) {
	}

	@Override
	public void onUpdateContact(int token,
			int i_GROUP_CONTACT_UPATE) {
	}

	/**
	 * serverInfo has already been given its new row id with set_id.
	 */
	@Override
	public void onInsertServerInfo(int token, QugoServerInfo serverInfo) {
	}

	/**
	 * Receives the DAO passed to the delete itself, not a copy.
	 */
	@Override
	public void onDeleteServerInfo(int token, QugoServerInfo serverInfo) {
	}

	@Override
	public void onUpdateContactUnreadConversationStatusUpdate(int token,
			int i_HIDE_CONTACT_ALL_CONVERSATION_IS_UNREAD_STATUS,
			int i_CLEAR_CONTACT_ALL_CONVERSATION_IS_UNREAD_STATUS) {
	}

	@Override
	public void onQueryTotalUnreadCount(int token,
			int totalUnreadCount) {
	}

	@Override
	public void onQueryContactAndIncrementUnreadCount(int token,
			QugoContact contact, int updateunreadcountNotify) {
	}

	@Override
	public void onQueryGroupByTopic(int token,
			QugoContact contact, List<QugoContact> contactList) {
	}

	@Override
	public void onInsertChannelContact(int token,
			int insertchannelcontact) {
	}

	@Override
	public void onUpdateConversation(int token,
			int updateConversation) {
	}

	@Override
	public void onInsertPendingTask(int token, QugoPendingTask pendingTask) {
	}

	@Override
	public void onInsertPendingTasks(int token, int numRows) {
	}

	@Override
	public void onQueryPendingTask(int token, List<QugoPendingTask> pendingTaskList) {
	}

	@Override
	public void onDeletePendingTask(int token, QugoPendingTask pendingTask) {
	}

	@Override
	public void onDeletePushNotification(int token, QugoPushNotification pushNotification) {
	}

	@Override
	public void onInsertUpdateContact(int token,
			QugoContact group) {
	}

	@Override
	public void onUpdatedGroupName(int token, QugoContact updateGroupName) {
	}

	@Override
	public void onInsertAnimations(int token, int numRows) {
	}

	@Override
	public void onUpdateAnimation(int token, int rowsUpdated) {
	}

	@Override
	public void onQueryAnimation(int token, List<QugoAnimation> animations) {
	}

	@Override
	public void onDeleteAnimations(int token, int numRows) {
	}

	@Override
	public void onInsertAnimation(int token, QugoAnimation animation) {
	}

	@Override
	public void onDeleteAnimation(int token, QugoAnimation animation) {
	}

	@Override
	public void onInsertAnimationPacks(int token, int numRows) {
	}

	@Override
	public void onUpdateAnimationPack(int token, int rowsUpdated) {
	}

	@Override
	public void onQueryAnimationPack(int token, List<QugoAnimationPack> animationPacks) {
	}

	@Override
	public void onDeleteAnimationPacks(int token, int numRows) {
	}

	@Override
	public void onInsertAnimationPack(int token, QugoAnimationPack animationPack) {
	}

	@Override
	public void onDeleteAnimationPack(int token, QugoAnimationPack animationPack) {
	}

	@Override
	public void onUpdateAnimationPacksConfig(int token, int rowsUpdated) {
	}

	@Override
	public void onQueryAnimationPackConfig(int token, List<QugoAnimationPacksConfig> animationPacks) {
	}

	@Override
	public void onDeleteAnimationPacksConfig(int token, QugoAnimationPacksConfig animationPacksConfig) {
	}

	@Override
	public void onInsertAnimationPacksConfig(int token,
			QugoAnimationPacksConfig conversation) {}

	@Override
	public void onUpdatedGroupImage(int token, QugoContact updateGroupImage) {}

	@Override
	public void onInsertDownloadedMedia(int token,
			QugoDownloadedMedia conversation) {

	}

}
