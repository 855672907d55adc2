/*
 * Lets the user pick contacts for a new group and then create the group through ApiClient.
 * onAttach reads the group name, default bitmap and avatar name from the host activity. onCreate
 * then either starts avatar generation through a bound service or starts a crop of the host's
 * picked image URI. Selected contacts are held in SelectedContactAdapter, which the search field's
 * suggestion adapter is also given, and touching the field's right drawable opens
 * ContactsListFragment. The create menu item shows a progress dialog and creates the group once
 * the avatar is ready, otherwise posting a delayed CREATE_GROUP message to uiHandler. Database
 * calls go through dbHelper with dbListener as callback, and the static accessors at the end
 * expose this fragment's state to other classes.
 */
package com.welvatix.qugo.group;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTaskAnimation;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.EncryptionUtils;
import unnamed.BitmapUtils;
import unnamed.SyncStateListener;
import unnamed.MessagePool;
import unnamed.MessagePoolProvider;
import unnamed.MessageCodec;
import unnamed.CodecFactory;
import unnamed.ContactSuggestionAdapter;
import unnamed.GroupSelectionDbListener;
import unnamed.ProfileImageEditor;
import unnamed.GroupCreateHandler;
import unnamed.GroupCreateCallback;
import unnamed.GroupAction;
import unnamed.CropImageTask;
import unnamed.ImageGenerationHandler;
import unnamed.SelectedContactAdapter;
import unnamed.PubTopicRemovalListener;
import unnamed.ApiClient;
import unnamed.ImageGenerationServiceConnectionHelper;
import unnamed.AvatarCustomizer;

public class GroupContactSelectionFragment extends Fragment implements
        SyncStateListener, PubTopicRemovalListener {
    ArrayList<String> selectedTopics = new ArrayList<String>();
    private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();
    /**
     * True when the feature flag is on or when debug is enabled, so debug builds turn the feature
     * on regardless of the flag.
     */
    private static final boolean newGroupSupported = FeatureFlags.isNewGroupSupported()
            || debugEnabled;
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Single toast slot: each toast method cancels the one stored here before showing a new one,
     * so only the latest message is visible.
     */
    private Toast toast;
    private AutoCompleteTextView searchView;
    private Drawable[] compoundDrawables;
    /**
     * Host activity cast in onAttach. It supplies the group name, default bitmap, avatar name,
     * picked image URI, current user, thumbnail bounds and picked numbers, and it receives the
     * picker's topic set and removed topics.
     */
    private ProfileImageEditor host;

    private GroupCreateCallback sessionHelper = null;

    private QugoDbQueryHelper dbHelper = null;
    private GroupSelectionDbListener dbListener = null;
    AvatarCustomizer sessionCache = null;

    // string Information for this group
    private String groupTopic = null;
    /**
     * Name passed to the avatar animation. When it is non-null, onCreate chooses generated-avatar
     * mode.
     */
    private String avatarPath;

    /**
     * Host bitmap sent as the second JPEG in createGroupNow. It must be null or non-null together
     * with avatarBitmap, or no request is made.
     */
    private Bitmap defaultAvatar = null;
    /**
     * Result of avatar generation, cropped to the host's thumbnail bounds, or set from outside
     * through setAvatarBitmap. It is null after an out-of-memory decode.
     */
    private Bitmap avatarBitmap = null;

    // Pub Topics of the initially selected contacts
    private ArrayList<String> initialContacts = null;
    /**
     * Set only after a generated avatar decodes. createGroup waits on it while useAvatarImage is
     * true.
     */
    private boolean imageLoaded;

    // UI References
    ProgressDialog progressDialog = null;
    LinearLayout rootLayout = null;
    public SelectedContactAdapter contactAdapter;

    ListView contactListView;
    /**
     * Created on first use by openContactPicker and reused on later opens.
     */
    private ContactsListFragment contactsListFragment = null;

    private int fragmentId = -1;

    // Add Contact + Autocompletion
    ContactSuggestionAdapter autoCompleteAdapter = null;

    /**
     * Return value of ApiClient.createGroup. The value -100 triggers the network toast and is then
     * reset to -1.
     */
    private int createResult = -1;
    private int lastResultCode = -1;
    /**
     * Checked by isReady while a crop task exists, and nothing in this class sets it. Until it is
     * true, createGroup posts a retry instead of creating.
     */
    public boolean ready = false;

    // ImageCropping Utilities
    private CropImageTask uriLoadTask;

    // Markers for group avatar generation
    private ImageGenerationServiceConnectionHelper imageGenerator = null;
    private ImageGenerationHandler imageGenerationCallback = null;
    /**
     * The single generation task submitted by startImageGeneration, also exposed through
     * getImageTask.
     */
    private ImageGenerationServiceTask imageTask = null;
    
    /**
     * Raw image bytes that loadAvatarImage decodes when success is true. Nothing in this class
     * assigns them.
     */
    public byte[] imageBytes = null;

    // UI Thread message post handler
    private final GroupCreateHandler uiHandler = new GroupCreateHandler(this);
    // Whether the group icon is generated from the avatar
    private boolean useAvatarImage = false;
    /**
     * Row id returned by insertConversation, -1 until then. It is also read and written through
     * the static conversation token accessors.
     */
    private int conversationId = -1;
    /**
     * Pool assigned in buildUpgradeMessage. storeMessage hands objects back to it, so it must be
     * set before storeMessage runs.
     */
    MessagePool messageFactory;
    public List<String> contactTopics = null;
    /**
     * Result of the batch insert in saveConversations. It stays -1 if contactTopics is null or the
     * insert throws.
     */
    public int insertedCount = -1;
    MessageCodec messageSerializer = CodecFactory.create(1);

    /**
     * Shows the progress dialog first, then creates the group at once or re-posts CREATE_GROUP
     * after delayMillis. It creates at once when no crop task was started and no avatar image is
     * generated, when the generated avatar has loaded, or when a picked image URI exists and
     * ready is set.
     */
    private void createGroup(long delayMillis) {
        // Shown again on every retry; showProgressDialog reuses the same dialog instance.
        showProgressDialog();

        if (uriLoadTask == null && !useAvatarImage) {
            this.createGroupNow();
        } else if (useAvatarImage && imageLoaded) {
            this.createGroupNow();
        } else if (host != null && host.getImageUri() != null
                && uriLoadTask != null && isReady()) {
            this.createGroupNow();
        } else {
            // Retry once the image is ready
            this.postUpdateMessage(delayMillis);
        }
    }

    /**
     * Returns every pooled part of the message to messageFactory, innermost first: each segment's
     * blob if present, the segment, the content, then the message. The message must not be used
     * afterwards, so this runs after encoding.
     */
    private void storeMessage(Message message) {
        Content content = message.getContent();
        for (Segment segment : content.getSegments()) {
            if (segment.getBlob() != null) {
                messageFactory.releaseBlob(segment.getBlob());
            }
            messageFactory.releaseSegment(segment);
        }
        messageFactory.releaseContent(content);
        messageFactory.releaseMessage(message);
    }

    /**
     * Inserts a conversation row for a newly created group contact, built from the contact's pub
     * topic and name and the current user. The returned id goes into conversationId. A database
     * error only prints the trace and closes the progress dialog, leaving conversationId
     * unchanged.
     */
    private void insertConversation(QugoContact contact) {
        QugoConversation conv = ConvertorUtils.buildCreatedConversation(
                getActivity(), contact.getContact_pub_topic(), getUser(),
                contact.getContact_name());
        try {
            conversationId = dbHelper.insertConversation(dbListener, conv);
        } catch (QugoDbException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    void setToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * Left empty; the subtitle is updated through showSelectedCount instead.
     */
    @Override
    public void onSelectionCountChanged(int state) {
    }

    /**
     * Binds the image-generation service and submits one task for the active user's avatar,
     * animated under name. The panel height is computed from width and the
     * avatar_sticker_aspect_ratio dimension, so the height argument does not affect it. For
     * example, width 300 with a ratio of 0.75 gives a panel 400 high.
     */
    private void startImageGeneration(String name, int width, int height) {
        this.imageGenerator = new ImageGenerationServiceConnectionHelper(
                getActivity());

        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.avatar_sticker_aspect_ratio, value,
                true);
        int panelHeight = (int) (width * 1.0f / value.getFloat());

        if (debugEnabled) {
            Log.d("GroupContactSelectionGragment", "width:" + width
                    + " height:" + panelHeight);
        }

        ImageGenerationServiceRegistration registration = new ImageGenerationServiceRegistration(
                width, panelHeight);
        imageGenerationCallback = new ImageGenerationHandler(this,
                getActivity());
        // The service is bound here, and loadAvatarImage unbinds it when the result arrives.
        imageGenerator.doBind(registration, imageGenerationCallback);

        QugoUser me = ((QugoApplication) getActivity().getApplication())
                .getActiveUser();
        // The task id is the current time in milliseconds as text. Category and avatar string come
        // from the application's active user, not from host.getQugoUser.
        imageTask = new ImageGenerationServiceTask(String.valueOf(System
                .currentTimeMillis()), me.getCustomized_avatar_category(),
                me.getUser_avatar_string());
        imageTask.addAnimation(new ImageGenerationServiceTaskAnimation(name,
                0.5f, false));
        imageGenerator.submitTask(imageTask);
    }

    private void setAutoCompleteAdapter(ContactSuggestionAdapter adapter) {
        if (searchView != null) {
            searchView.setAdapter(adapter);
            searchView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Handles the generation result. It unbinds the service first in every case, then on success
     * decodes imageBytes and crops them to the host's thumbnail rectangle. For example, bounds
     * from (10,20) to (110,120) give a 100 by 100 crop starting at x=10, y=20.
     */
    void loadAvatarImage(boolean success) {
        imageGenerator.doUnbind();
        if (success) {
            try {
                avatarBitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);
                if (host != null) {
                    Rect rect = host.getThumbnailBounds();
                    avatarBitmap = Bitmap.createBitmap(avatarBitmap,
                            rect.left, rect.top, rect.width(),
                            rect.height());
                    if (debugEnabled) {
                        Log.e("GroupContactSelectionGragment", "left="
                                + rect.left + "top=" + rect.top + "width="
                                + rect.width() + "height=" + rect.height());
                    }
                }
                imageLoaded = true;
            } catch (OutOfMemoryError err) {
                avatarBitmap = null;
                if (debugEnabled)
                    err.printStackTrace();
            }
        }
        // The toast also appears when success is false and no avatar bitmap exists from before.
        // createGroup then stops waiting for the generated avatar.
        if (avatarBitmap == null) {
            useAvatarImage = false;
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(activityRef.get(),R.string.file_cannot_be_opned, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Fills the selected_contacts format with count, so a count of 3 puts 3 into that string. A
     * count of 0 or less removes the subtitle.
     */
    void showSelectedCount(int count) {
        Activity activity = getActivity();
        ActionBar actionBar = activity.getActionBar();
        if (count > 0) {
            actionBar.setSubtitle(String.format(
                    activity.getString(R.string.selected_contacts), count));
        } else {
            actionBar.setSubtitle(null);
        }
    }

    /**
     * Queues a message whose arg1 is the CREATE_GROUP ordinal on uiHandler after delay
     * milliseconds. obtain() takes the message from the system pool.
     */
    private void postUpdateMessage(long delay) {
        if (debugEnabled)
            Log.v("GroupContactSelectionGragment", "postMessageToUpdateUI");
        android.os.Message outMessage = android.os.Message.obtain();
        outMessage.arg1 = (GroupAction.CREATE_GROUP.ordinal());
        uiHandler.sendMessageDelayed(outMessage, delay);
    }

    private void setInitialContactsIfPresent(ArrayList<String> contacts) {
        if (contacts != null) {
            setInitialContacts(contacts);
        }
    }

    /**
     * A true success means avatarPath is set, and generation starts at width 300. Otherwise a crop
     * task targeting 800 by 600 starts only if the host has an image URI. With neither, no task
     * exists and createGroup can create at once.
     */
    private void initAvatar(boolean success) {
        this.useAvatarImage = success;
        if (this.useAvatarImage) {
            this.startImageGeneration(avatarPath, 300, 400);
        } else {
            Uri imageUri = host.getImageUri();
            if (imageUri != null) {
                uriLoadTask = new CropImageTask(this, 800, 600);
                uriLoadTask.execute(imageUri);
            }
        }
    }

    Bitmap getAvatarBitmap() {
        return this.avatarBitmap;
    }

    void showToast(int toastId) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getActivity(), getActivity().getResources()
                .getString(toastId), Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Built with the user's sub topic, so the host must already supply a user when the view is
     * created.
     */
    private void setupAdapter() {
        autoCompleteAdapter = new ContactSuggestionAdapter(this, contactAdapter,
                getUser().getUser_sub_topic());
        setAutoCompleteAdapter(autoCompleteAdapter);

    }

    /**
     * Asks whether to send the upgrade notice. OK writes it to every contact in contactTopics
     * through saveConversations, and Cancel finishes the activity. Dismissing the dialog by other
     * means does neither.
     */
    private void showOldVersionDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getText(R.string.group_old_version))
                .setMessage(
                        getResources().getString(
                                R.string.group_old_version_contact))
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    saveConversations();
                                    break;
                                default:
                                    break;
                                }

                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    finishActivity();
                                    break;

                                default:
                                    break;
                                }

                            }
                        }).show();
    }

    private void finishActivity() {
        this.activityRef.get().finish();
    }

    /**
     * Builds one NORMAL conversation per topic in contactTopics, each with status 1, version 1 and
     * the same encoded upgrade message, and inserts them as one batch. The message id is the SHA-1
     * hex of sub topic, topic and time joined by underscores; for example, sub topic s, topic t
     * and time 1000 hash "s_t_1000". If SHA-1 is unavailable, the id is not set. Nothing happens
     * when contactTopics is null.
     */
    final void saveConversations() {
        if (contactTopics != null) {
            List<QugoDAO> conversations = new ArrayList<QugoDAO>();
            byte[] content = buildUpgradeMessage();
            for (int count = 0; count < contactTopics.size(); count++) {
                QugoConversation conv = new QugoConversation();
                conv.setConversation_type(MESSAGE_TYPE.NORMAL.ordinal());
                conv.setConversation_topic(contactTopics.get(count));
                conv.setConversation_status(1);
                conv.setConversation_version(1);
                conv.setConversation_message(content);
                long insertTime = System.currentTimeMillis();
                try {
                    conv.setConversation_Message_id(EncryptionUtils.sha1Hex(
                            getUser().getUser_sub_topic() + "_"
                                    + contactTopics.get(count) + "_"
                                    + insertTime));
                } catch (NoSuchAlgorithmException nsa) {
                    if (debugEnabled)
                        nsa.printStackTrace();
                }
                conv.setConversation_time(new Date(insertTime));
                conversations.add(conv);
            }
            try {
                if (dbListener == null)
                    dbListener = new GroupSelectionDbListener(this);
                insertedCount = dbHelper.insertMultipleConversation(dbListener,
                        conversations);
            } catch (QugoDbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Build the message that needs to be sent to a contact
     */
    public byte[] buildUpgradeMessage() {
        // Fetched on each call and kept in messageFactory, because storeMessage uses it to release
        // the parts.
        messageFactory = MessagePoolProvider.getInstance();
        Message sentMessage = messageFactory.obtainMessage();
        Content content = messageFactory.obtainContent();
        List<Segment> segments = new ArrayList<Segment>();
        Segment segment = messageFactory.obtainSegment();
        // The segment text is the group_upgrade_msg string, encrypted before the message is
        // encoded.
        segment.setText(EncryptionUtils.encrypt(this.getActivity()
                .getResources().getString(R.string.group_upgrade_msg)));
        segments.add(segment);
        content.setSegments(segments);
        sentMessage.setContent(content);
        // Encoding must come before storeMessage, which hands the objects back to the pool.
        byte[] messageBytes = this.messageSerializer.encode(sentMessage);
        storeMessage(sentMessage);
        return messageBytes;
    }

    /**
     * Store the initial contacts and fetch them from the database
     */
    public void setInitialContacts(ArrayList<String> initialContacts) {
        // The list is kept and its contacts are queried with dbListener as callback. An empty list
        // still calls the helper with an empty array.
        this.initialContacts = initialContacts;
        this.fetchContacts(initialContacts.toArray(new String[initialContacts
                .size()]));
    }

    /**
     * Fetch contact given an array of list topics
     */
    public void fetchContacts(String[] topics) {
        try {
            // dbHelper is assigned in onCreateView, so this must run after the view exists.
            // Database errors are only printed.
            dbHelper.getContactsFromMultipleTopics(dbListener, topics);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    protected boolean isReady() {
        return this.ready;
    }

    /********************************** Group Create Actions ****************************/
    public void createGroupNow() {
        // Both images are sent as JPEG bytes: avatarText holds the host's default bitmap, and
        // avatar holds the generated or cropped one.
        byte[] avatarText = defaultAvatar != null ? BitmapUtils
                .bitmapToJpegBytes(defaultAvatar) : null;
        byte[] avatar = avatarBitmap != null ? BitmapUtils
                .bitmapToJpegBytes(avatarBitmap) : null;

        // Creates only when both images exist or neither does. A single image closes the dialog
        // without a request, and createResult keeps its earlier value.
        if (((this.avatarBitmap != null && this.defaultAvatar != null)
                || (this.avatarBitmap == null && this.defaultAvatar == null))) {
            this.createResult = ApiClient.createGroup(getActivity(),
                    this.sessionHelper, groupTopic,
                    this.contactAdapter.getPubTopics(), this.getUser(), avatar,
                    avatarText, true);
        } else {
            if (debugEnabled)
                Log.d("GroupContactSelectionGragment",
                        "One of the Bitmaps is InValid");
            this.dismissProgressDialog();
        }
        // A result of -100 shows a long network toast, resets the result and closes the dialog.
        // Other results leave the dialog open here.
        if (this.createResult == -100) {
            if (toast != null)
                toast.cancel();
            toast = Toast
                    .makeText(getActivity(),
                            R.string.network_not_avaialable,
                            Toast.LENGTH_LONG);
            toast.show();
            createResult = -1;
            this.dismissProgressDialog();
        }
    }

    /**
     * Gives the host the selected topics plus the user's sub topic and ConvertorUtils.getKey() in
     * the last two slots. For example, 3 selected contacts give an array of 5, with the user at
     * index 3 and the key at index 4. It then hides the keyboard and swaps ContactsListFragment
     * into group_contact_create, adding the swap to the back stack.
     */
    public void openContactPicker() {
        // Set the active sub topics and items here
        List<String> activeTopics = contactAdapter.getPubTopics();
        String[] topicSet = new String[activeTopics.size() + 2];
        for (int count = 0; count < activeTopics.size(); count++) {
            topicSet[count] = activeTopics.get(count);
        }
        topicSet[activeTopics.size()] = this.getUser().getUser_sub_topic();
        topicSet[activeTopics.size() + 1] = ConvertorUtils.getKey();
        host.setSelectedUsers(topicSet);

        InputMethodManager prefs = (InputMethodManager) this.activityRef.get()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        if (this.contactsListFragment == null)
            this.contactsListFragment = new ContactsListFragment();
        FragmentManager fragmentManager = this.activityRef.get().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.group_contact_create,
                contactsListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public QugoUser getUser() {
        // Null before onAttach has run.
        return (host != null) ?  host.getQugoUser(): null;
    }

    void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    /**
     * One dialog is created per fragment and reused. It cannot be cancelled by the user, so it
     * stays until dismissProgressDialog runs.
     */
    private void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activityRef.get());
        }
        this.progressDialog
                .setTitle(getResources().getString(R.string.group_creation));
        this.progressDialog.setMessage(getResources()
                .getString(R.string.dialog_wait));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public void onPubTopicRemoved(String topic) {
        this.host.setStatus(topic);
        this.showSelectedCount(this.contactAdapter.getCount());
    }

    // for getting the context
    @Override
    public void onAttach(Activity activity) {
        // Group data is read from the host here so that onCreate can choose the avatar path. The
        // activity must implement ProfileImageEditor, or the cast fails.
        super.onAttach(activity);
        activityRef = new WeakReference<FragmentActivity>(
                (FragmentActivity) activity);
        this.host = (ProfileImageEditor) activityRef.get();
        this.groupTopic = this.host.getStatusMessage();
        this.defaultAvatar = this.host.getBitmap();

        this.avatarPath = this.host.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Generated avatar when the host gave a name; otherwise a crop of the host's image URI, if
        // any.
        this.initAvatar((this.avatarPath == null) ? false : true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes existing items so only the group_create menu is shown.
        menu.clear();

        inflater.inflate(R.menu.group_create, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.group_contact_selection_layout, null);
        searchView = (AutoCompleteTextView) rootLayout
                .findViewById(R.id.ego_group_ct_autocomplete_txtview);
        searchView.requestFocus();
        contactListView = (ListView) rootLayout
                .findViewById(R.id.ego_group_ct_listview);
        // The listener, callback and adapter survive view re-creation, while dbHelper is read from
        // the application each time.
        if (dbListener == null)
            dbListener = new GroupSelectionDbListener(this);
        if (sessionHelper == null)
            sessionHelper = new GroupCreateCallback(this);
        dbHelper = ((QugoApplication) this.activityRef.get().getApplication())
                .getDbHelper();
        setupClearButton(searchView);
        if (contactAdapter == null) {
            contactAdapter = new SelectedContactAdapter(this, activityRef.get(),
                    R.id.ego_group_ct_listview);
        }
        contactListView.setAdapter(contactAdapter);
        setupAdapter();
        this.fragmentId = getId();
        return rootLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Create needs at least one selected contact, and without one a centered toast asks the
        // user to add one. Home clears the selection, updates the subtitle and pops the back
        // stack, but is not reported as handled.
        switch (item.getItemId()) {
        case R.id.group_create:
            if (this.contactAdapter.getCount() > 0) {
                createGroup(0);
            } else {
                if (this.toast != null)
                    this.toast.cancel();
                this.toast = Toast.makeText(this.activityRef.get()
                        .getApplicationContext(), R.string.group_add_msg,
                        Toast.LENGTH_SHORT);
                this.toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                this.toast.show();
            }
            handled = true;
            break;
        case android.R.id.home:
            if (contactAdapter != null) {
                contactAdapter.clearAll();
                showSelectedCount(contactAdapter.getCount());
            }
            FragmentManager fragmentManager = this.activityRef.get()
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentManager.popBackStack();
            fragmentTransaction.commit();
            break;
        default:
            break;
        }
        return handled;
    }

    // Touching the right-hand drawable of the search field opens the contact picker
    public void setupClearButton(View view) {
        // A touch counts when it falls on the right drawable's area widened by 30 px on each side.
        // For example, in a 500 px wide field with a 40 px drawable, x from 430 onward qualifies.
        // Returning false lets the field still receive the touch.
        if (searchView != null) {
            compoundDrawables = searchView
                    .getCompoundDrawables(); // 0=left, 1=top, 2=right, 3=bottom
            final Drawable drawable = compoundDrawables[2];
            searchView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        Rect bounds = drawable.getBounds();
                        if (x >= (v.getWidth() - bounds.width() - 30)
                                && x <= (v.getRight() - v.getPaddingRight() + 30)
                                && y >= (v.getPaddingTop() - 30)
                                && y <= ((v.getHeight() - v.getPaddingBottom()) + 30))
                            openContactPicker();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Load the contacts picked in the contact list; the selected count follows
        setInitialContactsIfPresent(host.getNumbers());
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Accessors used by the callbacks, handlers and tasks of this screen

    public static boolean isDebugEnabled() {
        // Returns the same debug flag as isDebug and isLogEnabled.
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        return debugEnabled;
    }

    /**
     * getActivityRef and getContextRef return the same weak activity reference.
     */
    public static WeakReference<FragmentActivity> getActivityRef(GroupContactSelectionFragment fragment) {
        return fragment.activityRef;
    }

    public static WeakReference<FragmentActivity> getContextRef(GroupContactSelectionFragment fragment) {
        return fragment.activityRef;
    }

    public static ProfileImageEditor getHost(GroupContactSelectionFragment fragment) {
        return fragment.host;
    }

    public static QugoDbQueryHelper getQueryHelper(GroupContactSelectionFragment fragment) {
        return fragment.dbHelper;
    }

    public static GroupSelectionDbListener getGroupToken(GroupContactSelectionFragment fragment) {
        return fragment.dbListener;
    }

    public static int getConversationToken(GroupContactSelectionFragment fragment) {
        return fragment.conversationId;
    }

    public static void setConversationToken(GroupContactSelectionFragment fragment, int token) {
        fragment.conversationId = token;
    }

    public static Toast getToast(GroupContactSelectionFragment fragment) {
        return fragment.toast;
    }

    public static void setToast(GroupContactSelectionFragment fragment, Toast toast) {
        fragment.setToast(toast);
    }

    public static void showToast(GroupContactSelectionFragment fragment, int toastId) {
        fragment.showToast(toastId);
    }

    public static void dismissProgress(GroupContactSelectionFragment fragment) {
        fragment.dismissProgressDialog();
    }

    public static Bitmap getAvatarBitmap(GroupContactSelectionFragment fragment) {
        return fragment.avatarBitmap;
    }

    /**
     * Lets outside code supply the avatar that createGroupNow encodes.
     */
    public static void setAvatarBitmap(GroupContactSelectionFragment fragment, Bitmap bitmap) {
        fragment.avatarBitmap = bitmap;
    }

    public static ImageGenerationServiceTask getImageTask(GroupContactSelectionFragment fragment) {
        return fragment.imageTask;
    }

    public static void invokeLoadAvatar(GroupContactSelectionFragment fragment, boolean success) {
        fragment.loadAvatarImage(success);
    }

    public static void startContactUpdateTimer(GroupContactSelectionFragment fragment, long delayMillis) {
        // Runs createGroup with the delay, so it shows the dialog and either creates now or posts
        // another retry.
        fragment.createGroup(delayMillis);
    }

    public static void setContactCount(GroupContactSelectionFragment fragment, int count) {
        fragment.showSelectedCount(count);
    }

    /**
     * Inserts the conversation row for the created group contact.
     */
    public static void onGroupInserted(GroupContactSelectionFragment fragment, QugoContact group) {
        fragment.insertConversation(group);
    }

    /**
     * Shows the old-version dialog; conversations are written only if the user taps OK.
     */
    public static void insertTopicConversations(GroupContactSelectionFragment fragment) {
        fragment.showOldVersionDialog();
    }

    public static void finishGroupCreation(GroupContactSelectionFragment fragment) {
        fragment.finishActivity();
    }
}
