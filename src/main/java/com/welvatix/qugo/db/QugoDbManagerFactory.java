/*
 * Hands out one QugoDbManager per Android Context and builds the UriMatcher that turns content
 * URIs under the com.welvatix.qugo authority into integer codes. getDbManager keeps managers in a
 * WeakHashMap keyed by context and guarded by mapLock. It creates a QugoDbManagerImpl on the first
 * request for a context and refreshes its query listener on later requests. Match codes are the
 * ordinals of the nested URI_TYPE enum, so a caller reads a match result by comparing it with
 * URI_TYPE constants. unload and unloadDbManager call unload on an existing manager, either passed
 * in directly or looked up by context.
 */
package com.welvatix.qugo.db;

import android.content.Context;
import android.content.UriMatcher;
import android.util.Log;

import com.welvatix.qugo.db.internal.impl.QugoDbManagerImpl;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import unnamed.FeatureFlags;

public class QugoDbManagerFactory {

    /**
     * Read once when the class loads, so changing the flag afterwards does not turn the verbose
     * logging below on or off.
     */
    private static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();
    private static String TAG = "QugoDbManagerFactory";

    /**
     * Caches one manager per context. Keys are held weakly, so an entry can disappear once its
     * context is otherwise unreachable. Each manager is handed only a WeakReference to its
     * context, which fits WeakHashMap's rule that a value must not strongly reach its own key or
     * the entry is never dropped. Read and written only inside synchronized(mapLock), because
     * WeakHashMap itself is not synchronized.
     */
    private static WeakHashMap<Context, QugoDbManager> qugoDbManagerMap = new WeakHashMap<Context, QugoDbManager>();

    /**
     * The single monitor for every access to qugoDbManagerMap in this class.
     */
    private static Object mapLock = new Object();

    /**
     * Match codes for getUriMatcher, each used through ordinal() in declaration order: ALL is 0,
     * ID_BASED is 1, JOIN_BASED is 2, UPDATE_SET is 3, and so on. Many tables share the generic
     * codes ALL, ID_BASED, JOIN_BASED and UPDATE_SET, so a handler must also look at the first
     * path segment to know which table is meant. Inserting or reordering constants shifts the
     * ordinals of every later constant, so any code that keeps raw match numbers instead of
     * comparing with URI_TYPE would then disagree.
     */
    enum URI_TYPE {
        ALL,
        ID_BASED,
        JOIN_BASED,
        UPDATE_SET,
        USER_STATUS_UPDATE,
        STATUS_UPDATE_ONLINE_CHANGED,
        CONVERSATION_INSERT_SEND,
        CONVERSATION_INSERT_RECEIVED,
        CONVERSATION_QUERY_LIST,
        CONVERSATION_TOPIC_COUNT,
        UPDATE_CONVERSATION_STATUS,
        USER_AVATAR_IMAGE_UPDATE,
        CONTACT_QUERY_NAME_ALL,
        CONTACT_UPDATE_STATE,
        CONTACT_UPDATE_AVATAR_IMAGE,
        CONTACT_UPDATE_GROUP_IMAGE,
        CONTACT_UPDATE_GROUP_NAME,
        CONTACT_UPDATE_NOTIFICATION,
        GROUP_CONTACT_UPDATE_STATE,
        GROUP_CONTACT_ADMIN_UPDATE_STATE,
        USER_STATE_CHANGED,
        USER_CHANNEL_CHANGED,
        USER_DELETE_ALL,
        GROUP_PROFILE_JOIN,
        CONTACT_GROUP_ADMIN_CHANGE,
        USER_AVATAR_STRING_CHANGED,
        CONTACT_INSERT,
        CONTACT_CONVERSATION_MODIFICATION, CONTACT_CONVERSATION_MODIFICATION_JOIN,
        CONTACT_MULTIPLE_INSERT_UPDATE, CONVERSATION_INSERT_SEND_ATTACH, CONVERSATION_DELETE_TOPIC_ID,
        CONVERSATION_DELETE_TOPIC_ALL, CONVERSATION_INSERT_RECEIVED_UPDATE_CONTACT,
        CONVERSATION_TOPIC_CONTACT_NAME_JOIN
        , CONTACT_TOTAL_UNREAD_URI
        , CONTACT_UNREAD_MODIFIED_URI
        , DELETE_MULTIPLE_ID
        , DELETE_ANIMATION_PACK_ID
        , ANIMATION_PACK_CONFIG_UPDATE
        , ANIMATION_PACK_MULTIPLE_INSERT_UPDATE
        , ANIMATION_PACK_STATE
        , ANIMATION_MULTIPLE_INSERT_UPDATE,
        ANIMATION_INSERT,
        MEDIA_INSERT
        , CHANNEL_CONTACT_QUERY_ALL
        ,CONVERSATION_MULTIPLE_INSERT_CHANNEL
        ,UPDATE_CONTACT_STATE_CHANNEL_COUNTRY
        ,GROUP_ADMIN_UPDATE_STATE
        ,CONVERSATION_MULTIPLE_INSERT_CONTACT
        , INSERT_PUSH_NOT_PRESENT_IN_CONV
        , NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI;
    }

    /**
     * Returns the cached manager for context, creating and caching a QugoDbManagerImpl on first
     * use. A null context returns null without touching the map. The listener is optional: passing
     * null keeps whatever listener an existing manager already has, and gives a new manager a null
     * listener reference. This factory holds the listener only through a WeakReference, so the
     * caller must keep its own strong reference or the listener can be collected.
     */
    public static QugoDbManager getDbManager(Context context, QugoDbQueryListener listener){
        if(DEBUG_ON)
            Log.v(TAG," getDbManager context = " + context);
        QugoDbManager qugoDbManager = null;
        if (context != null) {
            synchronized (mapLock) {
                // The lock covers just this get; the manager is constructed below, outside the
                // lock.
                qugoDbManager = qugoDbManagerMap.get(context);
            }
            if(DEBUG_ON)
                Log.v(TAG," getDbManager from MAP qugoDbManager = " + qugoDbManager);

            if (qugoDbManager == null) {
                WeakReference<QugoDbQueryListener> listenerRef = null;
                if(listener != null)
                    listenerRef = new WeakReference<QugoDbQueryListener>(listener);
                // The listener reference stays null when no listener was passed in.
                qugoDbManager = new QugoDbManagerImpl(new WeakReference<Context>(context),listenerRef);
                synchronized (mapLock) {
                    // Stored under the lock, so a later call with the same context finds this
                    // instance at the get above.
                    qugoDbManagerMap.put(context, qugoDbManager);
                }

                if (DEBUG_ON)
                    Log.v(TAG, " getDbManager intantiated qugoDbManager = " + qugoDbManager);
            } else {
                // A non-null listener replaces the current one only when getListener() does not
                // return that same object, and it is wrapped in a fresh WeakReference. The cast
                // relies on every map value being a QugoDbManagerImpl, which holds because the
                // branch above is the only place that fills the map.
                if (listener != null
                        && ((QugoDbManagerImpl) qugoDbManager).getListener() != listener)
                    ((QugoDbManagerImpl) qugoDbManager).setListener(new WeakReference<QugoDbQueryListener>(listener));
            }
        }
        if(DEBUG_ON)
            Log.d(TAG,"getDbManager returning qugoDbManager = "+qugoDbManager);

        // Null only when context was null.
        return qugoDbManager;
    }

    public static UriMatcher getUriMatcher() {
        UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Contact
        sUriMatcher.addURI("com.welvatix.qugo", "contact", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/#",
                URI_TYPE.ID_BASED.ordinal());
        // JOIN_ is a literal segment. The bare form and the form ending in a numeric id give the
        // same JOIN_BASED code, so the handler must check itself whether an id segment is present.
        sUriMatcher.addURI("com.welvatix.qugo", "contact/JOIN_", URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/JOIN_/#", URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/UPDATE_SET_", URI_TYPE.UPDATE_SET.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_QUERY_NAME_ALL_",
                URI_TYPE.CONTACT_QUERY_NAME_ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_INSERT_", URI_TYPE.CONTACT_INSERT.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_UPDATE_STATE_",
                URI_TYPE.CONTACT_UPDATE_STATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_UPDATE_AVATAR_IMAGE_",
                URI_TYPE.CONTACT_UPDATE_AVATAR_IMAGE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_UPDATE_GROUP_IMAGE_",
                URI_TYPE.CONTACT_UPDATE_GROUP_IMAGE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_UPDATE_GROUP_NAME_",
                URI_TYPE.CONTACT_UPDATE_GROUP_NAME.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_UPDATE_NOTIFICATION_",
                URI_TYPE.CONTACT_UPDATE_NOTIFICATION.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_GROUP_ADMIN_CHANGE_",
                URI_TYPE.CONTACT_GROUP_ADMIN_CHANGE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_CONVERSATION_MODIFICATION_",
                URI_TYPE.CONTACT_CONVERSATION_MODIFICATION.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_TOTAL_UNREAD_URI_",
                URI_TYPE.CONTACT_TOTAL_UNREAD_URI.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_UNREAD_MODIFIED_URI_",
                URI_TYPE.CONTACT_UNREAD_MODIFIED_URI.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/GROUP_PROFILE_JOIN_",
                URI_TYPE.GROUP_PROFILE_JOIN.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_CONVERSATION_MODIFICATION_JOIN_",
                URI_TYPE.CONTACT_CONVERSATION_MODIFICATION_JOIN.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "contact/CONTACT_MULTIPLE_INSERT_UPDATE_",
                URI_TYPE.CONTACT_MULTIPLE_INSERT_UPDATE.ordinal());
        // Sits among the contact entries but registers a conversation path.
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/CONVERSATION_MULTIPLE_INSERT_CHANNEL_",
                URI_TYPE.CONVERSATION_MULTIPLE_INSERT_CHANNEL.ordinal());

        // Pending Task
        sUriMatcher.addURI("com.welvatix.qugo", "pending_task", URI_TYPE.ALL.ordinal());
        // pending_task has only the ALL and ID_BASED forms, so a JOIN_ or UPDATE_SET_ path under
        // it returns -1.
        sUriMatcher.addURI("com.welvatix.qugo", "pending_task/#", URI_TYPE.ID_BASED.ordinal());

        // Conversation
        sUriMatcher.addURI("com.welvatix.qugo", "conversation", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/JOIN_", URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/UPDATE_SET_", URI_TYPE.UPDATE_SET.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/INSERT_SEND_",
                URI_TYPE.CONVERSATION_INSERT_SEND.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/INSERT_SEND_ATTACH_",
                URI_TYPE.CONVERSATION_INSERT_SEND_ATTACH.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/INSERT_RECEIVED_",
                URI_TYPE.CONVERSATION_INSERT_RECEIVED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/INSERT_RECEIVED_UPDATE_CONTACT_",
                URI_TYPE.CONVERSATION_INSERT_RECEIVED_UPDATE_CONTACT.ordinal());
        // The path text QUERY_CONVERSATION_LIST_ differs from the constant name
        // CONVERSATION_QUERY_LIST, so URIs must be built from the path text.
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/QUERY_CONVERSATION_LIST_",
                URI_TYPE.CONVERSATION_QUERY_LIST.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/QUERY_CONVERSATION_TOPIC_COUNT_",
                URI_TYPE.CONVERSATION_TOPIC_COUNT.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/UPDATE_CONVERSATION_STATUS_",
                URI_TYPE.UPDATE_CONVERSATION_STATUS.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/DELETE_TOPIC_ID_",
                URI_TYPE.CONVERSATION_DELETE_TOPIC_ID.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/DELETE_TOPIC_ALL_",
                URI_TYPE.CONVERSATION_DELETE_TOPIC_ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/DELETE_MULTIPLE_ID_",
                URI_TYPE.DELETE_MULTIPLE_ID.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/CONVERSATION_TOPIC_CONTACT_NAME_JOIN_",
                URI_TYPE.CONVERSATION_TOPIC_CONTACT_NAME_JOIN.ordinal());
        // The path MULTIPLE_INSERT_SEND_ yields CONVERSATION_MULTIPLE_INSERT_CONTACT; here too the
        // path text is unlike the constant name.
        sUriMatcher.addURI("com.welvatix.qugo", "conversation/MULTIPLE_INSERT_SEND_",
                URI_TYPE.CONVERSATION_MULTIPLE_INSERT_CONTACT.ordinal());

        // ServerInfo
        sUriMatcher.addURI("com.welvatix.qugo", "server_info", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "server_info/#", URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "server_info/JOIN_",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "server_info/UPDATE_SET_",
                URI_TYPE.UPDATE_SET.ordinal());

        // User Table
        sUriMatcher.addURI("com.welvatix.qugo", "user", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/#", URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/JOIN_",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/UPDATE_SET_",
                URI_TYPE.UPDATE_SET.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/STATUS_UPDATE_",
                URI_TYPE.USER_STATUS_UPDATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/STATUS_UPDATE_ONLINE_CHANGED_",
                URI_TYPE.STATUS_UPDATE_ONLINE_CHANGED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/AVATAR_IMAGE_UPDATE_",
                URI_TYPE.USER_AVATAR_IMAGE_UPDATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/USER_AVATAR_STRING_CHANGED_",
                URI_TYPE.USER_AVATAR_STRING_CHANGED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/USER_STATE_CHANGED_",
                URI_TYPE.USER_STATE_CHANGED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "user/USER_DELETE_ALL_",
                URI_TYPE.USER_DELETE_ALL.ordinal());
        // The path USER_CHANNEL_UPDATED_TIME_CHANGED_ yields the USER_CHANNEL_CHANGED code.
        sUriMatcher.addURI("com.welvatix.qugo", "user/USER_CHANNEL_UPDATED_TIME_CHANGED_",
                URI_TYPE.USER_CHANNEL_CHANGED.ordinal());

        // Downloaded Media Table
        sUriMatcher.addURI("com.welvatix.qugo", "downloaded_media", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "downloaded_media/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "downloaded_media/JOIN_",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "downloaded_media/UPDATE_SET_",
                URI_TYPE.UPDATE_SET.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "downloaded_media/MEDIA_INSERT_",
                URI_TYPE.MEDIA_INSERT.ordinal());

        // Group Contact Table
        sUriMatcher.addURI("com.welvatix.qugo", "group_contact", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "group_contact/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "group_contact/GROUP_CONTACT_UPDATE_STATE_",
                URI_TYPE.GROUP_CONTACT_UPDATE_STATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "group_contact/GROUP_ADMIN_UPDATE_STATE_",
                URI_TYPE.GROUP_ADMIN_UPDATE_STATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "group_contact/GROUP_CONTACT_ADMIN_UPDATE_STATE_",
                URI_TYPE.GROUP_CONTACT_ADMIN_UPDATE_STATE.ordinal());

        // AnimationPacksConfig
        sUriMatcher.addURI("com.welvatix.qugo", "animation_packs_config", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_packs_config/#",
                URI_TYPE.ID_BASED.ordinal());
        // animation_packs_config registers JOIN_ only with an id segment, so
        // animation_packs_config/JOIN_ on its own returns -1.
        sUriMatcher.addURI("com.welvatix.qugo", "animation_packs_config/JOIN_/#",
                URI_TYPE.JOIN_BASED.ordinal());
        // ANIMATION_PACK_CONFIG_UPDATE is registered both with and without a trailing id, and both
        // forms give the same code. The animation_pack and push_notification entries below follow
        // the same pattern.
        sUriMatcher.addURI("com.welvatix.qugo", "animation_packs_config/ANIMATION_PACK_CONFIG_UPDATE_/#",
                URI_TYPE.ANIMATION_PACK_CONFIG_UPDATE.ordinal());
        sUriMatcher
                .addURI("com.welvatix.qugo", "animation_packs_config/ANIMATION_PACK_CONFIG_UPDATE_",
                        URI_TYPE.ANIMATION_PACK_CONFIG_UPDATE.ordinal());

        // Animation Table
        sUriMatcher.addURI("com.welvatix.qugo", "animation", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation/JOIN_/#",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation/JOIN_",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation/ANIMATION_INSERT_",
                URI_TYPE.ANIMATION_INSERT.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation/ANIMATION_MULTIPLE_INSERT_UPDATE_",
                URI_TYPE.ANIMATION_MULTIPLE_INSERT_UPDATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation/ANIMATION_MULTIPLE_INSERT_UPDATE_/#",
                URI_TYPE.ANIMATION_MULTIPLE_INSERT_UPDATE.ordinal());

        // Avatar Table
        sUriMatcher.addURI("com.welvatix.qugo", "avatar", URI_TYPE.ALL.ordinal());
        // avatar, animation_avatar and animation_pack accept JOIN_ only when it is followed by an
        // id, as animation_packs_config does, and none of them has an UPDATE_SET_ path.
        sUriMatcher.addURI("com.welvatix.qugo", "avatar/#", URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "avatar/JOIN_/#",
                URI_TYPE.JOIN_BASED.ordinal());

        // Animation Avatar Join Table
        sUriMatcher.addURI("com.welvatix.qugo", "animation_avatar", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_avatar/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_avatar/JOIN_/#",
                URI_TYPE.JOIN_BASED.ordinal());

        // Animation Pack Table
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/JOIN_/#",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/DELETE_ANIMATION_PACK_ID_",
                URI_TYPE.DELETE_ANIMATION_PACK_ID.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/DELETE_ANIMATION_PACK_ID_/#",
                URI_TYPE.DELETE_ANIMATION_PACK_ID.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/ANIMATION_PACK_MULTIPLE_INSERT_UPDATE_",
                URI_TYPE.ANIMATION_PACK_MULTIPLE_INSERT_UPDATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/ANIMATION_PACK_MULTIPLE_INSERT_UPDATE_/#",
                URI_TYPE.ANIMATION_PACK_MULTIPLE_INSERT_UPDATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/ANIMATION_PACK_STATE_/#",
                URI_TYPE.ANIMATION_PACK_STATE.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "animation_pack/ANIMATION_PACK_STATE_",
                URI_TYPE.ANIMATION_PACK_STATE.ordinal());

        // Channel Table
        sUriMatcher.addURI("com.welvatix.qugo", "channel", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "channel/#", URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "channel/JOIN_",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "channel/UPDATE_SET_",
                URI_TYPE.UPDATE_SET.ordinal());
        // CHANNEL_CONTACT_QUERY_ALL_ matches with or without a numeric segment after it.
        sUriMatcher.addURI("com.welvatix.qugo", "channel/CHANNEL_CONTACT_QUERY_ALL_",
                URI_TYPE.CHANNEL_CONTACT_QUERY_ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "channel/CHANNEL_CONTACT_QUERY_ALL_/#",
                URI_TYPE.CHANNEL_CONTACT_QUERY_ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "channel/UPDATE_CONTACT_STATE_CHANNEL_COUNTRY_/",
                URI_TYPE.UPDATE_CONTACT_STATE_CHANNEL_COUNTRY.ordinal());

        // Push Notification
        sUriMatcher.addURI("com.welvatix.qugo", "push_notification", URI_TYPE.ALL.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "push_notification/#",
                URI_TYPE.ID_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "push_notification/JOIN_",
                URI_TYPE.JOIN_BASED.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "push_notification/INSERT_PUSH_NOT_PRESENT_IN_CONV_",
                URI_TYPE.INSERT_PUSH_NOT_PRESENT_IN_CONV.ordinal());
        sUriMatcher
                .addURI("com.welvatix.qugo", "push_notification/INSERT_PUSH_NOT_PRESENT_IN_CONV_/#",
                        URI_TYPE.INSERT_PUSH_NOT_PRESENT_IN_CONV.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "push_notification/NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI_/#",
                URI_TYPE.NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI.ordinal());
        sUriMatcher.addURI("com.welvatix.qugo", "push_notification/NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI_",
                URI_TYPE.NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI.ordinal());

        // Conversation Deleted Metadata Table
        sUriMatcher.addURI("com.welvatix.qugo", "conversation_deleted_metadata",
                URI_TYPE.ALL.ordinal());
        // conversation_deleted_metadata, like pending_task, gets only the ALL and ID_BASED forms.
        sUriMatcher.addURI("com.welvatix.qugo", "conversation_deleted_metadata/#",
                URI_TYPE.ID_BASED.ordinal());
        // The caller owns this new instance; nothing in this class keeps a reference to it.
        return sUriMatcher;
    }



    /**
     * Unloads the given manager directly, without consulting or changing the map; null is ignored.
     * The argument must be a QugoDbManagerImpl, as returned by getDbManager, or the cast throws
     * ClassCastException.
     */
    public static void unload(QugoDbManager qugoDbManager) {
        if(qugoDbManager != null)
            ((QugoDbManagerImpl)qugoDbManager).unload();
    }

    /**
     * Looks up the manager for context under mapLock and unloads it if one exists. A context with
     * no entry does nothing, and that includes null because getDbManager never stores a null key.
     * The entry stays in qugoDbManagerMap, so a later getDbManager call with the same context
     * returns this same instance rather than building a new one.
     */
    public static void unloadDbManager(Context context) {
        QugoDbManager qugoDbManager = null;
        synchronized (mapLock) {
            qugoDbManager = qugoDbManagerMap.get(context);
        }
        // The unload call runs after the lock has been released.
        if (qugoDbManager != null) {
            ((QugoDbManagerImpl) qugoDbManager).unload();
        }
    }
}
