package com.welvatix.qugo.conversation;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.Segment;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.camerautils.TakePhotoActivity;
import com.welvatix.qugo.contacts.ContactAttachmentSenderActivity;
import com.welvatix.qugo.contentcreator.ComicCreationActivity;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.gallery.QugoGalleryActivity;
import com.welvatix.qugo.group.GroupProfileActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.profile.ContactProfileActivity;
import com.welvatix.qugo.tracking.QugoTrackedActivity;
import com.welvatix.qugo.video.VideoEnCodeEditorActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QugoEventTracker;
import unnamed.AnimationGenerationListener;
import unnamed.AnimationImageGenerator;
import unnamed.ContactTypes;
import unnamed.ConvertorUtils;
import unnamed.ResourceDbInstaller;
import unnamed.FeatureFlags;
import unnamed.EncryptionUtils;
import unnamed.GenericIntents;
import unnamed.KeyboardUtils;
import unnamed.MediaStatusHelper;
import unnamed.BitmapUtils;
import unnamed.StorageSpaceUtils;
import unnamed.TopicTimestampListener;
import unnamed.UserCallback;
import unnamed.ConversationUiCallback;
import unnamed.PlaybackControl;
import unnamed.AnimationControl;
import unnamed.ConversationSelectionCallback;
import unnamed.AnimationPackObserver;
import unnamed.ConversationDownloadListener;
import unnamed.AnimationPackContentObserver;
import unnamed.ConversationAnimationItem;
import unnamed.ConversationClickListener;
import unnamed.ConversationHandler;
import unnamed.ConversationDbListener;
import unnamed.GroupMemberContentObserver;
import unnamed.ConversationMessageType;
import unnamed.ConversationRecyclerListener;
import unnamed.ConversationMessageReceiver;
import unnamed.StringPair;
import unnamed.ConversationDialogClickListener;
import unnamed.ConversationCallbacks;
import unnamed.ConversationCursorAdapter;
import unnamed.ConversationListener;
import unnamed.TextViewHolder;
import unnamed.DisplayState;
import unnamed.ConversationViewHolder;
import unnamed.ConversationLoaderController;
import unnamed.OutgoingMessageParams;
import unnamed.SenderCallback;
import unnamed.UploadStage;
import unnamed.MessagePool;
import unnamed.MessagePoolProvider;
import unnamed.ForwardVideoCheckerHandler;
import unnamed.ConversationEventListener;
import unnamed.UriCallback;
import unnamed.CodecFactory;
import unnamed.ApiClient;
import unnamed.EmptyContactSyncListener;
import unnamed.ConversationImageDownloader;
import unnamed.AvatarCustomizeException;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;

/**
 * The Conversation Activity is used to view and edit conversations. Conversation
 * activity is displayed when the user clicks on a conversation from the main screen.
 */
public class ConversationActivity extends QugoTrackedActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TopicTimestampListener, UserCallback,
        ConversationUiCallback, PlaybackControl, AnimationControl, ConversationCallbacks,
        ConversationListener, UriCallback {

    /**
     * boolean used to know that foreground is available or not.
     */
    private static boolean foreground = false;

    /**
     * Evaluated once when the class loads, so every isDebug() guard in this class sees the same
     * value for the life of the process; logging cannot be switched on or off at runtime.
     */
    private static final boolean debugEnabled = FeatureFlags.isLoggingEnabled() || FeatureFlags.isDebugBuild();

    /**
     * key for animId string.
     */
    private static String animIdKey = "anim_id";

    /**
     * key for packId string.
     */
    private static String packIdKey = "pack_id";

    /**
     * key for convId string.
     */
    private static String convIdKey = "conv_id";

    /**
     * key for progress string.
     */
    private static String progressKey = "progress";

    /**
     * key for indeterminate string.
     */
    private static String indeterminateKey = "INDETERMINATE";

    /**
     * placeholder image for the contact icon.
     */
    private static Bitmap defaultAvatarBitmap = null;

    /**
     * static Uri to track group updates.
     */
    private static Uri contentUpdatedUri = Uri
            .parse("content://com.welvatix.qugo/conversation/CONVESATION_GROUP_UPDATED_/#");

    /**
     * static Uri to track deleted packs.
     */
    private static Uri packDeletedUri = Uri
            .parse("content://com.welvatix.qugo/conversation/ANIMATION_PACK_DELETED_/#");

    /**
     * static Uri to track hidden packs.
     */
    private static Uri packHiddenUri = Uri
            .parse("content://com.welvatix.qugo/conversation/ANIMATION_PACK_HIDDEN_/#");

    /**
     * selection mode started by a long press.
     */
    public static int MODE_LONG_PRESS = 1;

    /**
     * selection mode started by a click.
     */
    public static int MODE_CLICK = 2;

    /**
     * Selection mode value 3, next to MODE_LONG_PRESS (1) and MODE_CLICK (2); in this class the
     * mode values reach ConversationSelectionCallback only through setActivityMode.
     */
    public static int MODE_TOGGLE = 3;

    /**
     * relative layout holding listview.
     */
    private RelativeLayout listParent;

    /**
     * progressDialog used during communication with network.
     */
    private ProgressDialog progressDialog;

    /**
     * One shared Toast per activity; every method here that shows a toast cancels the previous one
     * first, so rapid messages replace each other instead of queuing. setToast and getToast let
     * helper classes use the same instance.
     */
    private Toast toast;

    /**
     * dialog to show preview of the animation.
     */
    private PreviewDialogFragment previewDialog;

    /**
     * dialog to record audio for animations.
     */
    private RecorderDialogFragment recorderDialog;

    /**
     * flag to check whether preview is running or not.
     */
    private boolean previewShowing;

    /**
     * {@link android.view.ActionMode.Callback} to handle selection.
     */
    public ConversationSelectionCallback actionModeCallback;

    /**
     * store for accessing media files for this conversation.
     */
    public AvatarCustomizer avatarStore;

    /**
     * {@link android.view.ActionMode} instance in case of multiselection.
     */
    public ActionMode actionMode;

    /**
     * attachment button in the action bar.
     */
    ImageView attachmentButton;

    /**
     * Returned as-is by getUnreadCount; it starts at 0.
     */
    int pendingCount = 0;

    /**
     * Conversation dbListener instance for communication with the db helper.
     */
    public ConversationDbListener dbRequestContext = new ConversationDbListener(this);

    /**
     * DB instance for contacts and user query.
     */
    public QugoDbQueryHelper dbHelper = null;

    /**
     * Contact topic for current conversation.
     */
    public String contactTopic = null;

    /**
     * Written and read only through the static setConversationItems and getConversationItems, so
     * the activity acts as a holder for this list on behalf of other classes.
     */
    private List<StringPair> conversationItems = null;

    /**
     * Single user instance for the current conversation.
     */
    public QugoUser user = null;

    /**
     * Single contact instance for the current conversation.
     */
    public QugoContact contact = null;

    /**
     * main listview.
     */
    private ListView listView = null;

    /**
     * Public so other classes can set it; showConversationDeleted replays this id through
     * refreshConversationItem 500 ms after the deletion toast. It stays -1 until someone assigns
     * it.
     */
    public int lastQueriedId = -1;

    /**
     * onClickListener for action bar items.
     */
    private ConversationClickListener actionBarClickListener = null;

    /**
     * Bound to this activity and handed to the application's registerDownloadListener once; the
     * returned tracker is stored in messageStatusTracker.
     */
    private ConversationDownloadListener actionModeListener = new ConversationDownloadListener(
            this);

    /**
     * Obtained once in initializeListAndUpdateUI. Every ApiClient call here (channel subscribe and
     * unsubscribe, animation, audio and video downloads) runs only while this is non-null, so
     * requests made before the list is initialised do nothing.
     */
    private EmptyContactSyncListener messageStatusTracker = null;

    /**
     * array of conversations which are forwarded.
     */
    private String[] forwardedConversations = null;

    /**
     * token of the forwarded conversations query.
     */
    private int multipleConversationId = -1;

    /**
     * text switcher to show online status of contact.
     */
    private TextSwitcher textSwitcher = null;

    /**
     * non visible image view used to load images in background.
     */
    private ImageView attachmentFaker = null;

    /**
     * unique token for pub/Sub Channel i.e for blocking and unblocking purpose.
     */
    private int subUnSubToken = -1;

    private int selectedCount = -1;

    /**
     * Is the current incoming intent already handled.
     */
    private boolean forwardHandled = false;

    /**
     * list of uris used when user shares multiple images.
     */
    private ArrayList<Uri> pendingImageUris = null;

    /**
     * dialog showing attachment options.
     */
    private AttachmentDialogFragment attachmentDialog = null;

    /**
     * dialog showing channel settings.
     */
    private ChannelSettingDialogFragment channelSettingDialog = null;

    /**
     * Single handler for every posted message. arg1 carries the ConversationMessageType ordinal;
     * what is either left at 0, set to the type ordinal (PLAY_LAST_ITEM, SEND_DELAYED_MESSAGE) so
     * pending copies can be removed, or set to ~conversationId for progress updates. onDestroy
     * clears everything queued on it.
     */
    private final ConversationHandler handler = new ConversationHandler(this);

    /**
     * Public token slot initialised to -1 like the other request tokens; this class does not
     * assign it itself.
     */
    public int pendingAnimationToken = -1;

    /**
     * The recently used animation token.
     */
    public int recentAnimationToken = -1;

    /**
     * The contact query token.
     */
    public int contactIdResult = -1;

    /**
     * Token of the pending unblock update; ConversationDbListener refreshes the screen when it
     * completes.
     */
    public int contactUpdateToken = -1;

    /**
     * Public int initialised to -1; this class does not assign it itself.
     */
    public int pendingCountM = -1;

    /**
     * Token slot for a group-contacts request, -1 while none is recorded.
     */
    int groupContactsToken = -1;

    /**
     * Token slot for an animation-config request, -1 while none is recorded.
     */
    public int configStateToken = -1;

    /**
     * Contains unique token value to get Group details.
     */
    int groupDetailsToken = -1;

    /**
     * List of recently used animations.
     */
    public List<ConversationAnimationItem> recentAnimations = null;

    /**
     * token field for decrementing the unread count in db.
     */
    public int decrementToken = -1;

    /**
     * notifier shown when a new message arrives.
     */
    FrameLayout newMessageNotifier = null;

    /**
     * controller for the loaders of the list.
     */
    public ConversationLoaderController listLoader = null;

    /**
     * message sender for the current topic.
     */
    SenderCallback messageSender = null;

    /**
     * Created once in initializeListAndUpdateUI and passed to registerConversationSender on every
     * call there, which returns the messageSender used by setAttachment.
     */
    ConversationEventListener messageCallback = null;

    /**
     * Created lazily the first time the list loader is built and attached to listView as its
     * recycler listener.
     */
    private ConversationRecyclerListener recyclerListener = null;

    /**
     * receiver for new message notifications.
     */
    private ConversationMessageReceiver notificationReceiver = null;

    /**
     * Instance of {@link ContentObserver} used to detect group updates.
     */
    ContentObserver contactObserver = new GroupMemberContentObserver(
            handler, this);

    /**
     * Instance of {@link ContentObserver} used to detect deleted packs.
     */
    private ContentObserver packDeletedObserver = new AnimationPackObserver(
            handler, this);

    /**
     * Instance of {@link ContentObserver} used to detect hidden packs.
     */
    private ContentObserver packHiddenObserver = new AnimationPackContentObserver(
            handler, this);

    /**
     * Public flag: isDraftPending returns it directly, and isActionModeSelecting returns it only
     * while an action mode exists, which decides whether a plain click toggles an item during
     * selection.
     */
    public boolean draftFlag = false;

    /**
     * count of total selected items during multiselection.
     */
    public int selectionCount = 0;

    /**
     * Set by ConversationSelectionCallback while its action mode runs, with the MODE_* that
     * started it.
     */
    public boolean inActionMode = false;

    /**
     * Public int, 0 by default; this class does not assign it itself.
     */
    public int actionModeType = 0;

    /**
     * view for embedding item count for actionMode.
     */
    public View actionModeCustomView = null;

    /**
     * Public map from int keys to strings, created empty; this class only holds it.
     */
    public SparseArray<String> uploadTexts = new SparseArray<String>();

    /**
     * Null in this class; it is held for other code to use.
     */
    ResourceDbInstaller conversationHelper = null;

    /**
     * generator of the animation images.
     */
    AnimationImageGenerator avatarPanel = null;

    /**
     * Instance of class to download image in Background.
     */
    ConversationImageDownloader imageDownloader = null;

    /**
     * array to keep track of uploading state of the attachment.
     */
    private SparseArray<Integer> uploadingStates = new SparseArray<Integer>();

    /**
     * Created on the first onMessageDetails call and reused for every later request.
     */
    ForwardVideoCheckerHandler mediaSaver = null;

    /**
     * ids of the conversations selected for the comic strip.
     */
    private ArrayList<Integer> selectedComicIds = null;

    /**
     * flag for allowing multiple selection.
     */
    private boolean selectionEnabled = false;

    /**
     * Logging guard used throughout; it returns the flag fixed at class load.
     */
    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * These getters expose the bundle keys used by postUpdateProgress, postStartRecorder and
     * postStartPreview, so code reading those bundles uses the same keys.
     */
    public static String getAnimIdKey() {
        return animIdKey;
    }

    public static String getPackIdKey() {
        return packIdKey;
    }

    public static String getConvIdKey() {
        return convIdKey;
    }

    /**
     * Key of the int progress value in the bundle built by postUpdateProgress.
     */
    public static String getProgressKey() {
        return progressKey;
    }

    public static String getIndeterminateKey() {
        return indeterminateKey;
    }

    /**
     * method to change the blocked channel status through server.
     */
    private void toggleChannelBlock() {

        // Without a loaded contact nothing happens, not even the progress dialog.
        if (contact != null) {

            // The spinner stays up until blockChannel or unblockChannel sees a -100 result, or
            // until updateChannelSubUnSubUI receives the matching token.
            showProgressDialog();

            // Only the exact subscribed state leads to an unsubscribe request; every other state,
            // blocked ones included, leads to a subscribe request, so each call flips the channel.
            if (isSubscribed(contact.getContact_state())) {
                blockChannel(contact.getContact_pub_topic());
            } else {
                unblockChannel(contact.getContact_pub_topic());
            }
        }
    }

    /**
     * method to toggle contact notification for the channel.
     */
    private void toggleContactNotification() {

        // Cleared to -1 first so that a missing contact or a thrown QugoDbException leaves no
        // stale token from an earlier request.
        selectedCount = -1;

        try {
            if (contact != null) {
                showProgressDialog();
                boolean channelSetting = contact.isContactNotificationEnabled();
                // Sends the inverse of the stored flag: a contact with notifications enabled
                // (true) gets a request for false. The returned request token is kept in
                // selectedCount.
                selectedCount = dbHelper.setContactNotification(dbRequestContext,
                        contact.getContact_pub_topic(), !channelSetting);
            }
        } catch (QugoDbException e) {
            e.printStackTrace();
        }

    }

    /**
     * method to check whether current conversation is with the user itself, a
     * server contact or a channel.
     */
    private boolean isOwnOrGroupContact() {

        // True for a conversation with the user's own topic, a server contact or a channel; these
        // cases lose the clickable title and the online-status query. Both user and contact must
        // already be loaded.
        return (user.getUser_sub_topic().equals(contact.getContact_pub_topic()))
                || ContactTypes.isServerContact(contact)
                || ContactTypes.isChannel(contact);
    }

    private void initAvatarStore() {
        // Takes the application's attachment loader, replacing any store that getAvatarMesh
        // obtained from AvatarCustomizers.getService.
        avatarStore = ((QugoApplication) getApplication()).getAttachmentLoader();
    }

    /**
     * method to return to main screen.
     */
    private void returnToMainScreen() {

        // The keyboard is hidden before navigating so it does not stay open over the next screen.
        KeyboardUtils.hideKeyboard(this);
        startActivity(new Intent(this, QugoMainDisplayActivity.class));
        // The main display is started explicitly and this activity finished, so returning does not
        // depend on what is below it in the back stack.
        finish();
    }

    /**
     * Utility method for opening Contact profile.
     */
    private void openContactProfile() {
        KeyboardUtils.hideKeyboard(this);

        // Group members open the group profile (request code 1500, handled in onActivityResult);
        // all other contacts open the contact profile with the topic under the "subtopic" extra.
        if (ContactTypes.isGroupMember(contact)) {
            openGroupProfile();
        } else {
            Intent i = new Intent(this, ContactProfileActivity.class);
            i.putExtra("subtopic", contactTopic);
            startActivity(i);
        }
    }

    /**
     * reset the edit area view to its original default state.
     */
    private void resetEditArea() {
        // The fragment may be null here; it is passed unchecked to the static restoreEditAreaOf.
        ConversationEditAreaFragment conversationEditAreaFragment = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        ConversationEditAreaFragment.restoreEditAreaOf(conversationEditAreaFragment);
    }

    /**
     * Loading the animation configuration from DB.
     */
    private void loadAnimationPackConfig() {

        final QugoApplication application = (QugoApplication) getApplication();

        try {
            // The second argument is whatever QugoApplication.setupAnalytics() returns; the reply
            // arrives through dbRequestContext, and a thrown exception is only printed.
            dbHelper.getAnimatonPackConfigState(dbRequestContext,
                    QugoApplication.setupAnalytics());
        } catch (final QugoDbException e) {
            e.printStackTrace();
        }
    }

    private void showNewMessageNotifier() {
        // If a recorder was open, closing it is the only effect and no notifier is shown.
        if (!dismissRecorder(false)) {
            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity",
                        " showNewMessageArrived list size = "
                                + listView.getChildCount());
            }
            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
            // inflated layout is cached in newMessageNotifier and later calls only change its
            // visibility.
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_new_msg_notifier);

            if (newMessageNotifier == null) {
                newMessageNotifier = (FrameLayout) viewStub.inflate();
                newMessageNotifier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting position getCount() scrolls to the end of the list, where the
                        // newest message is, and the notifier is hidden at once.
                        listView.setSelection(listView.getCount());
                        hideNewMessageNotifier();
                    }
                });
            } else {
                newMessageNotifier.setVisibility(View.VISIBLE);
            }

            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity",
                        " showNewMessageArrived after list size = "
                                + listView.getChildCount());
            }
        }
    }

    /**
     * Hides the new message notifier.
     */
    private void hideNewMessageNotifier() {
        // The notifier is null until showNewMessageNotifier first inflates the stub, so hiding
        // before then does nothing.
        if (newMessageNotifier != null) {
            if (newMessageNotifier.getVisibility() == View.VISIBLE) {
                newMessageNotifier.setVisibility(View.GONE);
            }
        }

    }

    private void initEditAreaFragment() {
        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " initFragmentWithListeners");
        // The edit area fragment may be missing from the layout, so every lookup of it in this
        // class is null-checked.
        if (eaf != null) {
            eaf.refreshSendButton();
        }
    }

    private void updateRecentAnimations() {
        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);

        // The size is logged only when the list exists; a null list is still passed on to the
        // fragment.
        if (recentAnimations != null && ConversationActivity.isDebug())
            Log.v("ConversationActivity",
                    " recentlyUsedAnimationIdsArray size = "
                            + recentAnimations.size());

        if (eaf != null) {
            eaf.setRecentPacks(recentAnimations);
        }
    }

    /**
     * Integer percentage, truncated: value 19 of 20 gives 95, value 18 of 20 gives 90. The scroll
     * listener only calls it with a positive total.
     */
    long percentOf(long value, long of) {
        return (long) (100.0 * value / of);
    }

    /**
     * Static setter so helper classes can replace the shared toast; it returns its argument for
     * use in an assignment.
     */
    public static Toast setToast(ConversationActivity instance, Toast toast) {
        instance.toast = toast;
        return toast;
    }

    /**
     * Static setter for the comic selection; it returns the list it stored.
     */
    public static ArrayList setSelectedComicIds(ConversationActivity instance,
                                                ArrayList ids) {
        instance.selectedComicIds = ids;
        return ids;
    }

    private void sendVideoMessage(Uri uri, int width, int height, int rotation,
                                  long start, long end, int bitRate, String videoPath) {

        // Parameters come from the shared MessagePool; the video fields are filled only for a
        // non-null uri, otherwise the pooled params are sent without them.
        final OutgoingMessageParams message = MessagePoolProvider.getInstance().obtainDetails();
        if (uri != null) {
            message.setAttachmentLabel("Video");
            message.setHeight(height);
            message.setWidth(width);
            message.setRotation(rotation);
            message.setEndFrame(end);
            message.setStartFrame(start);
            message.setBitrate(bitRate);
            message.setAttachmentVideoUri(uri.toString());
        }
        setAttachment(message, null, false);
    }

    /**
     * method to decrement unread count and update conversation status after
     * reading the conversation.
     *
     * @param bundle Bundle containing Conversation details.
     */
    private void decrementUnreadCount(final Bundle bundle) {

        try {
            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " decrementUnreadCountAndUpdateStatus dbHelper = " + dbHelper + " bundle = "
                                + bundle);

            // Maps the four bundle extras onto the DB call, with the last two arguments fixed at
            // 0. The returned token is kept in decrementToken; with a bundle from
            // createUnreadBundle this passes status 5, update status 4 and the current time.
            decrementToken = dbHelper
                    .decrementContactUnreadCountAndUpdateMultipleConversationStatus(
                            dbRequestContext,
                            bundle.getString(ConversationLoaderController.EXTRA_CONTACT_TOPIC),
                            bundle.getInt(ConversationLoaderController.EXTRA_TO_UPDATE_STATUS),
                            bundle.getInt(ConversationLoaderController.EXTRA_CONVERSATION_STATUS),
                            bundle.getLong(ConversationLoaderController.EXTRA_CONVERSATION_TIME), 0, 0);

        } catch (QugoDbException e) {

            // A database failure is printed only in debug builds and otherwise ignored.
            if (ConversationActivity.isDebug()) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static bridges like this one let the handler and listeners call private methods on a given
     * instance.
     */
    public static void goToMainScreen(ConversationActivity inst) {
        inst.returnToMainScreen();
    }

    public static void decrementUnreadCount(ConversationActivity inst,
                                            Bundle bundle) {
        inst.decrementUnreadCount(bundle);
    }

    public static void queryGroupDetails(ConversationActivity inst, String topic) {
        inst.queryGroupDetails(topic);
    }

    public static void showPreviewDialog(ConversationActivity inst, String packId, String animId) {
        inst.showPreviewDialog(packId, animId);
    }

    public static void showAnimationPanel(ConversationActivity inst,
                                          String topic, List animations) {
        inst.showAnimationPanel(topic, animations);
    }

    public static void updateAnimationPackConfig(ConversationActivity inst,
                                                 List configs) {
        inst.updateAnimationPackConfig(configs);
    }

    /**
     * method to update Action bar with contact info and action bar click listeners.
     *
     * @param dbContact {@link QugoContact} instance for the current conversation.
     */
    private void updateActionBar(final QugoContact dbContact) {

        // Relies on the custom action bar view set in onCreate; getCustomView returns the inflated
        // layout that all following lookups search.
        View actionBarView = getActionBar().getCustomView();
        if (actionBarClickListener == null) {
            actionBarClickListener = new ConversationClickListener(this, this);
        }

        actionBarView.findViewById(R.id.actionbar_home_notifier)
                .setOnClickListener(actionBarClickListener);

        ImageView image = (ImageView) actionBarView.findViewById(R.id.contact_actionbar_icon);
        attachmentButton = (ImageView) actionBarView.findViewById(R.id.conversation_attachment_parent);
        ImageView comicStripImage = (ImageView) actionBarView.findViewById(R.id.comic);

        // Channels never show the comic button. A subscribed or lower state turns the attachment
        // button into a right-aligned overflow icon with 10 px vertical margins and padding; any
        // higher state hides it.
        if (ContactTypes.isChannel(contact)) {
            comicStripImage.setVisibility(View.GONE);
            if (contact.getContact_state() <= QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED
                    .ordinal()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                attachmentButton.setImageResource(R.drawable.ic_overflow);
                params.setMargins(0, 10, 0, 10);
                attachmentButton.setPadding(0, 10, 0, 10);
                attachmentButton.setLayoutParams(params);
            } else {
                attachmentButton.setVisibility(View.GONE);
            }
        } else {
            attachmentButton.setImageResource(R.drawable.ic_menu_attach);
            comicStripImage.setImageResource(R.drawable.ic_comic);
        }
        if (textSwitcher == null) {

            textSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
            textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    // create new textView for the status text
                    TextView myText = new TextView(ConversationActivity.this);
                    myText.setSingleLine(true);
                    myText.setTextSize(12);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 10);
                    myText.setLayoutParams(layoutParams);

                    return myText;
                }
            });
        }

        // New status text fades in while the old one disappears without animation.
        textSwitcher.setInAnimation(this, android.R.anim.fade_in);
        textSwitcher.setOutAnimation(null);

        // Server contacts get no click handlers, channels only the attachment or overflow button,
        // and every other contact both buttons.
        if (ContactTypes.isServerContact(contact)) {
            attachmentButton.setOnClickListener(null);
            comicStripImage.setOnClickListener(null);
        } else {
            if (ContactTypes.isChannel(contact)) {
                attachmentButton.setOnClickListener(actionBarClickListener);
                comicStripImage.setOnClickListener(null);
            } else {
                attachmentButton.setOnClickListener(actionBarClickListener);
                comicStripImage.setOnClickListener(actionBarClickListener);
            }
        }

        View titleBar = actionBarView.findViewById(R.id.titile_bar);
        Bitmap photo = null;
        // Stored contact bytes are decoded directly; an empty or missing array falls back to the
        // placeholder drawable.
        if (dbContact.getContact_image() != null && dbContact.getContact_image().length != 0) {
            photo = BitmapFactory.decodeByteArray(
                    dbContact.getContact_image(), 0,
                    dbContact.getContact_image().length);
        } else {
            if (defaultAvatarBitmap == null) {
                photo = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_contact_picture_holo_light);
            }
        }

        image.setImageBitmap(photo);
        TextView actionbarName = (TextView) actionBarView
                .findViewById(R.id.contact_actionbar_name);

        // For self, server and channel conversations the title shows only the name with extra
        // vertical padding and cannot be tapped; for other contacts the subtitle shows the profile
        // hint and the title opens the profile.
        if (isOwnOrGroupContact()) {
            titleBar.setOnClickListener(null);
            titleBar.setBackgroundDrawable(null);
            actionbarName.setText(dbContact.getContact_name());
            int padding = getResources().getDimensionPixelSize(R.dimen.conversation_title_margin);
            actionbarName.setPadding(0, padding, 0, padding);
        } else {
            String status = getResources().getString(R.string.tap_launch_profile);
            textSwitcher.setText(status);
            titleBar.setOnClickListener(actionBarClickListener);
            actionbarName.setText(dbContact.getContact_name());
        }

    }

    /**
     * method to update the subtitle text.
     *
     * @param dbContact {@link QugoContact} instance.
     * @param text      subtitle text.
     */
    private void updateTitleText(QugoContact dbContact, String text) {
        if (dbContact != null) {
            // A null text falls back to the profile hint.
            if (text == null) {
                text = String.format(getString(R.string.tap_launch_profile));
            }
            // Text equal to what is already shown is skipped, so repeated status updates do not
            // replay the fade-in animation.
            if (!text.equals(((TextView) textSwitcher.getCurrentView()).getText().toString())) {

                textSwitcher.setText(text);
            }
        }
    }

    /**
     * method to generate the images of the given animations.
     */
    private void showAnimationPanel(String topic, final List<QugoAnimation> animations) {

        // The generator is built once with the first topic and user passed in; later calls reuse
        // it and only run generateImages again.
        if (avatarPanel == null) {
            avatarPanel = new AnimationImageGenerator(topic, this, new AnimationGenerationListener() {
                @Override
                public void onGenerationCompleted(String packId, int generatedCount) {
                    // Completion may arrive off the UI thread, so the adapter is refreshed through
                    // refreshOnUiThread.
                    refreshOnUiThread();
                }

                @Override
                public void onGenerationFailed(String packId) {
                }

                @Override
                public void onGenerationAborted() {
                }
            }, user);
        }

        avatarPanel.generateImages(user.getUser_avatar_string(),
                user.getCustomized_avatar_category(), animations);

    }

    private void saveSharedImages(HashMap<String, Long> fileList) {
        initAvatarStore();
        // Each key is an image uri string and each value is used as its upload time; the images
        // are sent in the map's iteration order.
        for (Map.Entry<String, Long> entry : fileList.entrySet()) {
            sendImageAttachment(entry.getKey(), entry.getValue().longValue());
        }

    }

    /**
     * method to check whether internet is available or not.
     *
     * @param context {@link Context} used to get the connectivity service.
     * @return boolean true if network is online else false.
     */
    public static boolean isOnline(Context context) {

        boolean isOnline = false;
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", "isOnline ... ");

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", "isOnline ... ");
        // Returns true only when an active network exists and reports itself both available and
        // connected; a missing service, no active network or any exception gives false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            try {
                NetworkInfo mNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
                    return true;
                }
                isOnline = false;
            } catch (Exception ex) {
                if (ConversationActivity.isDebug()) {
                    ex.printStackTrace();
                }
            }
        }
        return isOnline;
    }

    /**
     * Static setter used by other classes to queue conversation ids for forwarding;
     * loadRecentlyUsedAnimations later queries them.
     */
    public static String[] setForwardedConversations(
            ConversationActivity instance, String[] conversationIds) {
        instance.forwardedConversations = conversationIds;
        return conversationIds;
    }

    /**
     * method to initialize the list loader and update the UI.
     */
    private void initializeListAndUpdateUI() {

        // If the user is deactivated, let the application handle it.
        if (user != null
                && user.getUser_active_state() == QugoUserContract.USER_STATE.INACTIVE
                .ordinal()) {
            // A deactivated user gets the reverify alert from onComplete and none of the list
            // setup below.
            onComplete();
        } else {
            updateActionBar(contact);
            refreshOptionsMenu();
            initEditAreaFragment();

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        "initializeListAndUpdateUI mDbContact = " + contact);

            // The loader controller is built only once per activity; later calls skip straight to
            // the sender registration.
            if (listLoader == null) {
                try {
                    // A failing attachment store is reported as the SD card error and the activity
                    // finishes; the return skips the sender and listener registration below.
                    listLoader = new ConversationLoaderController(getLoaderManager(), this, listView, handler, user, contact);
                } catch (AvatarCustomizeException e) {
                    if (ConversationActivity.isDebug()) {
                        e.printStackTrace();
                    }

                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(this,
                            R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                    return;
                }
                // Loaders held by the new controller are destroyed right after it is built, before
                // the list listeners are attached.
                listLoader.destroyLoaders();

                if (recyclerListener == null) {
                    recyclerListener = new ConversationRecyclerListener();
                }

                listView.setRecyclerListener(recyclerListener);
                hideNewMessageNotifier();
                // Hides the notifier once the visible window reaches the end: with 80 as first
                // visible position, 20 visible rows and 105 items, percentOf(100, 105) is 95 and
                // the notifier is hidden.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // hide the notifier once the end of the list is visible
                        if (totalItemCount > 0
                                && percentOf(firstVisibleItem + visibleItemCount, totalItemCount) >= 95) {
                            hideNewMessageNotifier();
                        }
                    }
                });

            }

            if (messageCallback == null) {

                messageCallback = new MessageSenderEventListener(this);

            }

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " initializeListAndUpdateUI messageSender == null ");
            // Runs on every call, so the sender is re-registered and messageSender replaced each
            // time this method runs.
            messageSender = ((QugoApplication) getApplication())
                    .registerConversationSender(messageCallback);

            // The download listener is registered only once, unlike the sender.
            if (messageStatusTracker == null)
                messageStatusTracker = ((QugoApplication) getApplication())
                        .registerDownloadListener(actionModeListener);

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " initializeListAndUpdateUI intantiated messageSender = "
                                + messageSender);

            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity",
                        " initializeListAndUpdateUI = startOnlineStatusQuery ");
            }

            // Online status is queried only for one-to-one contacts that are neither self, server
            // nor channel, and only while the user's online-status setting is below 2.
            if (contact != null && !ContactTypes.isGroupMember(contact) && !isOwnOrGroupContact()
                    && user.getUser_status_online_enabled() < 2) {
                ((QugoApplication) getApplication())
                        .startOnlineStatusQuery((TopicTimestampListener) this, contact.getContact_pub_topic());
            }
        }

    }

    private void refreshOptionsMenu() {
        // The options menu is rebuilt only once a contact is known.
        if (contact != null) {
            invalidateOptionsMenu();
        }
    }

    private void reloadAllCursors() {

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " reloadAllCursors ");

        // Does nothing until initializeListAndUpdateUI has created the loader controller.
        if (listLoader != null) {
            listLoader.reloadAllCursors();
        }

    }

    /**
     * queries the last 25 animations used with the user's avatar.
     */
    private void loadRecentlyUsedAnimations() {

        try {
            // Without a customized avatar mesh the method returns early, which also skips the
            // forwarded-conversation query at its end.
            String avatarString = getAvatarMesh(
                    user.getCustomized_avatar_category(),
                    user.getUser_avatar_string());
            if (avatarString == null) {
                return;
            }

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " recentlyUsedAnimationToken avatar_id = "
                                + avatarString);
            // Requests at most 25 animations for the user's avatar category, id and mesh; the
            // reply is matched later by recentAnimationToken.
            recentAnimationToken = dbHelper.getRecentlyUsedAnimations(dbRequestContext,
                    user.getCustomized_avatar_category(),
                    user.getUser_avatar_string(), 25, avatarString);
            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " recentlyUsedAnimationToken = " + recentAnimationToken);
        } catch (QugoDbException e) {
            if (ConversationActivity.isDebug())
                e.printStackTrace();
            return;
        }

        // Forwarded conversations are queried only after the recent-animations request was issued
        // without an exception.
        if (forwardedConversations != null) {
            queryForwardedConversations(forwardedConversations);
        }
    }

    /**
     * method to post message to the handler to reload all cursors.
     */
    private void postReloadAllCursors() {

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", "postMessageToReloadAllCursorData");
        // Only arg1 identifies the type; what stays 0, so these messages cannot be removed by type
        // through removeMessages.
        Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.RELOAD_ALL_CURSORS.ordinal();
        handler.sendMessage(msg);
    }

    final void postGetRecentAnimations() {

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity",
                    "postMessageToGetRecentlyUsedAnimations");
        // Same pattern as postReloadAllCursors with the RECENT_ANIMATIONS type.
        Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.RECENT_ANIMATIONS.ordinal();
        handler.sendMessage(msg);

    }

    private void postUpdateUI() {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", "postMessageToUpdateUI");
        // Same pattern as postReloadAllCursors with the UPDATE_UI type.
        Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.UPDATE_UI.ordinal();
        handler.sendMessage(msg);
    }

    final void refreshOnUiThread() {
        // Adapter notifications must run on the UI thread, so this wraps the call for callbacks
        // from other threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listLoader != null) {
                    listLoader.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Registers the broadcast receiver for any incoming message.
     */
    private void registerNotificationReceiver() {

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", "registerBroadCastRecievers ......");
        }

        // Registered only once; unregisterNotificationReceiver nulls the field so the next onStart
        // registers again.
        if (notificationReceiver == null) {

            notificationReceiver = new ConversationMessageReceiver(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welvatix.qugo.conversation.Service.notification.RECEIVERS_ACTION");
            // Priority one below SYSTEM_HIGH_PRIORITY (1000), i.e. 999, which places this receiver
            // early when the broadcast is delivered in order.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1); // 999
            registerReceiver(notificationReceiver, filter);
        }
    }

    private void unregisterNotificationReceiver() {
        // Guarded so that calling it twice, or before registration, does not try to unregister
        // again.
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    private void registerContactObserver() {
        // With notifyForDescendants false, only changes to this exact uri reach the group
        // observer.
        getContentResolver().registerContentObserver(contentUpdatedUri, false,
                contactObserver);
    }

    private void unregisterContactObserver() {
        getContentResolver().unregisterContentObserver(contactObserver);
    }

    /**
     * method to return true if multiselection is enabled.
     */
    private boolean isActionModeSelecting() {
        // False while no action mode exists, whatever draftFlag holds.
        return actionMode != null ? draftFlag : false;
    }

    /**
     * method to show progress dialog.
     */
    private void showProgressDialog() {
        // The dialog is created once and reused; it cannot be cancelled by the user, so only
        // dismissProgressDialog closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this,
                    R.style.ProgressStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * method to dismiss progress dialog.
     */
    private void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * collects the visible views which can be part of a comic strip and selects them.
     */
    private void collectVisibleViews() {

        View targetView = null;

        final ListView listView = ConversationActivity.this.listView;

        listView.getLastVisiblePosition();
        listView.getFirstVisiblePosition();

        final ArrayList<View> selectedItems = new ArrayList<View>();

        // Child indexes run from 0 to last minus first visible position, which covers exactly the
        // rows on screen: positions 10 to 14 give children 0 to 4.
        for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
            targetView = listView.getChildAt(i);

            // skip the text only items.
            if (targetView != null
                    && (targetView.getTag() instanceof TextViewHolder)) {
                continue;
            }

            final ConversationViewHolder holder = (ConversationViewHolder) targetView
                    .getTag();

            if (holder == null) {
                continue;
            }

            // Only rows with both a pack id and an animation id qualify.
            if (holder.animationPackId == null || holder.animationId == null) {
                continue;
            }

            selectedItems.add(targetView);
        }

        // An empty result makes selectItems show the cannot-select toast.
        selectItems(selectedItems);

    }

    private String getAvatarMesh(int categoryId, String avatarId) {

        try {
            // Falls back to AvatarCustomizers.getService when initAvatarStore has not run yet.
            if (avatarStore == null) {
                avatarStore = AvatarCustomizers.getService(this);
            }

            // Returns the mesh of the stored customized avatar, or null when none exists or the
            // store throws.
            CustomizedAvatar custAvatar = avatarStore.loadCustomizedAvatar(categoryId, avatarId);
            if (custAvatar != null) {
                return custAvatar.getMesh();
            }

        } catch (AvatarCustomizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List setConversationItems(ConversationActivity instance,
                                            List conversationItems) {

        // Static setter; the list is stored as given and can be read back with
        // getConversationItems.
        instance.conversationItems = conversationItems;
        return conversationItems;

    }

    private void startVideoEditor(Uri uri) {
        // The editor result comes back under request code 3001, where onActivityResult expects the
        // outputVideoParams list.
        Intent intent = new Intent(this, VideoEnCodeEditorActivity.class);
        intent.putExtra("VIDEO_URL", uri.toString());
        startActivityForResult(intent, 3001);
    }

    public static void openContactProfile(ConversationActivity inst) {
        inst.openContactProfile();
    }

    public static void refreshConversationItem(ConversationActivity inst,
                                               int conversation_id) {
        inst.refreshConversationItem(conversation_id);
    }

    public static void lookupContactByTopic(ConversationActivity inst,
                                            String pubTopic) {
        inst.getContactByTopic(pubTopic);
    }

    public static void showRecorderDialog(ConversationActivity inst,
                                          String packId, String animId) {
        inst.showRecorderDialog(packId, animId);
    }

    /**
     * method to process a conversation message and send it again.
     *
     * @param conversation Instance of {@link QugoConversation}.
     */
    private void processConversationMessage(final QugoConversation conversation) {

        // Decodes the stored message bytes with the codec created for 1 and resends only its first
        // segment.
        com.welvatix.common.messages.Message conv = CodecFactory
                .create(1)
                .decode(conversation.getConversation_message());
        MessagePool pool = MessagePoolProvider.getInstance();

        final List<Segment> segments = conv.getContent().getSegments();
        List<MessageCustomizedAvatar> avatarlist = conv
                .getcAvatars();
        String avatarImage;
        // Only the first custom avatar is kept, Base64-encoded, and passed to setAttachment as its
        // text argument.
        if (avatarlist != null) {
            avatarImage = Base64.encodeToString(avatarlist.get(0).getAvatarInfo(), Base64.DEFAULT);
        } else {
            avatarImage = null;
        }
        if (ConversationActivity.isDebug()) {
            Log.e("ConversationActivity", "avatarString= " + avatarImage
                    + " Message = " + conv);

        }

        if (segments != null && segments.size() > 0) {
            final Segment segment = segments.get(0);
            final OutgoingMessageParams messageParams = pool.obtainDetails();
            final Blob blob = segment.getBlob();
            if (blob != null) {

                // The blob's mime field carries the same labels setAttachment uses for event
                // tracking.
                if (blob.getMimeType().equals(
                        "Image Attachment")) {
                    // An image whose media is not present locally is not resent; the user gets a
                    // toast and nothing is sent.
                    if (!hasDownloadedMedia(blob.getUrl(),
                            conversation.get_downloaded_media_time())) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(
                                this,
                                getString(R.string.media_not_present_notify),
                                Toast.LENGTH_SHORT);
                        toast.show();

                        return;
                    }
                    messageParams.attachmentLabel = "Image Attachment";
                    messageParams.attachedImageName = blob.getUrl();
                    messageParams.thumbnailBytes = blob.getThumbnail();
                    messageParams.width = blob.getWidth();
                    messageParams.height = blob.getHeight();
                    messageParams.time = conversation.get_downloaded_media_time();
                } else if (blob.getMimeType().equals(
                        "Contact Attachment")) {
                    messageParams.attachmentLabel = "Contact Attachment";
                    messageParams.thumbnailBytes = blob.getThumbnail();
                } else if (blob.getMimeType().equals(
                        "Voice")) {
                    messageParams.attachmentLabel = "Voice";
                    messageParams.animationName = segment.getAnimationID();
                    messageParams.animationFileName = blob.getUrl();
                    // Voice segments carry encrypted text, which is decrypted before it becomes
                    // the message text.
                    if (segment.getText() != null) {
                        messageParams.messageText = new SpannableString(
                                EncryptionUtils.decrypt(segment.getText()));
                    }
                } else if (blob.getMimeType().equals(
                        "Video")) {
                    messageParams.attachmentLabel = "Video";
                    messageParams.thumbnailBytes = blob.getThumbnail();
                    messageParams.videoDuration = blob.getDuration();
                    messageParams.mediaLength = blob.getLength();
                    messageParams.width = blob.getWidth();
                    messageParams.height = blob.getHeight();
                    messageParams.setAttachmentVideoName(blob.getUrl());

                }

            } else {

                // Without a blob the segment is an animation, text, or both; an empty decrypted
                // text is dropped.
                final String animationId = segment.getAnimationID();
                final String messageText = EncryptionUtils.decrypt(segment.getText());

                if (animationId != null) {
                    if (messageText != null && !messageText.isEmpty()) {
                        messageParams.messageText = new SpannableString(messageText);
                    }
                    messageParams.animationName = segment.getAnimationID();
                } else if (messageText != null && !messageText.isEmpty()) {
                    messageParams.messageText = new SpannableString(messageText);
                }

            }

            // Resends always pass true as the comic flag, unlike new messages.
            setAttachment(messageParams,
                    avatarImage, true);

        }

    }

    /**
     * method to block channel.
     *
     * @param contactPubTopic channel topic.
     */
    private void blockChannel(String contactPubTopic) {

        if (messageStatusTracker != null) {

            // The returned token is kept until updateChannelSubUnSubUI sees the same value.
            subUnSubToken = ApiClient.unsubscribeChannel(getApplicationContext(),
                    messageStatusTracker, this.user, contactPubTopic);

            if (ConversationActivity.isDebug()) {
                Log.d("ConversationActivity", "blockChannel token mSubUnSubToken "
                        + subUnSubToken);
            }

            // ApiClient returns -100 when it could not issue the request; the dialog closes, the
            // token is cleared and a network error toast is shown.
            if (subUnSubToken == -100) {
                dismissProgressDialog();
                subUnSubToken = -1;
                showToastMessage(R.string.network_error, 0);
            }
        }
    }

    private void updateAnimationPackConfig(List<QugoAnimationPacksConfig> configs) {
        int packState = 0;
        // Only the first config counts: state 0 and not deleted by the client gives 0, anything
        // else gives 1, and an empty or null list gives 0.
        if (configs != null && configs.size() > 0) {
            QugoAnimationPacksConfig config = configs.get(0);
            if (config.getConfig_state() != 0 || config.getPack_deleted_by_client() != 0) {
                packState = 1;
            }
        }
        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        // The computed value is passed as the pack position of the edit area.
        if (eaf != null) {
            eaf.setPackPosition(packState);
        }
    }

    /**
     * method to log conversation ids for debugging purpose.
     *
     * @param conversationIds String Arrays containing conversation ids
     */
    private void logConversationIds(String[] conversationIds) {
        for (String str : conversationIds) {
            // Each id is logged separately, and only in debug builds.
            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity", "printLogs conversation_ids = "
                        + str);
        }

    }

    /**
     * Static accessor so helper classes can post to the same handler.
     */
    public static ConversationHandler getMessageHandler(ConversationActivity inst) {
        return inst.handler;
    }

    public static void showConversationDeleted(ConversationActivity inst,
                                               int delCount) {
        inst.showConversationDeleted(delCount);
    }

    public static void postVerifyContact(ConversationActivity inst, String topic) {
        inst.postVerifyContact(topic);
    }

    /**
     * method to unblock channel.
     *
     * @param contactPubTopic channel topic.
     */
    private void unblockChannel(String contactPubTopic) {

        if (messageStatusTracker != null) {

            // Mirrors blockChannel with a subscribe request; the same -100 handling applies.
            subUnSubToken = ApiClient.subscribeChannel(getApplicationContext(),
                    messageStatusTracker, this.user, contactPubTopic);

            if (ConversationActivity.isDebug()) {
                Log.d("ConversationActivity", "unblockChannel mSubUnSubToken "
                        + subUnSubToken);
            }

            if (subUnSubToken == -100) {
                dismissProgressDialog();
                subUnSubToken = -1;
                showToastMessage(R.string.network_error, 0);
            }
        }
    }

    /**
     * shows the recorder dialog, removing any dialog already shown with the same tag.
     */
    private void showRecorderDialog(String packId, String animId) {

        // Any fragment already shown under the "recorder" tag is removed first so two recorder
        // dialogs never stack.
        Fragment prev = getFragmentManager().findFragmentByTag("recorder");
        if (prev != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commit();
        }

        // The dialog object is reused until dismissRecorder sets it back to null.
        if (recorderDialog == null) {
            recorderDialog = new RecorderDialogFragment();
        }

        recorderDialog.showPreview(getFragmentManager(), "recorder", packId, animId);

    }

    /**
     * toggles the selection of the given views and starts or finishes the action mode.
     *
     * @param views views to be selected.
     */
    private void selectItems(ArrayList<View> views) {
        // An empty list shows the toast and turns selection off, and the method then continues
        // with no views to toggle.
        if (views != null && views.size() <= 0) {
            showToastMessage(R.string.cannot_select_for_comic, 0);
            setSelectionEnabled(false);
        }
        // An open recorder is closed instead of changing the selection.
        if (!dismissRecorder(false)) {
            ConversationCursorAdapter adapter = (ConversationCursorAdapter) listLoader.getAdapter();
            // Every view is toggled, so calling this twice with the same views deselects them
            // again.
            for (View view : views) {
                if (view != null) {
                    adapter.toggleSelection(view);
                }
            }
            // The adapter's count after toggling picks one of three cases: start a new action
            // mode, refresh the current one, or finish it when nothing remains selected.
            boolean selected = adapter.getSelectedCount() > 0;

            if (selected && actionMode == null) {
                actionModeCallback = new ConversationSelectionCallback(this);
                for (View view : views) {
                    actionModeCallback.onItemSelected(view);
                }
                // The action mode starts only after the callback has seen every view.
                actionMode = startActionMode(actionModeCallback);
                // The custom title view is inflated once and reused by later action modes.
                if (actionModeCustomView == null) {
                    actionModeCustomView = getLayoutInflater().inflate(
                            R.layout.conversation_action_mode_custom_title, null);
                    actionModeCustomView.findViewById(R.id.actionmode_custom_bar)
                            .setOnClickListener(actionBarClickListener);
                    actionMode.setCustomView(actionModeCustomView);
                }
                if (actionModeCallback != null) {
                    // Selection started here is always reported as a long press.
                    actionModeCallback.setActivityMode(true, MODE_LONG_PRESS);
                }
            } else if (selected && actionMode != null) {
                for (View view : views) {
                    actionModeCallback.onItemSelected(view);
                }
                actionMode.invalidate();
            } else if (!selected && actionMode != null) {
                // Finishing the mode when the last item is deselected also turns selection off.
                actionMode.finish();
                setSelectionEnabled(false);
            }
        }
    }

    /**
     * Any media status above -1 counts as downloaded. A AvatarCustomizeException counts as not downloaded.
     */
    private boolean hasDownloadedMedia(String mediaUrl, long downloadedTime) {
        boolean downloaded = false;
        // Statuses 0 and above count as present; -1 and below, or an exception from the store,
        // count as missing.
        AvatarCustomizer avatarLoader = AvatarCustomizers
                .getService(this);
        try {
            if (MediaStatusHelper.getMediaStatus(
                    avatarLoader, mediaUrl,
                    downloadedTime) > -1) {
                downloaded = true;
            }
        } catch (AvatarCustomizeException e) {
            e.printStackTrace();
        }
        return downloaded;
    }

    /**
     * @param topic contact topic.
     * @return a bundle to mark the conversations of the topic as read
     */
    private Bundle createUnreadBundle(String topic) {
        // The bundle passes status 5, update status 4 and the current time to decrementUnreadCount
        // under the controller's extra keys.
        Bundle bundle = new Bundle();
        bundle.putString(ConversationLoaderController.EXTRA_CONTACT_TOPIC, topic);
        bundle.putInt(ConversationLoaderController.EXTRA_CONVERSATION_STATUS, 5);
        bundle.putInt(ConversationLoaderController.EXTRA_TO_UPDATE_STATUS, 4);
        bundle.putLong(ConversationLoaderController.EXTRA_CONVERSATION_TIME, System.currentTimeMillis());

        return bundle;

    }

    @SuppressWarnings("unchecked")
    private void handleIncomingIntent(Intent intent) {

        String action = null;
        Bundle bundle = intent.getExtras();

        if (!forwardHandled) {
            String type;
            Intent startIntent;
            boolean isGooglePhotos;
            if (bundle != null) {
                startIntent = (Intent) bundle.get(Intent.EXTRA_INTENT);
                if (startIntent != null) {
                    action = startIntent.getAction();
                    type = startIntent.getType();
                    // With the GOOGLE_PHOTOS_FLAG extra set, the files come as serialized maps of
                    // uri string to time instead of the usual stream extras.
                    isGooglePhotos = bundle.getBoolean("GOOGLE_PHOTOS_FLAG");
                } else {
                    isGooglePhotos = false;
                    type = null;
                }
            } else {
                isGooglePhotos = false;
                startIntent = null;
                type = null;
            }

            // ACTION_SEND handles plain text, any image type and any video type;
            // ACTION_SEND_MULTIPLE handles only images.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSendText(startIntent);
                } else if (type.startsWith("image/")) {
                    if (isGooglePhotos) {
                        saveSharedImages((HashMap<String, Long>) startIntent
                                .getSerializableExtra("google_single_map"));
                    } else {
                        handleSendImage(startIntent);
                    }
                } else if (type.startsWith("video/")) {
                    if (isGooglePhotos) {
                        HashMap<String, Long> fileList = (HashMap<String, Long>) startIntent
                                .getSerializableExtra("google_single_map");
                        // Each shared video opens the editor separately, so two entries start the
                        // editor twice.
                        for (Map.Entry<String, Long> entry : fileList.entrySet()) {
                            startVideoEditor(Uri.parse(entry.getKey()));
                        }
                    } else {
                        startVideoEditor((Uri) startIntent
                                .getParcelableExtra(Intent.EXTRA_STREAM));
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null
                    && type.startsWith("image/")) {
                if (isGooglePhotos) {
                    ArrayList<HashMap<String, Long>> fileList = (ArrayList<HashMap<String, Long>>) startIntent
                            .getSerializableExtra("google_multi_map");
                    if (fileList != null) {
                        for (HashMap<String, Long> map : fileList) {
                            saveSharedImages(map);
                        }
                    }
                } else {
                    handleSendMultipleImages(startIntent);
                }
            }
            // Set even when nothing matched, so an unrecognised share is not retried on the next
            // user callback.
            forwardHandled = true;
        }

    }

    /**
     * Static bridge to collectVisibleViews.
     */
    public static void collectVisibleViews(ConversationActivity inst) {
        inst.collectVisibleViews();
    }

    /**
     * method to show the preview of an animation while preview is enabled.
     *
     * @param packId pack identifier
     * @param animId animation identifier.
     */
    private void showPreviewDialog(String packId, String animId) {
        // Previews are shown only after postStartPreview has set previewShowing.
        if (previewShowing) {
            // An earlier preview under the same tag is removed first so only one is shown.
            Fragment prev = getFragmentManager().findFragmentByTag("previewDialog");
            if (prev != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                ft.remove(prev);
                ft.commit();
            }
            if (previewDialog == null) {
                previewDialog = new PreviewDialogFragment();
            }
            previewDialog.showPreview(getFragmentManager(), "previewDialog", packId, animId);
        }

    }

    /**
     * Static bridge to loadRecentlyUsedAnimations.
     */
    public static void loadRecentlyUsedAnimations(ConversationActivity inst) {
        inst.loadRecentlyUsedAnimations();
    }

    /**
     * Uses the same ~id key as postUpdateProgress: conversation id 5 becomes what -6.
     */
    static void removeMessagesFor(ConversationActivity inst, int messageCode) {
        // messageCode is a conversation id; its pending progress update is posted under ~id.
        inst.removeMessages(~messageCode);
    }

    private void queryGroupDetails(String topic) {
        try {
            // The returned token is kept in groupDetailsToken; a database failure is printed only
            // in debug builds.
            groupDetailsToken = dbHelper.queryGroupDetails(dbRequestContext,
                    topic);

        } catch (QugoDbException e) {
            if (ConversationActivity.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static setter for the token otherwise written by toggleContactNotification; it returns its
     * argument.
     */
    public static int setSelectedCount(ConversationActivity inst, int count) {
        inst.selectedCount = count;
        return count;
    }

    public static void reloadAllCursors(ConversationActivity inst) {
        inst.reloadAllCursors();
    }

    private void getContactByTopic(String topic) {
        try {
            // The returned token is kept in contactIdResult for matching the reply.
            contactIdResult = dbHelper.getContactByTopic(dbRequestContext, topic);
        } catch (QugoDbException e) {
            if (ConversationActivity.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public static void initializeListAndUpdateUI(ConversationActivity inst) {
        inst.initializeListAndUpdateUI();
    }

    public static void postGetContactDetails(ConversationActivity inst, int wait) {
        inst.postGetContactDetails(wait);
    }

    /**
     * The topic travels in obj with the QUERY_GROUP_CONTACTS type and is sent without delay.
     */
    private void postVerifyContact(final String topic) {

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", "postVerifyContact");
        Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.QUERY_GROUP_CONTACTS.ordinal();
        msg.obj = topic;
        handler.sendMessage(msg);
    }

    public static void showNewMessageNotifier(ConversationActivity inst) {
        inst.showNewMessageNotifier();
    }

    public static void hideNewMessageNotifier(ConversationActivity inst) {
        inst.hideNewMessageNotifier();
    }

    private boolean isSubscribed(int contactState) {
        // Exact equality with the subscribed ordinal; updateActionBar instead treats any state up
        // to and including subscribed alike.
        return contactState == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED
                .ordinal();
    }

    private void showErrorDialog(int message) {

        // The second argument is passed to the builder as the dialog theme. The dialog can only be
        // closed with its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * Static bridge to loadAnimationPackConfig.
     */
    public static void loadAnimationPackConfig(ConversationActivity inst) {
        inst.loadAnimationPackConfig();
    }

    public static Toast getToast(ConversationActivity inst) {
        return inst.toast;
    }

    /**
     * method to play the given conversation item.
     *
     * @param conversation_id id of the conversation.
     */
    private void refreshConversationItem(int conversation_id) {
        // Does nothing until the loader controller exists; otherwise the given id is passed to
        // playLastItem.
        if (listLoader != null) {
            listLoader.playLastItem(conversation_id);
        }
    }

    public static ListView getListView(ConversationActivity inst) {
        return inst.listView;
    }

    private void removeMessages(int messageCode) {
        // Removes every queued message whose what equals the given code.
        if (handler != null)
            handler.removeMessages(messageCode);
    }

    /**
     * method to display a toast after deleting conversations.
     *
     * @param delCount deleted conversations count.
     */
    private void showConversationDeleted(final int delCount) {
        if (toast != null) {
            toast.cancel();
        }
        // The count is prefixed to the message text, e.g. 3 gives "3 " followed by the
        // deleted-message string.
        toast = Toast.makeText(this,
                delCount + " " + getString(R.string.conversation_deleted_message),
                Toast.LENGTH_SHORT);
        toast.show();
        // The list item is refreshed 500 ms later with lastQueriedId, read when the runnable runs
        // rather than when it is posted.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                refreshConversationItem(lastQueriedId);
            }
        }, 500L);
    }

    private void postGetContactDetails(int wait) {

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity",
                    "postMessageToGetContactDetailsFromDb");
        // The contact topic is captured in obj when the message is posted, and the handler gets it
        // after the given delay in milliseconds.
        Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.GET_CONTACT_INFO.ordinal();
        msg.obj = contactTopic;
        handler.sendMessageDelayed(msg, wait);
    }

    private void setActiveConversation(int convId) {

        QugoApplication application = (QugoApplication) getApplication();
        // Passes the conversation id to the application's startDownloadingVideo.
        if (application != null) {
            application.startDownloadingVideo(convId);
        }
    }

    /**
     * method to hide busy spinner of the target view.
     *
     * @param convId conversation id.
     */
    private void hideBusySpinner(int convId) {
        // Only a row currently on screen can be changed; an off-screen conversation is left alone.
        View targetView = findViewForConversation(convId);
        if (targetView != null) {
            ProgressBar busySpinner = (ProgressBar) targetView
                    .findViewById(R.id.conversation_busy_spinner);
            if (busySpinner != null) {
                // The spinner is reset to zero, hidden and switched back to indeterminate mode
                // with the animated drawable, so the next time it is shown it starts as a spinner.
                busySpinner.setProgress(0);
                busySpinner.setVisibility(View.GONE);
                busySpinner.setIndeterminate(true);

                busySpinner.setBackgroundResource(0);

                Drawable animationDrawable = getResources().getDrawable(
                        R.drawable.conversation_indeterminate_progressbar);

                Drawable icon = busySpinner.getIndeterminateDrawable();
                if (icon != null) {
                    // When both drawables exist the progress drawable's bounds win, because they
                    // are applied last.
                    animationDrawable.setBounds(icon.getBounds());
                }
                Drawable standardBg = busySpinner.getProgressDrawable();
                if (standardBg != null) {
                    animationDrawable.setBounds(standardBg.getBounds());
                }

                busySpinner.setIndeterminateDrawable(animationDrawable);
                busySpinner.setProgressDrawable(null);
            }

        }
    }

    public static void postUpdateUI(ConversationActivity inst) {
        inst.postUpdateUI();
    }

    /**
     * method to find the visible view of a conversation.
     *
     * @param convId target conversation id.
     * @return View target view.
     */
    private View findViewForConversation(int convId) {
        final ListView conversationListView = listView;

        // Scans only the visible children, from child 0 up to the last minus the first visible
        // position, and skips text-only rows.
        for (int i = 0; i <= conversationListView.getLastVisiblePosition()
                - conversationListView.getFirstVisiblePosition(); i++) {
            View targetView = conversationListView.getChildAt(i);

            if (targetView == null || !(targetView.getTag() instanceof TextViewHolder)) {
                ConversationViewHolder holder = (ConversationViewHolder) targetView
                        .getTag();
                // Returns the first visible row whose holder has the given conversation id, or
                // null when none does.
                if (targetView != null && holder != null
                        && holder.conversationId == convId) {
                    return targetView;
                }
            }
        }
        return null;
    }

    public static List getConversationItems(ConversationActivity instance) {
        return instance.conversationItems;
    }

    public static int getSelectedCount(ConversationActivity instance) {
        return instance.selectedCount;
    }

    public static void dismissProgressDialog(ConversationActivity parentActivity) {
        parentActivity.dismissProgressDialog();
    }

    public static int getMultipleConversationId(ConversationActivity instance) {
        return instance.multipleConversationId;
    }

    public static void updateRecentAnimations(ConversationActivity instance) {
        instance.updateRecentAnimations();
    }

    public static ArrayList getSelectedComicIds(ConversationActivity instance) {
        return instance.selectedComicIds;
    }

    public static void resetEditArea(ConversationActivity instance) {
        instance.resetEditArea();
    }

    public static void postReloadAllCursors(ConversationActivity instance) {
        instance.postReloadAllCursors();
    }

    @Override
    public String getImageUri() {
        // Returns the hash of the trimmed avatar string in decimal, e.g. a negative hash gives a
        // string starting with a minus sign, or null when no user is loaded.
        return user != null ? "" + user.getUser_avatar_string().trim().hashCode() : null;
    }

    @Override
    public void refresh() {
        if (listLoader != null) {
            // Delegates to the loader controller once it exists.
            listLoader.refreshAdapter();
        }
    }

    @Override
    public void clearSelection() {
        if (listLoader != null) {
            // Delegates to destroyAdapter of the loader controller once it exists.
            listLoader.destroyAdapter();
        }
    }

    /**
     * method to get current contact status.
     */
    @Override
    public int getStatus() {
        int status;
        // Checked in a fixed order: server, then channel, then blocked group member, then blocked
        // contact; a missing contact counts as normal.
        if (contact != null) {
            if (ContactTypes.isServerContact(contact)) {
                status = ContactTypes.TYPE_SERVER;
            } else if (ContactTypes.isChannel(contact)) {
                status = ContactTypes.TYPE_CHANNEL;
            } else {
                boolean isBlockedContact = ContactTypes.isBlockedState(contact.getContact_state());
                if (isBlockedContact
                        && ContactTypes.isGroupMember(contact)) {
                    status = ContactTypes.TYPE_BLOCKED_GROUP;
                } else if (isBlockedContact) {
                    status = ContactTypes.TYPE_BLOCKED;
                } else {
                    status = ContactTypes.TYPE_NORMAL;
                }
            }
        } else {
            status = ContactTypes.TYPE_NORMAL;
        }
        return status;
    }

    /**
     * method to retrieve selected count for multiple selection.
     */
    public int getSelectionCount() {
        // Reports the selection count only while an action mode is active, otherwise 0.
        return actionMode != null ? selectionCount : 0;
    }

    public void onPreviewStopped() {

        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onPreviewStop = ");

        // Requires the loader controller to exist.
        listLoader.releaseLoaders();
    }

    @Override
    public QugoUser getQugoUser() {
        return user;
    }

    public boolean isSelectionMode() {
        return inActionMode;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public UploadStage getAttachmentState(int convId) {
        // Before a sender is registered every conversation reports NONE.
        return messageSender == null ? UploadStage.NONE : messageSender.getUploadStage(convId);
    }

    /**
     * method to show a toast message.
     *
     * @param errorId  message string id
     * @param duration toast duration
     */
    public void showToastMessage(final int errorId, final int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Duration 0 equals Toast.LENGTH_SHORT, which is what callers here pass.
        toast = Toast.makeText(this, errorId, duration);
        toast.show();
    }

    /**
     * method to update the conversation state and hide the busy spinner.
     *
     * @param convId target conversation id.
     * @param value  {@link DisplayState} ordinal.
     * @param status
     */
    public void updateConversationState(int convId, int value, int status) {

        // The adapter state is updated first; for SHOW_NONE the busy spinner is hidden afterwards.
        updateAttachmentState(convId, value);

        if ((value == DisplayState.SHOW_NONE.ordinal())
                || (value == DisplayState.SHOW_RETRY.ordinal())) {
            if (value == DisplayState.SHOW_NONE.ordinal()) {
                hideBusySpinner(convId);
            }
        }
    }

    /**
     * method to post message to the handler for the UPDATE_PROGRESS event.
     *
     * @param conv_id         conversation id.
     * @param progress        progress value.
     * @param indeterminateid whether the progress is indeterminate.
     */
    public void postUpdateProgress(final int conv_id, int progress,
                                   boolean indeterminateid) {
        // At most one progress message is pending per conversation. Its what field is the
        // bitwise complement of the conversation id, so it never equals a message type ordinal,
        // and removing by that value drops any update not yet delivered. With the
        // 100 ms delay, a burst of updates collapses into the last one: progress 10, 20 and 30
        // posted within 100 ms reach the handler only as 30.
        handler.removeMessages(~conv_id);
        // The message is taken from this handler so its target is set, and the bundle carries the
        // id, progress and indeterminate flag under the class keys.
        Message msg = handler.obtainMessage();
        msg.arg1 = ConversationMessageType.UPDATE_PROGRESS.ordinal();
        msg.what = ~conv_id;
        Bundle bundle = new Bundle();
        bundle.putInt(convIdKey, conv_id);
        bundle.putInt(progressKey, progress);
        bundle.putBoolean(indeterminateKey, indeterminateid);
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " bundle = " + bundle);
        msg.obj = bundle;
        handler.sendMessageDelayed(msg, 100L);
    }

    /**
     * method to start downloading the animation.
     *
     * @param conversationId conversation id.
     * @param animId         animation id to be downloaded.
     */
    @Override
    public void onMessageSent(int conversationId, String animId) {
        if (messageStatusTracker != null) {
            // Starts the audio download for the animation; the returned token, -100 on failure, is
            // recorded by the application against the conversation id.
            final int convAnim = ApiClient.downloadAnimationAudio(getApplicationContext(),
                    messageStatusTracker, user, animId);

            if (convAnim == -100) {
                showToastMessage(R.string.network_error, 0);
            }

            QugoApplication application = (QugoApplication) getApplication();

            if (application != null) {
                application.putConversationAnim(convAnim, conversationId);
            }

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " startDownLoadingAnimation mConversationAnimArray size =  "
                                + application.getConversationAnimArray().size()
                                + " animId = " + animId + " copnv id = "
                                + conversationId);
            // The adapter is refreshed so the row can show its download state.
            listLoader.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * method to start downloading a video.
     *
     * @param pos      conversation id.
     * @param url      of video
     * @param duration
     * @param length
     */
    public void startDownloadVideo(final int pos, final String url,
                                   final String duration, final String length) {

        if (messageStatusTracker != null) {

            // Same pattern as onMessageSent, passing the contact topic and group flag with the
            // video url, duration and length.
            final int convAnim = ApiClient.downloadVideo(getApplicationContext(),
                    messageStatusTracker, user, contact.getContact_pub_topic(), ContactTypes.isGroupMember(contact),
                    url, duration, length, pos);

            if (convAnim == -100) {
                showToastMessage(R.string.network_error, 0);
            }

            QugoApplication application = (QugoApplication) getApplication();

            if (application != null) {
                application.putConversationAnim(convAnim, pos);
            }

            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity",
                        " startDownLoadingVideo mConversationAnimArray size =  "
                                + application.getConversationAnimArray().size()
                                + " retVal = " + convAnim + " conv_id = " + pos);
            }

            listLoader.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageDetails(int conversationId, String url,
                                 String duration, String length, String contactName) {

        // The checker is created on first use and reused afterwards.
        if (mediaSaver == null) {
            mediaSaver = new ForwardVideoCheckerHandler(ConversationActivity.this);
        }

        // The media record carries the url, duration, length, conversation id, contact topic and
        // the sender name passed in.
        QugoDownloadedMedia medias = new QugoDownloadedMedia();
        medias.set_media_url(url);
        medias.set_duration(duration);
        medias.set_length(length);
        medias.set_conversation_id(conversationId);
        medias.set_contact_topic(contact.getContact_pub_topic());
        medias.set_group_member_pub_topic(contactName);
        mediaSaver.sendRequest(conversationId, null, medias);
        // An indeterminate progress of 0 is posted at once so the row shows a spinner while the
        // request runs.
        postUpdateProgress(conversationId, 0, true);
    }

    /**
     * method to show an alert to the user.
     *
     * @param stringId     message to be shown to user.
     * @param hasPositiveB whether the alert has a positive button besides the negative one.
     */
    @Override
    public void setSelected(int stringId, boolean hasPositiveB) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One listener serves both buttons; without a positive button the alert shows only Cancel.
        ConversationDialogClickListener listener = new ConversationDialogClickListener(
                this, this);
        String alertMessage = String.format(getString(stringId));
        if (hasPositiveB) {
            builder.setMessage(alertMessage)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener).show();
        } else {
            builder.setMessage(alertMessage)
                    .setNegativeButton(R.string.cancel, listener).show();
        }

    }

    /**
     * Handles an incoming text share.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            SpannableStringBuilder spanable = new SpannableStringBuilder(sharedText);
            final OutgoingMessageParams message = MessagePoolProvider.getInstance().obtainDetails();

            // The label must match exactly what setAttachment compares, including its spelling,
            // for text sends to be tracked.
            message.setAttachmentLabel("No Attachement");
            message.setMessageText(spanable);
            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        "curMsg spanable text = "
                                + message.messageText);

            setAttachment(message, null, false);
        }
    }

    @Override
    public void onUriSelected(Uri selectedImageUri) {

        // Images from a multiple share upload one after another: each completed upload removes the
        // head of the queue and processes the next, so three uris lead to three completion
        // callbacks.
        if (pendingImageUris != null && pendingImageUris.size() > 0) {
            pendingImageUris.remove(0);
            processPendingImages(pendingImageUris);
        } else if (pendingImageUris.size() <= 0) {
            pendingImageUris = null;
        }
    }

    /**
     * Loads the selected image and sends it as attachment.
     */
    public void uploadImage(final Uri selectedImageUri, ContentResolver resolver,
                            final UriCallback listener) {
        final long timeOfUpload = System.currentTimeMillis();
        // The loader id joins the uri, "_MOBI_" and the current time, so picking the same image
        // twice yields two distinct ids.
        final String imageLoaderId = selectedImageUri.toString() + "_MOBI_"
                + timeOfUpload;

        ImageSize size = BitmapUtils.computeImageSizeFromUri(this,
                selectedImageUri);
        // A size that cannot be computed shows the invalid-file dialog; too little external space
        // shows the not-enough-space dialog and nothing is loaded.
        if (size != null) {
            if (!StorageSpaceUtils.hasEnoughExternalSpaceForImage(size)) {
                showErrorDialog(R.string.not_enough_space);
            } else {
                if (ConversationActivity.isDebug()) {
                    Log.v("ConversationActivity", " setImage string URI = "
                            + imageLoaderId
                            + " time = " + timeOfUpload);
                }
                try {
                    // The image is loaded into the invisible attachmentFaker view; the message is
                    // sent only from onLoadingComplete, and a failed load sends nothing and does
                    // not advance a pending queue.
                    avatarStore
                            .loadImageWithTiming(
                                    imageLoaderId,
                                    timeOfUpload,
                                    QugoDownloadedMediaContract.MEDIA_STATUS_.SEND
                                            .ordinal(), attachmentFaker,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri,
                                                View view, Bitmap loadedImage) {
                                            sendImageAttachment(selectedImageUri.toString(), timeOfUpload);
                                            if (listener != null) {
                                                listener.onUriSelected(selectedImageUri);
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri,
                                                View view,
                                                FailReason failReason) {
                                        }

                                    });

                } catch (AvatarCustomizeException e) {
                    // A AvatarCustomizeException from the store is reported as the SD card error and closes
                    // the screen.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(this,
                            R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                    if (ConversationActivity.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            showErrorDialog(R.string.invalid_File);
        }
    }

    /**
     * method to update Channel status after subscription and unsubscription.
     *
     * @param inst  activity instance.
     * @param token token of the finished request.
     */
    public void updateChannelSubUnSubUI(ConversationActivity inst, int token) {

        if (ConversationActivity.isDebug()) {
            Log.e("ConversationActivity",
                    "updateChannelSubUnSubUIOnCallback token " + token);

            Log.e("ConversationActivity",
                    "updateChannelSubUnSubUIOnCallback mSubUnSubToken "
                            + inst.subUnSubToken);
        }

        // Only the most recent request counts: a token that no longer matches subUnSubToken is
        // ignored.
        if (inst.subUnSubToken == token) {

            inst.subUnSubToken = -1;
            inst.dismissProgressDialog();
            inst.postUpdateUI();
        }
    }

    public void sendConversationUpdate(QugoConversation conversation) {
        // Without a registered sender the update is dropped.
        if (messageSender != null) {
            boolean isGroup = ContactTypes.isGroupMember(contact);
            messageSender.onConversationUpdated(conversation, isGroup);
            listLoader.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onUserLoaded(QugoUser user) {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onUserChanged user = "
                    + user);
        // Inactive users do not trigger a contact lookup, but the incoming intent is still handled
        // below.
        if (user.getUser_active_state() >= QugoUserContract.USER_STATE.ACTIVE
                .ordinal()) {
            // The first user load asks for contact details at once; later loads wait 50 ms. The
            // posted message runs after this.user is assigned below.
            if (this.user == null) {
                postGetContactDetails(0);
            } else {
                postGetContactDetails(50);
            }
            this.user = user;
            ((QugoApplication) getApplication())
                    .notifyMessageSender();
        }
        // Called on every user callback; forwardHandled keeps the share from being processed
        // twice.
        handleIncomingIntent(getIntent());
    }

    @Override
    public void showText(String speech) {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onAnimationSelect = ");
        // Forwards the text to the edit area fragment if it is present.
        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        if (eaf != null) {
            eaf.startVoicePlayback(speech);
        }

    }

    @Override
    public void onTopicUpdate(final String animId, final int categoryId,
                              final int convId) {
        // The renderer version is sent as a decimal string with the download request.
        String versionId = "" + ((QugoApplication) getApplication())
                .getRendererVersion();
        if (messageStatusTracker != null) {
            final int convAnim = ApiClient.downloadAnimationById(getApplicationContext(),
                    messageStatusTracker, user, categoryId, animId, versionId,
                    contactTopic, convId);

            if (convAnim == -100) {
                showToastMessage(R.string.network_error, 0);
            }

            QugoApplication application = (QugoApplication) getApplication();

            if (application != null) {
                application.putConversationAnim(convAnim, convId);
            }

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " startDownLoadingAnimation mConversationAnimArray size =  "
                                + application.getConversationAnimArray().size()
                                + " animId = " + animId + " copnv id = "
                                + convId);

            // Unlike onTopicUpdateWithText, this path reloads all cursors instead of only
            // notifying the adapter.
            reloadAllCursors();
        }

    }

    @Override
    public void onTopicUpdateWithText(final String animId,
                                      final int categoryId, final int convId, final String text) {
        String versionId = "" + ((QugoApplication) getApplication())
                .getRendererVersion();
        if (messageStatusTracker != null) {
            // Same request pattern as onTopicUpdate, with the text passed along.
            final int convAnim = ApiClient.downloadAnimationAndVoice(getApplicationContext(),
                    messageStatusTracker, user, categoryId, animId, versionId,
                    contactTopic, convId, text);

            if (convAnim == -100) {
                showToastMessage(R.string.network_error, 0);
            }

            QugoApplication application = (QugoApplication) getApplication();

            if (application != null) {
                application.putConversationAnim(convAnim, convId);
            }

            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        " startDownLoadingAnimation mConversationAnimArray size =  "
                                + application.getConversationAnimArray().size()
                                + " animId = " + animId + " copnv id = "
                                + convId);
            listLoader.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onTopicTimestamp(String topic, long status) {

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity",
                    " onOnlineStatusUpdate topic =  " + topic
                            + " status = " + status);
        }

        // Converts the timestamp into last-seen text; a null result leaves the current subtitle
        // unchanged.
        String displayStatus = ConvertorUtils.getLastSeenText(
                this, status);

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity",
                    " onOnlineStatusUpdate displayStatus =  "
                            + displayStatus);
        }

        if (displayStatus != null) {
            updateTitleText(contact, displayStatus);
        }

    }

    /**
     * posts a message to the handler to start the recorder.
     */
    void postStartRecorder(String packId, String animId) {
        // The adapter is paused before the recorder is opened; the handler receives the bundle
        // with pack and animation ids 250 ms later.
        listLoader.pauseAdapter();
        Message msg = handler.obtainMessage();
        msg.arg1 = ConversationMessageType.START_RECORDER.ordinal();
        msg.obj = animId;
        Bundle bundle = new Bundle();
        bundle.putString(animIdKey, animId);
        bundle.putString(packIdKey, packId);
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " bundle = " + bundle);
        msg.obj = bundle;
        handler.sendMessageDelayed(msg, 250L);
    }

    /**
     * method to process the first uri of the pending images.
     *
     * @param imageArray ArrayList of pending images uri.
     */
    void processPendingImages(ArrayList<Uri> imageArray) {

        // Works on the head of pendingImageUris; the uri is URL-decoded as UTF-8 before parsing,
        // so "%20" becomes a space.
        if (pendingImageUris != null && pendingImageUris.size() > 0) {

            Uri uri = pendingImageUris.get(0);

            if (uri != null) {
                String url;
                try {
                    url = URLDecoder.decode(uri.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                    url = null;
                }
                if (url != null) {

                    Uri finalUri = Uri.parse(url);
                    initAvatarStore();
                    // Passing this as listener makes onUriSelected continue with the next queued
                    // image after the upload completes.
                    uploadImage(finalUri, getContentResolver(), this);

                }
            }
        }

    }

    /**
     * method to process conversations to be sent again.
     *
     * @param items conversations
     */
    public void processConversations(final List<QugoConversation> items) {

        if (items != null) {
            // Conversations are resent in list order; a null list does nothing.
            for (int i = 0; i < items.size(); i++) {
                processConversationMessage(items.get(i));
            }
        }
    }

    public void cancelAttachmentDownload(ConversationViewHolder holder) {
        // When isConversationDownloading reports true for this conversation, only a log line is
        // written.
        if (isConversationDownloading(holder.conversationId)) {
            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity",
                        "Download Already Cancelled so returning");
        } else {
            final QugoApplication application = (QugoApplication) getApplication();
            if (application != null) {
                // Otherwise the application records the sound view's id for the conversation and
                // the image load bound to that view is cancelled.
                application.putConversationAnim(holder.soundImageView.getId(), holder.conversationId);
            }
            try {
                if (ConversationActivity.isDebug())
                    Log.v("ConversationActivity",
                            " cancelAttachmentBasedonState IMAGE_ATTACHMENT view = "
                                    + holder.soundImageView);
                if (ConversationActivity.isDebug())
                    Log.v("ConversationActivity",
                            " cancelAttachmentBasedonState IMAGE_ATTACHMENT view = "
                                    + holder.soundImageView);
                avatarStore.cancelImageLoad(holder.soundImageView);
            } catch (AvatarCustomizeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewHolderUpdate(ConversationViewHolder holder, int status) {

        // The media record for the download is built from the holder, with the status passed in.
        final QugoDownloadedMedia media = new QugoDownloadedMedia();
        media.set_media_url(holder.imgUri);
        media.set_conversation_id(holder.conversationId);
        media.set_contact_topic(contact.getContact_pub_topic());
        media.set_group_member_pub_topic(holder.senderPubTopic);
        media.set_status(status);
        media.set_download_time(holder.downloadedMediaTime);

        if (avatarStore == null) {
            initAvatarStore();
        }

        // A new downloader is created for every call and replaces the previous one in
        // imageDownloader.
        imageDownloader = new ConversationImageDownloader(this, contact, avatarStore);
        imageDownloader.downloadImage(media, holder);

        if (ConversationActivity.isDebug()) {
            Log.e("ConversationActivity", "startDownLoadingImage ");
        }

    }

    /**
     * posts a message to the handler to send the message later, when the
     * message sender is not ready yet.
     *
     * @param messageParams message details.
     * @param delay         time in ms.
     */
    void postSendDelayed(final OutgoingMessageParams messageParams, int delay) {

        final Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.SEND_DELAYED_MESSAGE.ordinal();
        // Setting what to the type ordinal lets all pending delayed sends be removed together.
        msg.what = ConversationMessageType.SEND_DELAYED_MESSAGE.ordinal();
        msg.obj = messageParams;
        // The handler receives the params after 200 ms.
        handler.sendMessageDelayed(msg, 200L);
    }

    /**
     * method to pass the message details to the message sender.
     *
     * @param messageParams message details.
     * @param text          avatar string of the message or <code>null</code>.
     * @param comic         flag passed to the message sender.
     */
    @Override
    public void setAttachment(final OutgoingMessageParams messageParams,
                              String text, boolean comic) {
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " sendMessage messageSender = "
                    + messageSender + " messageParam = " + messageParams);
        }

        // Sending ends any running selection first.
        if (actionMode != null) {
            actionMode.finish();
        }

        // Without a sender the params are re-posted and arrive again 200 ms later.
        if (messageSender == null) {
            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity",
                        " sendMessage messageSender = NULL , group query not completed..so send message later");
            }
            postSendDelayed(messageParams, 200);

        } else {
            // The topic and group flag are filled in here, so callers never set them.
            messageParams.contactTopic = contact.getContact_pub_topic();
            messageParams.isGroup = ContactTypes.isGroupMember(contact);
            messageSender.onMessageParamsReady(messageParams, text, comic);

            // Event tracking depends on the label: text with an animation is tracked with the
            // animation name plus ".mobiAnim", text alone, contacts, images and voice each have
            // their own event.
            if (messageParams.getAttachmentLabel() == "No Attachement") {
                if (messageParams.animationName != null
                        && messageParams.animationName != "") {
                    QugoEventTracker.trackAnimationSent((QugoApplication) getApplication(),
                            messageParams.animationName + ".mobiAnim");
                } else {
                    QugoEventTracker.trackTextSent((QugoApplication) getApplication());
                }
            } else if (messageParams.getAttachmentLabel() == "Contact Attachment") {
                QugoEventTracker.trackContactSent((QugoApplication) getApplication());

            } else if (messageParams.getAttachmentLabel() == "Image Attachment") {
                QugoEventTracker.trackImageSent((QugoApplication) getApplication());

            } else if (messageParams.getAttachmentLabel() == "Voice") {
                String animationName = messageParams.animationName != null
                        && messageParams.animationName != "" ? messageParams.animationName : null;
                QugoEventTracker.trackVoiceWithAnimationSent((QugoApplication) getApplication(),
                        animationName);
            }

        }

    }

    @Override
    public void setPlaybackEnabledFlag(boolean status) {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onPreviewStop = ");
        // With playback enabled the edit area's send action runs before the loader releases its
        // resources.
        if (status) {
            ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                    .findFragmentById(R.id.conversation_edit_area_fragment);

            if (eaf != null) {
                eaf.onSendClicked();
            }
        }
        listLoader.releaseResources();
    }

    /**
     * queries the forwarded conversations from the db.
     *
     * @param conversationIds conversation ids.
     */
    protected void queryForwardedConversations(String[] conversationIds) {
        try {
            if (ConversationActivity.isDebug())
                Log.v("ConversationActivity", " queryForwaredConversationsfromDB conversation_ids = "
                        + conversationIds.length);

            logConversationIds(conversationIds);
            // The returned token is kept in multipleConversationId, readable through
            // getMultipleConversationId.
            multipleConversationId = dbHelper.queryMultipleConversationById(dbRequestContext,
                    conversationIds);

        } catch (QugoDbException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewStart() {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onPreviewStart = ");
    }

    /**
     * posts a message to the handler to play the last item.
     */
    public void postPlayLastItem(int conversationId) {
        // Any pending request is dropped first, so within 250 ms only the latest id plays: posting
        // id 7 and then id 9 100 ms later plays only 9.
        handler.removeMessages(ConversationMessageType.PLAY_LAST_ITEM.ordinal());
        Message msg = Message.obtain();
        msg.arg1 = ConversationMessageType.PLAY_LAST_ITEM.ordinal();
        msg.what = ConversationMessageType.PLAY_LAST_ITEM.ordinal();
        msg.arg2 = conversationId;
        handler.sendMessageDelayed(msg, 250L);
    }

    public void onAttachmentUploadState(int conversationId, int state) {
        // Only state 1 is handled: the row is reset to SHOW_NONE and its upload state forgotten.
        if (1 == state) {
            updateAttachmentState(conversationId, DisplayState.SHOW_NONE.ordinal());
            listLoader.getAdapter().notifyDataSetChanged();
            uploadingStates.remove(conversationId);
        }
    }

    /**
     * shows the progress of an attachment on its visible view.
     */
    public void setProgressOnAttachment(int conversationId, int progress, boolean indeterminate) {
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " setProgressonAttachment conversation_id = " + conversationId
                    + "Progress =" + progress);
        }
        // Only a row currently on screen is changed.
        View targetView = findViewForConversation(conversationId);
        int stage = getAttachmentState(conversationId).ordinal();
        if ((stage != UploadStage.COMPRESSING.ordinal() || stage != UploadStage.UPLOADING.ordinal())
                && targetView != null) {
            ImageView downloadImage = (ImageView) targetView.findViewById(R.id.conversation_download_imgView);
            if (downloadImage != null) {
                downloadImage.setVisibility(View.GONE);
            }
            ImageView retryImage = (ImageView) targetView.findViewById(R.id.conversation_retry_progresbar);
            if (retryImage != null) {
                retryImage.setVisibility(View.GONE);
            }
            ProgressBar busySpinner = (ProgressBar) targetView.findViewById(R.id.conversation_busy_spinner);
            // A determinate update shows the secondary-theme ring at the given progress; an
            // indeterminate one swaps in the animated drawable.
            if (!indeterminate) {
                if (busySpinner != null) {
                    busySpinner.setVisibility(View.VISIBLE);
                    busySpinner.setIndeterminate(false);
                    busySpinner.setIndeterminateDrawable(null);
                    busySpinner.setProgressDrawable(getResources()
                            .getDrawable(R.drawable.progressbar_theme_secondary_circle));
                    busySpinner.setProgress(progress);
                }
            } else {
                busySpinner.setVisibility(View.VISIBLE);
                busySpinner.setIndeterminate(true);
                Drawable animationDrawable = getResources()
                        .getDrawable(R.drawable.conversation_indeterminate_progressbar);
                Drawable standardBg = busySpinner.getProgressDrawable();
                Drawable icon = busySpinner.getIndeterminateDrawable();
                if (standardBg != null) {
                    animationDrawable.setBounds(standardBg.getBounds());
                }
                // The indeterminate drawable's bounds are applied last and win when both exist.
                if (icon != null) {
                    animationDrawable.setBounds(icon.getBounds());
                }
                busySpinner.setIndeterminateDrawable(animationDrawable);
                busySpinner.setProgressDrawable(null);
            }
        }
    }

    /**
     * Handles an incoming single image share.
     */
    void handleSendImage(Intent intent) {
        // The stream uri is URL-decoded as UTF-8 before parsing; a decoding failure sends nothing.
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String url;
            try {
                url = URLDecoder.decode(imageUri.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = null;
            }
            if (url != null) {
                Uri finalUri = Uri.parse(url);
                initAvatarStore();
                uploadImage(finalUri, getContentResolver(), null);
            }
        }
    }

    public void sendImageAttachment(String url, long time) {
        MessagePool pool = MessagePoolProvider.getInstance();
        // A null url is ignored and no pooled params are taken.
        if (url != null) {
            final OutgoingMessageParams message = pool.obtainDetails();
            if (ConversationActivity.isDebug()) {
                Log.d("ConversationActivity", "URL = " + url);
                Log.d("ConversationActivity", "Time = " + time);
            }
            message.setAttachedImageName(url);
            message.setAttachmentLabel("Image Attachment");
            message.setTime(time);
            setAttachment(message, null, false);
        }
    }

    /**
     * posts a message to the handler to start the preview.
     */
    void postStartPreview(String packId, String animId) {
        // This flag must be set before the delayed START_PREVIEW message arrives, because
        // showPreviewDialog checks it.
        previewShowing = true;
        listLoader.pauseAdapter();
        Message msg = handler.obtainMessage();
        msg.arg1 = ConversationMessageType.START_PREVIEW.ordinal();
        msg.obj = animId;
        Bundle bundle = new Bundle();
        bundle.putString(animIdKey, animId);
        bundle.putString(packIdKey, packId);
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " bundle = " + bundle);
        msg.obj = bundle;
        handler.sendMessageDelayed(msg, 250L);
    }

    /**
     * opens the comic strip creation for the selected conversations.
     */
    public void launchComicStripGeneration(ArrayList<Integer> comicIds) {
        // Requires an active action mode; finishing it ends the selection before the comic screen
        // opens.
        actionMode.finish();
        setSelectionEnabled(false);
        this.selectedComicIds = comicIds;
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity",
                    "launchComicStripGeneration selectedConversationForComicStrip.size():"
                            + this.selectedComicIds.size());
        }
        if (listLoader != null) {
            listLoader.resumeAdapter();
        }
        Intent intent = new Intent(this, ComicCreationActivity.class);
        // The selected ids travel as an integer list under the activity-qualified extra key.
        intent.putIntegerArrayListExtra("com.welvatix.qugo.conversation.ConversationActivity.SELECTED_CONVERSATION_COMIC",
                this.selectedComicIds);
        startActivity(intent);
    }

    @Override
    public void onPreviewFocusRemoved(boolean focused) {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onPreviewWindowFousRemoved = ");
        // Losing preview focus restores the edit area to its default state.
        if (!focused) {
            ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                    .findFragmentById(R.id.conversation_edit_area_fragment);
            if (eaf != null) {
                ConversationEditAreaFragment.restoreEditAreaOf(eaf);
            }
        }
    }

    @Override
    public void onComplete() {
        ((QugoApplication) getApplication()).showReverifyAlert(this);
    }

    @Override
    public void hideRecordingViews() {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onAnimationSelect = ");
        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        // Forwards to the edit area fragment if it is present.
        if (eaf != null) {
            eaf.hideRecordingViews();
        }
    }

    /**
     * removes the pending message to play the last item.
     *
     * @param convId conversation id.
     */
    public void cancelPlayLastItem(int convId) {
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity",
                    " postMessageToCancelPlayLastItem CANCELLING!!!");
        }
        // Drops every pending PLAY_LAST_ITEM message whatever the conversation id.
        handler.removeMessages(ConversationMessageType.PLAY_LAST_ITEM
                .ordinal());
    }

    /**
     * method to update the attachment state.
     *
     * @param conversation_id conversation id for which attachment is to be updated.
     * @param value           {@link DisplayState} ordinal.
     */
    public void updateAttachmentState(final int conversation_id,
                                      final int value) {

        ((ConversationCursorAdapter) listLoader.getAdapter())
                .setDownloadUploadState(conversation_id, value);
        if (value == DisplayState.SHOW_NONE.ordinal()
                || value == DisplayState.SHOW_RETRY.ordinal()) {
            clearMessageNotification(conversation_id);
            hideBusySpinner(conversation_id);
        }

    }

    /**
     * pass parcelable arrayList containing uri of images.
     *
     * @param intent containing parameters.
     */
    void handleSendMultipleImages(Intent intent) {
        // New uris are appended to any existing queue, then the head of the queue is processed.
        if (pendingImageUris == null) {
            pendingImageUris = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else {
            ArrayList<Uri> tempUri = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            pendingImageUris.addAll(tempUri);
        }
        processPendingImages(pendingImageUris);
    }

    /**
     * flag for maintaining whether the activity is in foreground or not.
     *
     * @param isForeground
     */
    public void setForeground(boolean isForeground) {
        // Static, so the flag is shared by every instance of this activity.
        foreground = isForeground;
    }

    @Override
    public QugoContact getContact() {
        return contact;
    }

    public void clearMessageNotification(int id) {
        QugoApplication application = (QugoApplication) getApplication();
        if (application != null) {
            // Removes the application's entry for this conversation id.
            application.removeConversationAnim(id);
        }
    }

    public void cancelVideoUpload(int conversationId, int attachmentState) {
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " cancelVideoUpload atatchmentState = " + attachmentState);
        }
        if (messageSender != null) {
            // Only the compressing and uploading stages can be cancelled; other stages are
            // ignored.
            if (attachmentState == UploadStage.COMPRESSING.ordinal()) {
                messageSender.cancelCompression(conversationId);
            } else if (attachmentState == UploadStage.UPLOADING.ordinal()) {
                messageSender.cancelUpload(conversationId);
            }
        }
    }

    /**
     * dismiss dialog for recorder
     *
     * @return true if the recorder was shown
     */
    public boolean dismissRecorder(boolean resume) {
        boolean returnFlag;
        if (recorderDialog != null) {
            // stopRecorder needs recorderDialog to be non-null to clear the recorded file, so the
            // field is nulled only afterwards.
            recorderDialog.dismiss();
            recorderDialog.cancelRecording();
            stopRecorder();
            recorderDialog = null;
            returnFlag = true;
        } else {
            returnFlag = false;
        }
        return returnFlag;
    }

    @Override
    public void onFinished() {

        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        // Starts the record timer on the edit area if the fragment is present.
        if (eaf != null) {
            eaf.startRecordTimer();
        }

    }

    public void setEditAreaEnabled(boolean cursorVisible) {
        if (ConversationActivity.isDebug())
            Log.v("ConversationActivity", " onAnimationSelect = ");

        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        // Sets the cursor visibility of the edit area if the fragment is present.
        if (eaf != null) {
            eaf.setCursorVisible(cursorVisible);
        }
    }

    /**
     * method to check whether the concerned animation is downloading or not.
     *
     * @param conv_id conversation id of the concerned conversation.
     */
    public boolean isConversationDownloading(int conv_id) {

        QugoApplication application = (QugoApplication) getApplication();
        // Asks the application whether it holds an entry for this conversation.
        return application != null ? application.hasConversationAnim(conv_id) : false;
    }

    @Override
    public void startCamera() {
        // The photo comes back under request code 1001.
        startActivityForResult(new Intent(this, TakePhotoActivity.class), 1001);
    }

    public void notifyConversationSeen(final int conv_id) {
        setActiveConversation(conv_id);
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public void openGallery() {
        Intent intent = new Intent(getApplicationContext(), QugoGalleryActivity.class);
        // The gallery receives the contact topic and returns under request code 1000.
        intent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC",
                getContact().getContact_pub_topic());
        startActivityForResult(intent, 1000);
    }

    public void cancelUpload(int conversationId) {
        if (messageSender != null) {
            messageSender.cancelUpload(conversationId);
        }
    }

    @Override
    public void pickContact() {
        // The picked contact returns under request code 2001, which then opens the attachment
        // sender.
        startActivityForResult(GenericIntents.createContactPickIntent(), 2001);
    }

    public void cancelAttachment(int conversationId) {
        // Cancels according to the current upload stage.
        cancelVideoUpload(conversationId, getAttachmentState(conversationId).ordinal());
    }

    @Override
    public void onBlockToggled() {
        // The settings dialog is closed before the toggle shows the progress dialog.
        dismissChannelSettingDialog();
        toggleChannelBlock();
    }

    @Override
    public void onNotificationToggled() {
        // Same order as onBlockToggled, for the notification setting.
        dismissChannelSettingDialog();
        toggleContactNotification();
    }

    public boolean isForeground() {
        // Static flag shared across instances, set in onResume or through setForeground.
        return foreground;
    }

    /**
     * method to show attachment dialog on user click of attach option.
     */
    void showAttachmentDialog() {

        // An earlier attachment dialog under the same tag is removed first.
        Fragment prev = getFragmentManager().findFragmentByTag("attachment");

        if (prev != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commit();
        }

        if (attachmentDialog == null) {
            attachmentDialog = new AttachmentDialogFragment();
        }
        attachmentDialog.show(getFragmentManager(), "attachment");

    }

    /**
     * handles a click on the attachment button of the action bar.
     */
    public void onAttachmentButtonClicked() {
        // Channels open their settings; a blocked group member gets an alert with only Cancel, a
        // blocked contact an alert with OK and Cancel, and everyone else the attachment dialog.
        // The edit area panel is closed on every non-channel path.
        if (ContactTypes.isChannel(contact)) {
            showChannelSettingDialog();
        } else {
            if (getStatus() == ContactTypes.TYPE_BLOCKED_GROUP) {
                setSelected(R.string.not_member_group, false);
            } else if (getStatus() == ContactTypes.TYPE_BLOCKED) {
                setSelected(R.string.contacts_un_block, true);
            } else {
                showAttachmentDialog();
            }
            ((ConversationEditAreaFragment) getFragmentManager()
                    .findFragmentById(R.id.conversation_edit_area_fragment)).dismissPanel();
        }
    }

    void showChannelSettingDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag("channelSetting");
        if (prev != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commit();
        }
        if (channelSettingDialog == null) {
            channelSettingDialog = new ChannelSettingDialogFragment();
        }
        Bundle bundle = new Bundle();
        // The dialog receives the current contact state and notification flag as arguments.
        bundle.putInt("contactState", contact.getContact_state());
        bundle.putBoolean("contactNotificationState", contact.isContactNotificationEnabled());
        channelSettingDialog.setArguments(bundle);
        channelSettingDialog.show(getFragmentManager(), "channelSetting");
    }

    void dismissChannelSettingDialog() {
        if (channelSettingDialog != null) {
            // Does nothing if the dialog was never created.
            channelSettingDialog.closeDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ConversationActivity.isDebug()) {
            Log.d("Conversation Activity", "onActivityResult requestCode "
                    + requestCode + "resultCode " + resultCode);
            if (data == null)
                Log.d("Conversation Activity", "onActivityResult Data ==NUll");
            else
                Log.d("Conversation Activity", "onActivityResult Data "
                        + data.getData());
        }

        // Only successful results are handled; cancelled pickers do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000: {

                    if (ConversationActivity.isDebug()) {
                        Log.d("ConversationActivity",
                                "Gallery Intent received in OnActivityResult Method with data "
                                        + data);
                    }
                    if (data != null) {
                        String action = data.getAction();
                        String type = data.getType();
                        if (type != null) {
                            // Gallery results are dispatched by mime type and action, as in
                            // handleIncomingIntent: one or more images are uploaded, a video opens
                            // the editor.
                            if (type.startsWith("image/")) {
                                if (Intent.ACTION_SEND.equals(action)
                                        && type != null) {
                                    if (ConversationActivity.isDebug())
                                        Log.d("ConversationActivity", "Send single image intent received");
                                    handleSendImage(data);
                                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                                        && type != null) {
                                    if (ConversationActivity.isDebug())
                                        Log.d("ConversationActivity", "Send multiple image intent received");
                                    handleSendMultipleImages(data);
                                }
                            } else if (type.startsWith("video/")) {
                                startVideoEditor((Uri) data.getParcelableExtra(Intent.EXTRA_STREAM));
                            }
                        }
                    }
                    break;
                }
                case 1001:
                    if (data != null) {
                        ImageSize size = BitmapUtils.computeImageSizeFromUri(this,
                                data.getData());
                        if (size != null && ConversationActivity.isDebug()) {
                            Log.v("ConversationActivity", " Image size computed width = "
                                    + size.getWidth() + " height = "
                                    + size.getHeight());
                        }
                        // The store is refreshed from the application before the camera photo is
                        // uploaded.
                        initAvatarStore();
                        uploadImage(data.getData(), getContentResolver(), null);
                    }
                    break;
                case 1003:
                    if (data != null) {
                        // The returned video uri opens the editor, whose result comes back as
                        // 3001.
                        startVideoEditor(data.getData());
                    }
                    break;
                case 1500:
                    // The group profile can ask this screen to close through the UserExited extra.
                    if (data.getBooleanExtra("UserExited", false)) {
                        finish();
                    }
                    break;
                case 2001: {
                    // The contact id is the last numeric segment of the returned uri, e.g. a uri
                    // ending in /42 gives 42.
                    long contactID = ContentUris.parseId(data.getData());
                    Intent pickContactIntent = new Intent(getBaseContext(), ContactAttachmentSenderActivity.class);
                    pickContactIntent.putExtra("Selected Contact ID", contactID);
                    startActivityForResult(pickContactIntent, 2002);
                    break;
                }
                case 2002: {
                    // The contact JSON is sent as the attachment's thumbnail bytes, encoded as
                    // UTF-8.
                    String json = data.getStringExtra("Contact Attachment Json");
                    if (json != null) {
                        byte[] contactJsonBytes;
                        try {
                            contactJsonBytes = json.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            if (ConversationActivity.isDebug()) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        MessagePool pool = MessagePoolProvider.getInstance();
                        if (contactJsonBytes != null) {
                            final OutgoingMessageParams message = pool.obtainDetails();
                            if (ConversationActivity.isDebug())
                                Log.d("ConversationActivity",
                                        "contact being attached : "
                                                + contactJsonBytes + " length:" + contactJsonBytes.length);

                            message.setAttachmentLabel("Contact Attachment");
                            message.setThumbnailBytes(contactJsonBytes);
                            setAttachment(message, null, false);
                        }
                    }
                    break;
                }
                case 3001:

                    if (data != null) {

                        Uri uri = data.getData();
                        if (uri != null) {

                            // The editor returns seven strings in fixed order: width, height,
                            // rotation, bitrate, start, end and path; e.g. "640", "480", "90",
                            // "1000000", "0", "5000" and a path give a 640×480 video rotated 90
                            // from 0 to 5000.
                            ArrayList<String> videoConfigs = data.getStringArrayListExtra("outputVideoParams");
                            int width = Integer.parseInt(videoConfigs.get(0));
                            int height = Integer.parseInt(videoConfigs.get(1));
                            int rotation = Integer.parseInt(videoConfigs.get(2));
                            int bitrate = Integer.parseInt(videoConfigs.get(3));
                            sendVideoMessage(uri, width, height, rotation, Long.parseLong(videoConfigs.get(4)),
                                    Long.parseLong(videoConfigs.get(5)), bitrate, videoConfigs.get(6));
                        }

                    }
                    break;
                default:
                    break;

            }

        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes an open recorder; otherwise the edit area is restored
        // and the main screen opened.
        if (!dismissRecorder(true)) {
            super.onBackPressed();
            ConversationEditAreaFragment.restoreEditAreaOf((ConversationEditAreaFragment) getFragmentManager()
                    .findFragmentById(R.id.conversation_edit_area_fragment));
            returnToMainScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // clear the notification arrived before with this ID
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(11115);

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " onCreate = " + savedInstanceState);
        }
        // The custom action bar layout must be set here, because updateActionBar looks up its
        // views later.
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.conversation_custom_title);
        setContentView(R.layout.conversation_activity);
        listView = (ListView) findViewById(R.id.ego_conversation_list);
        listView.setDivider(null);

        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        listParent = (RelativeLayout) findViewById(R.id.list_parent);

        attachmentFaker = (ImageView) listParent
                .findViewById(R.id.attachment_faker);

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " conversationListView = "
                    + listView);
        }

        dbHelper = ((QugoApplication) getApplication())
                .getDbHelper();

        final Bundle bundle = getIntent().getExtras();
        final String action = getIntent().getAction();
        // A VIEW intent supplies the topic in the DATA1 column of the first row of the queried
        // uri.
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
            Uri data = getIntent().getData();
            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity", " onCreate uri = " + data);
            }
            Cursor managedQuery = managedQuery(getIntent().getData(), null,
                    null, null, null);

            if (managedQuery.moveToNext()) {
                contactTopic = managedQuery
                        .getString(managedQuery
                                .getColumnIndex("DATA1"));
                if (ConversationActivity.isDebug()) {
                    Log.v("ConversationActivity",
                            " onCreate from uri contactTopic = "
                                    + contactTopic);
                }

            }
        } else if (bundle != null) {
            // The topic comes from the activity-qualified extra key.
            contactTopic = bundle
                    .getString("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC");

            // After recreation, the saved state is preferred over the launch extras, so forwarding
            // and queued images are not repeated or lost.
            if (savedInstanceState != null) {
                forwardedConversations = savedInstanceState
                        .getStringArray("forwarded_conversations");
                forwardHandled = savedInstanceState
                        .getBoolean("INTENT_FORWARD");
                pendingImageUris = savedInstanceState
                        .getParcelableArrayList("multiple_images_url");
            } else {
                forwardedConversations = bundle
                        .getStringArray("forwarded_conversations");
                forwardHandled = bundle.getBoolean(
                        "INTENT_FORWARD", false);
            }

            if (ConversationActivity.isDebug()) {
                Log.v("ConversationActivity", " onCreate contactTopic = "
                        + contactTopic);
            }

        }

        // The pack observers live from onCreate to onDestroy, while the group observer and the
        // receiver are tied to onStart and onStop.
        getContentResolver().registerContentObserver(packDeletedUri, false,
                packDeletedObserver);
        getContentResolver().registerContentObserver(packHiddenUri, false,
                packHiddenObserver);

        ((QugoApplication) getApplication()).ensureAttachmentLoader();
    }

    @Override
    protected void onDestroy() {
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " onDestroy = ");
        }

        dismissProgressDialog();
        progressDialog = null;
        // Dropping every queued message and callback keeps delayed posts, such as a pending send
        // or progress update, from reaching a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);
        if (eaf != null) {
            eaf.setPanelOpen(false);
        }

        getContentResolver().unregisterContentObserver(packDeletedObserver);
        getContentResolver().unregisterContentObserver(packHiddenObserver);

        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // Any open recorder is closed on every click.
        dismissRecorder(false);
        // Outside an action mode only the callback's mode is reset; inside one, a click toggles
        // the item when selection is enabled and something is already selected.
        if (actionMode == null && actionModeCallback != null) {
            actionModeCallback.setActivityMode(false, MODE_CLICK);
        } else {
            if (isActionModeSelecting()
                    && getSelectionCount() > 0) {
                onListItemSelect(view);
            }
            if (actionModeCallback != null) {
                actionModeCallback.setActivityMode(true, MODE_CLICK);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                   final int position, final long id) {
        boolean handled = false;
        // A long press that closes the recorder does nothing else and reports the event as not
        // handled.
        if (!dismissRecorder(false)) {
            onListItemSelect(view);
            if (actionModeCallback != null) {
                actionModeCallback.setActivityMode(true, MODE_LONG_PRESS);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * toggles the selection of a list item and starts or finishes the
     * {@link android.view.ActionMode}.
     *
     * @param view the selected list item.
     */
    public void onListItemSelect(View view) {
        if (!dismissRecorder(false)) {
            ConversationCursorAdapter mListAdapter = (ConversationCursorAdapter) listLoader
                    .getAdapter();
            // Toggles the row first; the adapter's selected count then decides whether to start,
            // refresh or finish the action mode.
            mListAdapter.toggleSelection(view);
            boolean selected = mListAdapter.getSelectedCount() > 0;

            if (selected && actionMode == null) {
                actionModeCallback = new ConversationSelectionCallback(this);
                if (view != null) {
                    actionModeCallback.onItemSelected(view);
                }
                actionMode = startActionMode(actionModeCallback);

                if (actionModeCustomView == null) {
                    actionModeCustomView = getLayoutInflater().inflate(
                            R.layout.conversation_action_mode_custom_title, null);
                    View doneActionBar = actionModeCustomView
                            .findViewById(R.id.actionmode_custom_bar);

                    doneActionBar.setOnClickListener(actionBarClickListener);

                    actionMode.setCustomView(actionModeCustomView);

                }
            } else if (selected && actionMode != null) {
                // When the callback rejects the item, the toggle is undone so the adapter and the
                // callback agree.
                if (view != null && !actionModeCallback.onItemSelected(view)) {
                    mListAdapter.toggleSelection(view);
                }
                actionMode.invalidate();
            } else if (!selected && actionMode != null) {
                actionMode.finish();
                setSelectionEnabled(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " onPause = ");
        }
        // Leaving the screen marks the topic's conversations as read through decrementUnreadCount.
        decrementUnreadCount(createUnreadBundle(contactTopic));
        if (listLoader != null) {
            listLoader.setPlaybackEnabled(true);
        }
        ((QugoApplication) getApplication())
                .setCurrentTopic((String) null);

        if (contact != null && !ContactTypes.isGroupMember(contact)) {
            ((QugoApplication) getApplication()).stopOnlineStatusQuery(contact.getContact_pub_topic());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " onResume = ");
        }

        // The online status query restarts here only when the list already exists; the first start
        // is made by initializeListAndUpdateUI.
        if (listLoader != null) {
            listLoader.startAdapter();
            if (contact != null
                    && !ContactTypes.isGroupMember(contact)
                    && user.getUser_status_online_enabled() < 2) {
                if (ConversationActivity.isDebug()) {
                    Log.v("ConversationActivity",
                            " onResume = startOnlineStatusQuery ");
                }
                ((QugoApplication) getApplication())
                        .startOnlineStatusQuery((TopicTimestampListener) this, contact.getContact_pub_topic());
            }

        }
        ((QugoApplication) getApplication()).setCurrentTopic(contactTopic);
        foreground = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys mirror the ones onCreate reads back from the saved state.
        outState.putStringArray("forwarded_conversations", forwardedConversations);
        if (ConversationActivity.isDebug()) {
            Log.d("ConversationActivity", "Foward Hanlded =" + forwardedConversations);
        }
        outState.putBoolean("INTENT_FORWARD", forwardHandled);
        outState.putParcelableArrayList("multiple_images_url", pendingImageUris);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " onStart  calling register user ");
        }

        final QugoApplication application = (QugoApplication) getApplication();
        // Registering the user listener leads to onUserLoaded, which starts the contact lookup.
        application.registerUserListener(this, this);
        registerNotificationReceiver();

        if (listLoader != null) {
            listLoader.attachAdapter();
            listLoader.getAdapter().notifyDataSetChanged();
        }

        registerContactObserver();

        if (contactTopic != null) {
            application.dispatchTopicChange(contactTopic);
        }

        ConversationEditAreaFragment eaf = (ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment);

        // A stored draft for the topic is consumed and placed into the edit area when it is not
        // empty.
        String draft = application.consumePreference(contactTopic);
        if (draft != null && !draft.isEmpty()) {
            eaf.setInputText(draft);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (ConversationActivity.isDebug()) {
            Log.v("ConversationActivity", " onStop = ");
        }

        unregisterContactObserver();
        unregisterNotificationReceiver();

        if (listLoader != null) {
            listLoader.resumeAdapter();
        }

        // The current input is saved as a draft under the topic, which onStart consumes on the
        // next start.
        String draft = ((ConversationEditAreaFragment) getFragmentManager()
                .findFragmentById(R.id.conversation_edit_area_fragment)).getInputText();
        QugoApplication application = (QugoApplication) getApplication();
        if (application != null && contactTopic != null && draft != null) {
            application.savePreference(contactTopic, draft);
        }

        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * in case the user presses Home button from the conversation activity then
     * the keyboard has to be closed.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home also closes the keyboard.
        KeyboardUtils.hideKeyboard(this);
    }

    public void openGroupProfile() {
        Intent i = new Intent(this, GroupProfileActivity.class);
        i.putExtra("groupTopic", contact.getContact_pub_topic());
        // Request code 1500; the result can finish this screen through the UserExited extra.
        startActivityForResult(i, 1500);

    }

    /**
     * method to stop recorder
     */
    void stopRecorder() {
        if (recorderDialog != null) {
            // Clears the recorded file while the dialog still exists.
            recorderDialog.clearRecordedFile();
        }
    }

    /**
     * @return hashed string of recorded file name
     */
    String getRecorderText() {
        // Returns the dialog's hash of the recorded file, or null without a recorder.
        return recorderDialog != null ? recorderDialog.getRecordedFileHash()
                : null;
    }

    void pauseRecorder() {
        if (recorderDialog != null) {
            // Forwards to the recorder dialog's onSelect.
            recorderDialog.onSelect();
        }
    }

    /**
     * method to check whether recorder is visible or not.
     */
    boolean isRecorderVisible() {
        // False when no recorder dialog exists.
        return recorderDialog != null ? recorderDialog.isVisible() : false;
    }

    void resumeRecorder() {
        if (recorderDialog != null) {
            // Forwards to the recorder dialog's stopRecording.
            recorderDialog.stopRecording();
        }
    }

    /**
     * wrapper method to post a CONFIG_STATE message to the handler.
     */
    public void postConfigState() {
        // The message is sent at once, with only arg1 naming CONFIG_STATE.
        Message msg = handler.obtainMessage();
        msg.arg1 = ConversationMessageType.CONFIG_STATE
                .ordinal();
        handler.sendMessage(msg);
    }

    public boolean isPreviewVisible() {
        // False when no preview dialog was ever created.
        return previewDialog != null && previewDialog.isVisible();
    }

    public boolean isDraftPending() {
        return draftFlag;
    }

    public int getUnreadCount() {
        return pendingCount;
    }

    /**
     * method to unblock contact in the db.
     */
    public void setContactUnblocked() {

        try {
            // The returned token is kept in contactUpdateToken so the completion can be matched.
            contactUpdateToken = dbHelper.setContactUnblocked(dbRequestContext,
                    contact.getContact_pub_topic());

        } catch (QugoDbException e) {

            if (ConversationActivity.isDebug()) {
                e.printStackTrace();
            }
        }
    }

}
