/*
 * Holds the main display activity through a weak reference that setListener can replace, so every
 * UI step first checks that the activity is still alive. Database work goes through the
 * application's query helper with this object as its listener. Results arrive in the listener
 * callbacks, are filtered by token and are posted to the main-thread handler before they touch the
 * activity. Call the observer's register and unregister in pairs with the activity's lifecycle;
 * the flag turns repeated calls into no-ops.
 */
package unnamed;

import java.lang.ref.WeakReference;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

/**
 * The main screen's data side: the unread count on the inbox tab (queried again whenever the
 * contact table changes), contacts the user added to the phone book, the phone-book sync
 * description and the privacy switch of the profile page.
 */
public class MainDisplayController extends QugoDbQueryHelperListenerAdapter implements ContactListener, Dismissable, ProfileResultCallback {

    private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
    private static final String TAG = "MainDisplayController";
    private static final Uri CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact");

    private WeakReference<QugoMainDisplayActivity> activityRef;
    private QugoDbQueryHelper dbHelper;
    /**
     * Observer callbacks run on this handler, and result callbacks post to it, so activity updates
     * always happen on the main thread whichever thread delivers the results.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean observerRegistered = false;
    /**
     * Token of the latest unread-count query, -1 before the first one. Example: queries return
     * tokens 5 and then 6; a late answer for 5 is dropped, so only the newest count reaches the
     * tab.
     */
    private int unreadCountToken = -1;
    /**
     * The callback of the pending privacy change. onError takes it and clears it, so it is told at
     * most once.
     */
    private StatusCallback statusCallback = null;

    private ContentObserver contactObserver = new ContentObserver(uiHandler) {
        @Override
        public void onChange(boolean selfChange) {
            queryTotalUnreadCount();
        }
    };

    public MainDisplayController(QugoMainDisplayActivity activity) {
        activityRef = new WeakReference<QugoMainDisplayActivity>(activity);
        // The cast requires the activity's application to be the app's Application subclass;
        // otherwise it throws.
        dbHelper = ((QugoApplication) activity.getApplication()).getDbHelper();
    }

    public void setListener(QugoMainDisplayActivity activity) {
        // Only the activity changes; the helper, the token and the observer flag are kept.
        activityRef = new WeakReference<QugoMainDisplayActivity>(activity);
    }

    public void registerContactObserver() {
        QugoMainDisplayActivity activity = activityRef.get();
        // Without a live activity there is no content resolver, so the call does nothing and the
        // flag stays false; a later call can still register.
        if (activity == null || observerRegistered)
            return;
        // True watches descendant URIs too, so a change to any row below the contact path also
        // triggers a recount.
        activity.getContentResolver().registerContentObserver(CONTACT_URI, true, contactObserver);
        observerRegistered = true;
    }

    public void unregisterContactObserver() {
        QugoMainDisplayActivity activity = activityRef.get();
        if (activity == null || !observerRegistered)
            return;
        activity.getContentResolver().unregisterContentObserver(contactObserver);
        observerRegistered = false;
    }

    public void queryTotalUnreadCount() {
        try {
            // Each call replaces the token, so an earlier query still running is ignored when it
            // answers. A database exception keeps the old token.
            unreadCountToken = dbHelper.getTotalUnreadCountForContacts(this);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A topic was removed from the lists: the unread count no longer holds its messages.
     */
    public void setContactTopic(String topic) {
        // The topic itself is not used; the whole count is queried again.
        queryTotalUnreadCount();
    }

    @Override
    public void onQueryTotalUnreadCount(int token, final int totalUnreadCount) {
        if (token != unreadCountToken)
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                QugoMainDisplayActivity activity = activityRef.get();
                if (activity != null)
                    activity.setInboxCount(totalUnreadCount);
            }
        });
    }

    @Override
    public void addContact(QugoContact contact, PhonebookContactInfo contactInfo) {
        QugoMainDisplayActivity activity = activityRef.get();
        if (contact == null || activity == null)
            return;
        String contactName = null;
        if (contactInfo != null) {
            contactName = contactInfo.getDisplayName();
            // A phone-book match supplies the name and marks the contact as added; without one,
            // the flag is left untouched.
            contact.setContactAddedToPhoneBook(true);
        }
        // A missing contactInfo, or one without a display name, stores the localized unknown-name
        // string instead.
        contact.setContact_name((contactName != null) ? contactName : activity.getString(R.string.unknown_display_name));
        try {
            dbHelper.insertContact(this, contact);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContactAddedToPhoneBook(String topic, String contactNo, boolean isAdded) {
        try {
            dbHelper.setContactAddedToPhoneBook(this, topic, isAdded, contactNo);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    /**
     * True once a phone-book sync has finished: the sync description need not be shown again.
     */
    @Override
    public boolean isDismissed() {
        QugoMainDisplayActivity activity = activityRef.get();
        if (activity == null)
            return false;
        SharedPreferences prefs = activity.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        // The stored flag defaults to false, so until a sync has recorded success the description
        // counts as not dismissed.
        return prefs.getBoolean("PHONE_BOOK_SYNC_SUCCESS", false);
    }

    /**
     * The user accepted the sync description: the phone-book sync is requested.
     */
    @Override
    public void dismiss() {
        QugoMainDisplayActivity activity = activityRef.get();
        if (activity != null)
            activity.requestSync();
    }

    /**
     * Stores the online-status privacy choice. False (the switch goes back) when offline.
     */
    @Override
    public boolean handle(boolean enabled, StatusCallback callback) {
        QugoMainDisplayActivity activity = activityRef.get();
        // Offline or without an activity, nothing is stored and the callback is not kept.
        if (activity == null || !ApiClient.isOnline(activity))
            return false;
        // Kept before the request so onError can find it. A second call made before an answer
        // replaces it.
        statusCallback = callback;
        try {
            // The helper receives 1 for enabled and 0 for disabled.
            dbHelper.setUserOnlineStatus(this, enabled ? 1 : 0);
        } catch (QugoDbException e) {
            e.printStackTrace();
            // A synchronous database failure returns false right away, but the callback stays
            // stored.
            return false;
        }
        return true;
    }

    @Override
    public void onError(int token, int errorcode) {
        if (DEBUG)
            Log.e(TAG, "onError token:" + token + " code:" + errorcode);
        // Errors are not matched by token, so an error from any helper request uses up the stored
        // privacy callback.
        final StatusCallback callback = statusCallback;
        statusCallback = null;
        if (callback != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPrivacyUpdateFailed();
                }
            });
        }
    }
}
