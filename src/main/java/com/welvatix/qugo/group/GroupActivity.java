/*
 * Hosts the group-creation screen: onCreate registers the activity as a user listener with the
 * application and places a GroupCreationFragment in the group_contact_create container. The
 * activity holds the draft group's state: the string given to setImagePath, the image Uri and
 * bitmap, crop and preview rectangles, output size, picked numbers and an id string. It exposes
 * that state through the getters and setters of the interfaces it implements. Name, bitmap,
 * rectangles, Uri and id are written to the saved-instance bundle and read back on recreation.
 * Back navigation pops the fragment back stack and finishes the activity only when the stack is
 * empty.
 */
package com.welvatix.qugo.group;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.main.QugoGenericMessageFragment;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.util.ArrayList;

import unnamed.FeatureFlags;
import unnamed.KeyboardUtils;
import unnamed.UserCallback;
import unnamed.ContactsListListener;
import unnamed.ProfileImageEditor;
import unnamed.CropData;
import unnamed.ProfileSource;
import unnamed.ContactSyncState;
import unnamed.ContactSyncResultListener;

public class GroupActivity extends QugoFragmentActivity implements
        UserCallback, ContactsListListener, ProfileImageEditor, CropData,
        ProfileSource {
    private Uri groupImageUri = null;
    private String groupName = "";
    /**
     * The same list object handed to setSelectedTopics, not a copy, so clearing it here also
     * empties the caller's list; it stays null until that call.
     */
    private ArrayList<String> contactList = null;
    /**
     * Crop rectangle from setCropRect, handed out by getThumbnailBounds.
     */
    private Rect actualRect = null;
    /**
     * Preview rectangle from setPreviewRect, handed out by getImageBounds.
     */
    private Rect displayRect = null;
    /**
     * Output size from setOutputSize; it is not saved in the bundle, so after recreation both
     * sides read 0 until set again.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private GroupCreationFragment creationFragment = null;
    private Bitmap groupBitmap;
    private String animationId;
    private String[] selectedContacts;
    /**
     * Read once when the instance is built; it gates every debug log and the stack dump in
     * setImageUri.
     */
    private boolean debugLogging = FeatureFlags.isDebugEnabled();
    private String logTag = "GroupActivity";

    private void popOrFinish() {
        FragmentManager fm = getSupportFragmentManager();
        // With no back-stack entries only the creation fragment remains, so finishing the activity
        // is the only way back.
        if (fm.getBackStackEntryCount() < 1)
            finish();
        else {
            FragmentTransaction ft = fm.beginTransaction();
            fm.popBackStackImmediate();
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Emptied before navigating so a later getNumbers call sees no numbers from the abandoned
        // selection.
        if (contactList != null)
            contactList.clear();
        popOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        QugoApplication app = (QugoApplication) getApplication();
        app.registerUserListener(this, this);
        creationFragment = new GroupCreationFragment();
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // Runs on every creation, including recreation, so a fresh creation fragment always takes
        // the container.
        ft.replace(R.id.group_contact_create, creationFragment);
        ft.commit();
        if (savedInstanceState != null) {
            // Keys must match onSaveInstanceState; a missing key gives null here, which replaces
            // the empty-string default.
            groupName = savedInstanceState.getString("GROUP_NAME");
            groupBitmap = savedInstanceState.getParcelable("BITMAP");
            actualRect = savedInstanceState.getParcelable("ACTUAL_RECT");
            displayRect = savedInstanceState.getParcelable("DISPLAY_RECT");
            // The Uri is saved as a string only when non-null, so a missing key leaves
            // groupImageUri at null.
            String img = savedInstanceState.getString("GROUP_IMG_URI");
            if (img != null)
                groupImageUri = Uri.parse(img);
            if (debugLogging) {
                Log.d(logTag, "onCreate:" + groupName);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so these values overwrite what onCreate restored; only
        // this path restores animationId, falling back to its current value if the key is absent.
        if (savedInstanceState != null) {
            groupName = savedInstanceState.getString("GROUP_NAME");
            groupBitmap = savedInstanceState.getParcelable("BITMAP");
            animationId = savedInstanceState.getString("QUGO_ANIMATION_ID",
                    animationId);
            actualRect = savedInstanceState.getParcelable("ACTUAL_RECT");
            displayRect = savedInstanceState.getParcelable("DISPLAY_RECT");
            String img = savedInstanceState.getString("GROUP_IMG_URI");
            if (img != null)
                groupImageUri = Uri.parse(img);
            if (debugLogging) {
                Log.d(logTag, "onCreate:" + groupName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("GROUP_NAME", groupName);
        // The full bitmap goes into the bundle, so its size adds directly to the saved state.
        outState.putParcelable("BITMAP", groupBitmap);
        outState.putParcelable("ACTUAL_RECT", actualRect);
        outState.putParcelable("DISPLAY_RECT", displayRect);
        outState.putString("QUGO_ANIMATION_ID", animationId);
        if (groupImageUri != null) {
            outState.putString("GROUP_IMG_URI", groupImageUri.toString());
        } else {
            if (debugLogging) {
                Log.d(logTag, "onSaveInstanceState:"
                        + "mGrpImgUri is null ");
            }
        }
        if (debugLogging) {
            Log.d(logTag, "onSaveInstanceState:" + groupName);
        }
    }

    @Override
    public void onStart() {
        // Cleared before super.onStart, so every return to the foreground starts with an empty
        // selection.
        if (contactList != null)
            contactList.clear();
        super.onStart();
    }

    @Override
    public void setImagePath(String path) {
        // The path is stored as groupName, which getStatusMessage returns and the bundle saves
        // under GROUP_NAME.
        groupName = path;
    }

    @Override
    public void setImageUri(Uri imageUri) {
        // Null is still stored; in debug builds the call site is printed with a stack dump.
        if (imageUri == null) {
            if (debugLogging) {
                Log.d(logTag, "onSaveInstanceState:" + "mGrpImgUri is null ");
                Thread.dumpStack();
            }
        }
        groupImageUri = imageUri;
    }

    @Override
    public void setBitmap(Bitmap mPhoto) {
        groupBitmap = mPhoto;
    }

    @Override
    public void setTaskId(String taskId) {
        // Returned by getName and saved under QUGO_ANIMATION_ID.
        animationId = taskId;
    }

    @Override
    public void onUserLoaded(QugoUser user) {
        super.onUserLoaded(user);
    }

    @Override
    public void clearProfile() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Unlike popOrFinish, the back-stack count is not checked: with an empty stack nothing is
        // popped and the activity stays open.
        fm.popBackStackImmediate();
        ft.commit();
    }

    @Override
    public Rect getThumbnailBounds() {
        return actualRect;
    }

    @Override
    public Rect getImageBounds() {
        return displayRect;
    }

    @Override
    public void setPreviewRect(Rect displayRect) {
        this.displayRect = displayRect;
    }

    @Override
    public void setCropRect(Rect cropRect) {
        actualRect = cropRect;
    }

    @Override
    public void setStatus(String contactNumber) {
        // ArrayList.remove(Object) drops only the first matching number; a null list makes this a
        // no-op.
        if (contactList != null)
            contactList.remove(contactNumber);
    }

    @Override
    public void setOutputSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public Uri getImageUri() {
        return groupImageUri;
    }

    @Override
    public Bitmap getBitmap() {
        return groupBitmap;
    }

    @Override
    public String getName() {
        return animationId;
    }

    @Override
    public String getStatusMessage() {
        return groupName;
    }

    @Override
    public int getWidth() {
        return imageWidth;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }

    @Override
    public ArrayList<String> getNumbers() {
        // Returns the live list, or null before any selection, so callers' changes affect this
        // activity's state.
        return contactList;
    }

    @Override
    public void onContactSelected(ContactSyncResultListener cll) {

    }

    @Override
    public void setSelectedUsers(String[] numbers) {
        selectedContacts = numbers;
    }

    @Override
    public String[] getTopics() {
        return selectedContacts;
    }

    @Override
    public void selectTopic(String topic) {

    }

    @Override
    public void setSelectedTopics(ArrayList<String> mNumbers,
                                  boolean contactSelected) {
        KeyboardUtils.hideKeyboard(this);
        contactList = mNumbers;
        boolean check = false;
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // popBackStack is queued rather than run at once, closing the picker before any message
        // fragment below is added.
        fm.popBackStack();
        ft.commit();
        // Example: (null, true) shows the message fragment; (a list, true) or (null, false) only
        // pops the picker.
        if (contactList == null && contactSelected == true)
            check = true;
        if (check == true) {
            QugoGenericMessageFragment gcf = new QugoGenericMessageFragment();
            ft = fm.beginTransaction();
            ft.replace(R.id.group_contact_create, gcf);
            // Adding to the back stack lets Back remove the message and return to the creation
            // fragment.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public int getSelectedCount() {
        // Fixed at one regardless of how many numbers are held.
        return 1;
    }

    @Override
    public ContactSyncState getContact() {
        return ContactSyncState.CONTACT_SYNC_INVALID;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getLimitReachedMessage() {
        Resources r = getResources();
        String no_more_current = r.getString(R.string.group_no_more_contacts_add);
        return no_more_current;
    }

    @Override
    public String getSubtitle() {
        Resources r = getResources();
        String launch_selection = r.getString(R.string.group_contact_launch_Selection);
        return launch_selection;

    }

    @Override
    public String getUserSubTopic() {
        QugoUser user = getQugoUser();
        // Yields null instead of throwing when no active user exists.
        return (user != null) ? user.getUser_sub_topic() : null;
    }

    @Override
    public QugoUser getQugoUser() {
        // Caches the application's active user in the inherited user field; if the application
        // returns null, the lookup is retried on the next call.
        if (user == null) {
            QugoApplication app = (QugoApplication) getApplication();
            user = app.getActiveUser();
        }
        return user;
    }
}
