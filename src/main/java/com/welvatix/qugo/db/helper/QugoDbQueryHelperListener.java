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
 * Callbacks of QugoDbQueryHelper: each async call answers on the caller's thread with the token it
 * returned. QugoDbQueryHelperListenerAdapter implements them all empty.
 */
public interface QugoDbQueryHelperListener {

	void onError(int token, int errorcode);

	void onQueryConversation(int token, List<QugoConversation> conversationList);

	void onQueryContact(int token, List<QugoContact> contactList);

	void onQueryUser(int token, List<QugoUser> userList);

	void onInsertConversation(int token, QugoConversation conversation);

	void onInsertConversations(int token, int numRows);

	void onInsertContact(int token, QugoContact contact);

	void onInsertContacts(int token, int numRows);

	void onInsertUser(int token, QugoUser user);

	void onInsertUsers(int token, int numRows);

	void onUpdateUser(int token, int rowsUpdated);

	void onDeleteUser(int token, QugoUser user);

	void onDeleteUsers(int token, int numRows);

	void onInsertUserTopicsServerInfo(int token, QugoUser user, QugoContact contact, QugoServerInfo server);

	void onUpdateServerInfo(int token, int rowsUpdated);

	void onInsertAvatars(int token, int numRows);

	void onUpdateAvatar(int token, int rowsUpdated);

	void onQueryAvatar(int token, List<QugoAvatar> avatarList);

	void onDeleteAvatars(int token, int numRows);

	void onDeleteContact(int token, QugoContact contact);

	void onInsertAvatar(int token, QugoAvatar avatar);

	void onDeleteAvatar(int token, QugoAvatar avatar);

	void onDeleteGroup(int token, QugoContact group);

	void onDeleteContacts(int token, int numRows);

	void onDeleteConversation(int token, QugoConversation conversation);

	void onDeleteConvesations(int token, int numRows);

	void onInsertConversation(int token, QugoConversation conversation, String groupUniqueId);

	void onDeleteDownloadedMedia(int token, QugoDownloadedMedia downloadedMedia);

	void onQueryDownloadedMediaForContact(int token, List<QugoDownloadedMedia> downloadedMediaList);

	void onUpdateGroupAdmin(int token, QugoContact group);

	void onQueryServerInfo(int token, QugoServerInfo serverInfo);

	void onQueryUserTopicsServerInfo(int token, QugoUser user, QugoContact serverContact, QugoServerInfo serverInfo);

	void onUpdateUserOnlineStatus(int token, int rowsUpdated);

	void onQueryConversationAndIncrementUnreadCountWithConversationCount(int token, int conversationCounts, String message);

	void onInsertGroup(int token, QugoContact contact, String groupChatId);

	void onChannelSubscribe(int token, String channelName);

	void onChannelUnsubscribe(int token, String channelName);

	void onUpdateChannel(int token, int rowsUpdated);

	void onQueryAllVisibleContacts(int token, List<QugoContact> contactList);

	void onQueryAllVisibleConversation(int token, List<QugoConversation> conversationList);

	void onDeleteDownloadedMediasForContact(int token, int numRows);

	void onAddedGroupContact(int token, QugoGroupContact groupContact);

	void onRemovedGroupContact(int token, QugoGroupContact groupContact);

	void onQueryChannelCategory(int token, List<QugoDAO> optionsForChannelCategory);

	void onInsertAutosubscribedChannelWelcomeMessage(int token, int i_AUTOSUBSCRIBED_CHANNEL_WELCOME_MESSAGE);

	void onUpdateContact(int token, int i_GROUP_CONTACT_UPATE);

	void onInsertServerInfo(int token, QugoServerInfo serverInfo);

	void onDeleteServerInfo(int token, QugoServerInfo serverInfo);

	void onUpdateContactUnreadConversationStatusUpdate(int token, int i_HIDE_CONTACT_ALL_CONVERSATION_IS_UNREAD_STATUS, int i_CLEAR_CONTACT_ALL_CONVERSATION_IS_UNREAD_STATUS);

	void onQueryTotalUnreadCount(int token, int totalUnreadCount);

	void onQueryContactAndIncrementUnreadCount(int token, QugoContact contact, int updateunreadcountNotify);

	void onQueryGroupByTopic(int token, QugoContact contact, List<QugoContact> contactList);

	void onInsertChannelContact(int token, int insertchannelcontact);

	void onUpdateConversation(int token, int updateConversation);

	void onInsertPendingTask(int token, QugoPendingTask pendingTask);

	void onInsertPendingTasks(int token, int numRows);

	void onQueryPendingTask(int token, List<QugoPendingTask> pendingTaskList);

	void onDeletePendingTask(int token, QugoPendingTask pendingTask);

	void onDeletePushNotification(int token, QugoPushNotification pushNotification);

	void onInsertUpdateContact(int token, QugoContact group);

	void onUpdatedGroupName(int token, QugoContact updateGroupName);

	void onInsertAnimations(int token, int numRows);

	void onUpdateAnimation(int token, int rowsUpdated);

	void onQueryAnimation(int token, List<QugoAnimation> animations);

	void onDeleteAnimations(int token, int numRows);

	void onInsertAnimation(int token, QugoAnimation animation);

	void onDeleteAnimation(int token, QugoAnimation animation);

	void onInsertAnimationPacks(int token, int numRows);

	void onUpdateAnimationPack(int token, int rowsUpdated);

	void onQueryAnimationPack(int token, List<QugoAnimationPack> animationPacks);

	void onDeleteAnimationPacks(int token, int numRows);

	void onInsertAnimationPack(int token, QugoAnimationPack animationPack);

	void onDeleteAnimationPack(int token, QugoAnimationPack animationPack);

	void onUpdateAnimationPacksConfig(int token, int rowsUpdated);

	void onQueryAnimationPackConfig(int token, List<QugoAnimationPacksConfig> animationPacks);

	void onDeleteAnimationPacksConfig(int token, QugoAnimationPacksConfig animationPacksConfig);

	void onInsertAnimationPacksConfig(int token, QugoAnimationPacksConfig conversation);

	void onUpdatedGroupImage(int token, QugoContact updateGroupImage);

	void onInsertDownloadedMedia(int token, QugoDownloadedMedia conversation);

}
