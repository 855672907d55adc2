/*
 * Shows the contacts list and changes its behaviour by an integer mode that onAttach reads from
 * the host activity through ContactsListListener. Rows come from a cursor loader with id 2, built
 * by ContactCursorCallbacks together with the adapter, and search filtering is registered on that
 * same loader through ContextSearchHelper. Mode 0 adds a header with sync and invite actions,
 * swipe-to-refresh and a profile context menu; modes 1 and 2 get an options menu with search; a
 * row tap opens a conversation, picks a topic or hands topics back to the host, depending on mode.
 * Sync callbacks and startPhoneBookSync drive the refresh indicator and the syncing flag that the
 * empty-state logic reads. onAttach must run before onCreate and onCreateView because both read
 * mode and host.
 */
package com.welvatix.qugo.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contentcreator.SelfieConversationActivity;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.ContextSearchHelper;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.profile.ContactProfileActivity;
import com.welvatix.qugo.profile.NonQugoContactProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.Dismissable;
import unnamed.ContactCursorCallbacks;
import unnamed.ContactLoadTask;
import unnamed.ContactsCursorAdapter;
import unnamed.ContactsListHandler;
import unnamed.ContactsListListener;
import unnamed.ContactSyncResultListener;
import unnamed.ContactsQueryListener;
import unnamed.ContactSyncState;
import unnamed.ContactUtil;
import unnamed.ContactViewHolder;
import unnamed.AvatarCustomizeException;
import unnamed.FeatureFlags;
import unnamed.GenericIntents;
import unnamed.KeyboardUtils;
import unnamed.AvatarCustomizer;
import unnamed.QugoEventTracker;
import unnamed.SearchViewStyler;
import unnamed.AvatarCustomizers;
import unnamed.SyncStateListener;

/**
 * Header clicks for sync and invite arrive through onClick; onSyncCannotStart and onSyncFinished
 * clear the refresh indicator; both query-text callbacks return false, so SearchView keeps its
 * default handling and filtering comes from ContextSearchHelper.
 */
public class ContactsListFragment extends ListFragment implements View.OnClickListener, SearchView.OnQueryTextListener, SyncStateListener, ContactSyncResultListener {

    RelativeLayout rootLayout;
    ListView listView;
    static String TAG = "ContactsList Fragment";
    static final boolean DEBUG = FeatureFlags.isDebug();
    /**
     * Stays -1 until onAttach sets it from host.getSelectedCount(). The code tests 0 (header,
     * sync, context menu, conversation taps), 1 and 2 (options menus), and 2 and 3 (row-tap
     * selection).
     */
    int mode = -1;
    /**
     * Null until onCreateView inflates the layout, so setSyncIndicator must not run before then.
     */
    SwipeRefreshLayout swipeRefreshLayout = null;
    ContactsListListener host = null;
    private ContactsQueryListener contactsQuery = null;
    private QugoDbQueryHelper dbQueryHelper = null;
    /**
     * Set in onCreateContextMenu to the topic of the row whose profile menu was shown.
     */
    String selectedTopic = null;
    /**
     * Copied from host.isSelected() in onAttach and passed to ContactCursorCallbacks when the
     * loader is built.
     */
    boolean showAllContacts = false;
    /**
     * -1 means no count yet; onSyncFinished replaces it, and a failed query leaves the old value
     * in place.
     */
    private int contactsCount = -1;
    /**
     * Assigned only in mode 0 in onCreateView; the animated invite click reads it, and that view
     * exists only in the mode 0 header.
     */
    private QugoUser currentUser = null;
    private TextView inviteButton = null;
    private TextView animatedInviteButton = null;
    String[] existingTopics = null;
    private MenuItem searchMenuItem = null;
    /**
     * Handed to ContactCursorCallbacks at loader creation, with this fragment as its target.
     */
    private final ContactsListHandler contentObserver = new ContactsListHandler(this);
    /**
     * Set to true on either invite click and reset in onResume when the user returns.
     */
    private boolean inviting = false;
    /**
     * Inflated only in mode 0; the search expand and collapse handlers remove it and add it back
     * in that mode.
     */
    View headerView;
    /**
     * Non-null exactly while this fragment owns loader 2; initContactsLoader and
     * destroyContactsLoader both key on it.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    public ContactsCursorAdapter adapter;
    /**
     * Mirrors the refresh indicator, so in mode 3 showNoContactsPresent can hold back the empty
     * view while a sync runs.
     */
    private boolean syncing;

    /**
     * The SearchView comes from the action view of action_search_select, while the expand and
     * collapse listener goes on menu.getItem(0). The true argument picks group-contact search.
     */
    private void setupSearchItem(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.action_search_select);
        LinearLayout actionView = (LinearLayout) searchItem.getActionView();
        MenuItem firstItem = menu.getItem(0);
        setupSearchView(firstItem, actionView, true);
    }

    private void configureSearchView(SearchView searchView) {
        SearchViewStyler.styleSearchView(getActivity(), searchView);
        SearchViewStyler.setSearchIcon(searchView);
    }


    /**
     * The holder must be non-null. Qugo contacts open ContactProfileActivity keyed by topic;
     * others pass the row's name text and statusMessage under "CONTACT_NAME" and "PHONE_NUMER",
     * keys the receiving activity must read with the same spelling.
     */
    private void openContactProfile(ContactViewHolder selectedHolder) {
        if (selectedHolder.qugoContact) {
            Intent contactProfileIntent = new Intent(getActivity(), ContactProfileActivity.class);
            contactProfileIntent.putExtra("subtopic", ((ContactViewHolder) selectedHolder).topic);
            startActivity(contactProfileIntent);
        } else {
            Intent contactProfileIntent = new Intent(getActivity(), NonQugoContactProfileActivity.class);
            contactProfileIntent.putExtra("CONTACT_NAME", ((ContactViewHolder) selectedHolder).nameView.getText());
            contactProfileIntent.putExtra("PHONE_NUMER", ((ContactViewHolder) selectedHolder).statusMessage);
            startActivity(contactProfileIntent);
        }
    }


    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, writing only bytesRead bytes
     * each time. A 2500-byte stream goes as 1024, 1024, 452. Neither stream is closed here; the
     * caller owns them.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * A null topic starts ConversationActivity with no topic extra.
     */
    private void openConversation(String selectTopic) {
        Intent nextActivity = new Intent(getActivity(), ConversationActivity.class);
        if (selectTopic != null) {
            nextActivity.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", selectTopic);
        }
        startActivity(nextActivity);
    }

    /**
     * The debug log only checks the layout for null. The refresh call itself needs onCreateView to
     * have run. The flag is kept in step with the spinner for showNoContactsPresent.
     */
    private void setSyncIndicator(boolean b) {
        if (swipeRefreshLayout != null) {
            if (DEBUG) {
                Log.d(TAG, "updateUI synching:" + b);
            }
        }
        if (b) {
            syncing = true;
            swipeRefreshLayout.setRefreshing(true);
        } else {
            syncing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A positive count fills the selected_contacts format string; a count of 3 sets a subtitle
     * holding 3. Zero or a negative count clears the subtitle. The activity must have an action
     * bar.
     */
    private void updateSelectionSubtitle(int count) {
        Activity activity = getActivity();
        ActionBar actionBar = activity.getActionBar();
        if (count > 0) {
            actionBar.setSubtitle(String.format(activity.getString(R.string.selected_contacts), count));
        } else {
            actionBar.setSubtitle(null);
        }
    }


    /**
     * Used for taps on rows that are not Qugo contacts or that have an empty topic; the row's
     * statusMessage travels as "PHONE_NUMBER".
     */
    final void openSelfieConversation(String name, String number) {
        Intent nextActivity = new Intent(getActivity(), SelfieConversationActivity.class);
        nextActivity.putExtra("CONTACT_NAME", name);
        nextActivity.putExtra("PHONE_NUMBER", number);
        startActivity(nextActivity);
    }

    /**
     * Static forwarders like this one let code outside the class reach the private empty-state,
     * count and dialog methods.
     */
    public static void refreshEmptyState(ContactsListFragment fragment) {
        fragment.showNoContactsPresent();
    }

    public static void hideEmptyLayout(ContactsListFragment fragment) {
        fragment.hideEmptyLayout();
    }

    public static int getContactsCount(ContactsListFragment fragment) {
        return fragment.contactsCount;
    }

    public static void showInviteDialogFor(ContactsListFragment fragment) {
        fragment.showInviteDialog();
    }

    /**
     * Acts only when the activity is a QugoMainDisplayActivity, and returns true in that case
     * whatever the sync state or dialog outcome; otherwise it returns false and does nothing. A
     * started or requested sync re-registers this fragment with the host and shows the spinner;
     * any other state hides it. A non-null data listener is then dismissed at once if
     * isDismissed() is true, or else after the user confirms the explanation dialog.
     */
    final boolean startPhoneBookSync() {
        boolean status = false;
        Activity activity = getActivity();
        if (activity instanceof QugoMainDisplayActivity) {
            ContactSyncState syncstate = ((ContactsListListener) getActivity()).getContact();
            if (syncstate != ContactSyncState.CONTACT_SYNC_STARTED && syncstate != ContactSyncState.CONTACT_SYNC_REQUESTED) {
                setSyncIndicator(false);
            } else {
                if (DEBUG) {
                    Log.d(TAG, "registerSyncListener ");
                }
                ((ContactsListListener) getActivity()).onContactSelected(this);
                setSyncIndicator(true);
            }
            Dismissable task = ((QugoMainDisplayActivity) getActivity()).getDataListener();
            if (task != null) {
                if (task.isDismissed()) {
                    task.dismiss();
                } else {
                    // The OK handler fetches the data listener again when clicked instead of
                    // reusing task, and skips it if it is null by then.
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getText(R.string.contact_add_friends))
                            .setMessage(activity.getText(R.string.describe_phone_book_sync))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case AlertDialog.BUTTON_POSITIVE:
                                            Dismissable dataListener = ((QugoMainDisplayActivity) getActivity()).getDataListener();
                                            if (dataListener != null) {
                                                dataListener.dismiss();
                                            }
                                            break;

                                        default:
                                            break;
                                    }

                                }

                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel adds nothing; the dialog closes as AlertDialog buttons do
                                // by default.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }
            status = true;
        }
        return status;
    }

    /**
     * Invite opens the share screen. Cancel runs showNoContactsPresent, so the empty-state rules
     * for the current mode apply.
     */
    private void showInviteDialog() {
        Activity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getText(R.string.contacts_not_found))
                .setMessage(activity.getText(R.string.please_invite_friends))
                .setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                openInviteScreen();
                                break;

                            default:
                                break;
                        }

                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_NEGATIVE:
                                refreshEmptyState(ContactsListFragment.this);
                                break;

                            default:
                                break;
                        }

                    }
                })
                .show();
    }

    public static void hideEmptyLayoutFor(ContactsListFragment fragment) {
        fragment.hideEmptyLayout();
    }

    /**
     * Runs from both onCreateView and onStart; each call replaces the previous listener. Mode 0
     * opens a topic conversation for Qugo rows with a topic, else a selfie conversation, then
     * collapses search. Mode 3 hands the row's topic to host.selectTopic. Mode 2 sends a one-item
     * list to host.setSelectedTopics. Mode 1 has no tap action. In modes 0 and 3, rows with a null
     * tag are skipped.
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == 0) {
                    ContactViewHolder holder = (ContactViewHolder) view.getTag();
                    if (holder != null) {
                        if (holder.qugoContact && !ContactUtil.isEmpty(holder.topic)) {
                            openConversation(holder.topic);
                        } else {
                            openSelfieConversation(holder.nameView.getText().toString(), ((ContactViewHolder) holder).statusMessage);
                        }

                    }
                    collapseSearch();
                }
                if (mode == 3) {
                    ContactViewHolder holder = (ContactViewHolder) view.getTag();
                    if (holder != null) {
                        host.selectTopic(holder.topic);
                    }
                }
                if (mode == 2) {
                    ContactViewHolder holder = (ContactViewHolder) view.getTag();
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(holder.topic);
                    host.setSelectedTopics(list, false);

                }


            }
        });
    }

    /**
     * Runs from both onCreateView and onStart. The null check makes later calls do nothing, so the
     * adapter and loader 2 are created once until destroyContactsLoader clears loaderCallbacks.
     */
    private void initContactsLoader() {
        // The args bundle is built on every call, but initLoader only reads it when loader 2 is
        // created here for the first time.
        String[] topics = host.getTopics();
        Bundle args = new Bundle();
        if (topics != null) {
            args.putStringArray("Existing_Topic_ARRAY", topics);

        }
        if (loaderCallbacks == null) {
            // The adapter comes from the callbacks and is set on the list before initLoader
            // starts, so the first cursor has a target.
            loaderCallbacks = new ContactCursorCallbacks(this, getActivity(), contentObserver, mode, listView, showAllContacts, host.getUserSubTopic());
            adapter = (ContactsCursorAdapter) ((ContactCursorCallbacks) loaderCallbacks).getAdapter();
            setListAdapter(adapter);
            getLoaderManager().initLoader(2, args, loaderCallbacks);
        }

    }

    private void hideEmptyLayout() {

        // Only hides the view; showNoContactsPresent can show it again later.
        View emptyParent = rootLayout.findViewById(R.id.contacts_empty_layout);
        emptyParent.setVisibility(View.GONE);
    }

    /**
     * Mode 0 shows the empty view whenever this runs; mode 3 shows it only when no sync is
     * running; modes 1 and 2 never show it. bringToFront lifts it above the list inside the
     * RelativeLayout. host.setSelectedTopics(null, true) runs in every mode, whether or not the
     * view is shown.
     */
    private void showNoContactsPresent() {
        TextView emptyString = null;
        Button emptyButton = null;
        if (DEBUG) {
            Log.v(TAG, " showNoContactsPresent called ....");
        }
        boolean showEmptyState = false;
        if (mode == 0) {
            showEmptyState = true;
        }
        if (3 == mode) {
            if (!syncing) {
                showEmptyState = true;
            }
        }
        if (showEmptyState) {

            View emptyParent = rootLayout.findViewById(R.id.contacts_empty_layout);
            emptyParent.bringToFront();
            emptyParent.setVisibility(View.VISIBLE);
            emptyString = (TextView) emptyParent.findViewById(R.id.generic_empty_string);
            emptyString.setText(R.string.empty_contacts);
            emptyButton = (Button) emptyParent.findViewById(R.id.generic_empty_button);
            emptyButton.setText(R.string.launch_addfreinds);
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInviteScreen();
                }
            });
        }
        host.setSelectedTopics(null, true);

    }

    // Copies the bundled invite video into the folder unless it is already there.
    public Uri getInviteVideoUri(String folder, String gender) {
        // gender must be non-null. "female" in any letter case picks female_invite.mp4; any other
        // value picks the male file. The raw resource is copied only if the target file is
        // missing, so later calls reuse the copy. A copy failure is logged, and the Uri of that
        // file name is still returned.
        File folderFile = new File(folder);
        if (!folderFile.exists())
            folderFile.mkdirs();

        File outFile = null;
        if (gender.equalsIgnoreCase("female")) {
            outFile = new File(folder, "female_invite.mp4");
        } else {
            outFile = new File(folder, "male_invite.mp4");
        }

        if (!outFile.exists()) {
            InputStream myInput = null;
            FileOutputStream myOutput = null;
            try {
                if (gender.equalsIgnoreCase("female")) {
                    myInput = getResources().openRawResource(R.raw.female_invite);
                } else {
                    myInput = getResources().openRawResource(R.raw.male_invite);
                }
                myOutput = new FileOutputStream(outFile);
                copyStream(myInput, myOutput);

            } catch (IOException e) {
                Log.e(TAG, "Failed to copy asset file: ", e);
                e.printStackTrace();
            } finally {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Uri.fromFile(outFile);
    }

    /**
     * Clears the spinner and the syncing flag.
     */
    @Override
    public void onSyncCannotStart() {
        setSyncIndicator(false);

    }

    /**
     * Forwards the selection count to the action bar subtitle.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        updateSelectionSubtitle(count);
    }

    /**
     * Stores the item so collapseSearch can close it. On collapse the query is reset and submitted
     * empty, the platform search text field found by its android:id name is cleared, and the
     * keyboard is hidden; in mode 0 blocked rows are hidden again, a ContactLoadTask reloads with
     * a null argument, and the header is added back only if the list has none, which avoids a
     * duplicate. On expand, mode 0 removes the header while searching.
     */
    public void setupSearchView(MenuItem searchItem, View searchItemView, boolean addSearchViewSection) {
        this.searchMenuItem = searchItem;
        final SearchView searchView = (SearchView) searchItemView.findViewById(R.id.search_view);
        this.searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (DEBUG) {
                    Log.i(TAG, "onMenuItemActionCollapse " + item.getItemId());
                }
                searchView.setQuery("", true);
                int id = searchView.getContext()
                        .getResources()
                        .getIdentifier("android:id/search_src_text", null, null);
                EditText editText = (EditText) searchView.findViewById(id);
                editText.setText("");
                KeyboardUtils.hideKeyboard(getActivity());
                if (mode == 0) {
                    adapter.showBlocked = false;
                    new ContactLoadTask(getActivity().getApplicationContext(), adapter).execute((String) null);
                    if (listView != null && listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(headerView);
                    }

                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                item.getActionView().requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                if (mode == 0) {
                    listView.removeHeaderView(headerView);

                }
                return true;
            }
        });
        // Clearing focus keeps the keyboard from opening as soon as the menu is built.
        configureSearchView(searchView);
        searchView.clearFocus();
        // Group search also gets the host topics and getUserSubTopic(). Both registrations use
        // loader id 2, the same loader initContactsLoader creates.
        if (addSearchViewSection) {
            ContextSearchHelper.registerGroupContactNameSearch(this, searchView, loaderCallbacks, adapter, 2, host.getTopics(), host.getUserSubTopic());
        } else {
            ContextSearchHelper.registerContactNameSearchForContactScreen(this, searchView, loaderCallbacks, adapter, 2);
        }

    }

    /**
     * The count is taken after the sync, through the contactsQuery and dbQueryHelper that onCreate
     * set up; on QugoDbException the previous value stays, -1 if none.
     */
    @Override
    public void onSyncFinished() {
        setSyncIndicator(false);
        try {
            contactsCount = dbQueryHelper.getContactsCount(contactsQuery);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until setupSearchView has stored a menu item, which the fragment itself does
     * only in modes 1 and 2.
     */
    public void collapseSearch() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Releases the adapter taken from the callbacks, then destroys loader 2. Both steps are
     * skipped or harmless when no loader was made.
     */
    public void destroyContactsLoader() {
        CursorAdapter adapter = null;
        if (loaderCallbacks != null) {
            adapter = ((ContactCursorCallbacks) loaderCallbacks).getAdapter();
        }
        if (adapter != null) {
            ((ContactsCursorAdapter) adapter).release();

        }
        // loaderCallbacks is cleared so a later initContactsLoader builds a new adapter and loader.
        getLoaderManager().destroyLoader(2);
        loaderCallbacks = null;
    }

    /**
     * The invite intent comes from GenericIntents, built from the activity and the application.
     */
    public void openInviteScreen() {
        Activity activity = getActivity();
        Intent invite = GenericIntents.createInviteIntent(activity, (QugoApplication)activity.getApplication());
        startActivity(invite);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The activity must implement ContactsListListener or the cast throws. mode and
     * showAllContacts are read here, before onCreate and onCreateView need them, and the fragment
     * registers itself with the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (DEBUG) {
            Log.d(TAG, "onAttach " + toString());
        }
        host = (ContactsListListener) activity;
        mode = host.getSelectedCount();
        showAllContacts = host.isSelected();
        ((ContactsListListener) getActivity()).onContactSelected(this);

    }

    /**
     * Sync and text invite delegate. The animated invite logs the click and loads the user's
     * customized avatar. The target folder comes from the avatar service by the SEND ordinal. An
     * AvatarCustomizeException ends the case with no share. Otherwise the gender picks the bundled
     * video, which is copied if needed and shared with the invite_send_title text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sync:
                startPhoneBookSync();
                break;
            case R.id.textInvite:
                inviting = true;
                openInviteScreen();
                break;
            case R.id.animatedInvite:
                inviting = true;
                QugoEventTracker.trackInviteClicked(((QugoApplication) getActivity().getApplicationContext()), true);
                AvatarCustomizer dataService = AvatarCustomizers.getService(getActivity());
                CustomizedAvatar customizedAvatar = null;
                String filePath = null;
                try {
                    customizedAvatar = dataService.loadCustomizedAvatar(currentUser.getCustomized_avatar_category(), currentUser.getUser_avatar_string());
                    filePath = dataService.getStringById(getContext(), QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal());
                } catch (AvatarCustomizeException e) {
                    if (DEBUG) {
                        Log.e(TAG, "Resource Exception: " + e.getMessage());
                    }
                    e.printStackTrace();
                    break;
                }
                String gender = customizedAvatar.getGender();
                Uri animatedUri = getInviteVideoUri(filePath, gender);
                if (DEBUG) {
                    Log.d(TAG, "animated uri " + animatedUri);
                }
                Intent videoShareIntent = GenericIntents.createVideoShareIntent(getContext(), animatedUri, getText(R.string.invite_send_title).toString());
                startActivity(videoShareIntent);
                break;
        }

    }


    /**
     * Only the profile item is handled: the holder is read from the long-pressed row's tag,
     * falling back to null if the tag is not a ContactViewHolder. Other items pass straight to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_view_profile:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                View selectedView = info.targetView;
                ContactViewHolder holder = null;
                if (selectedView != null) {
                    if (selectedView.getTag() != null) {
                        if (selectedView.getTag() instanceof ContactViewHolder) {
                            holder = (ContactViewHolder) selectedView.getTag();
                        }
                    }
                }
                openContactProfile(holder);
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Options menus are enabled for every mode except 0, which relies on onAttach having set mode
     * first. The query listener and database helper created here are used later by onSyncFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            Log.v(TAG, " onCreate");
        }
        super.onCreate(savedInstanceState);

        if (mode != 0) {
            setHasOptionsMenu(true);
        }
        contactsQuery = new ContactsQueryListener(this);
        dbQueryHelper = ((QugoApplication) getActivity().getApplication()).getDbHelper();
    }

    /**
     * Reached only in mode 0, where onCreateView registers the list for context menus. The tapped
     * row's holder is recovered from its view tag, as in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.clearHeader();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View selectedView = info.targetView;
        ContactViewHolder holder = null;
        if (selectedView != null) {
            if (selectedView.getTag() != null) {
                if (selectedView.getTag() instanceof ContactViewHolder) {
                    holder = (ContactViewHolder) selectedView.getTag();
                }
            }
        }

        if (holder != null) {
            // The profile menu is offered for every row except the one whose topic equals
            // host.getUserSubTopic(). The chosen topic is remembered in selectedTopic.
            if (!host.getUserSubTopic().equals(holder.topic)) {
                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.contact_contextual_menu_profile, menu);

                selectedTopic = holder.topic;
            }
        }

    }

    /**
     * Mode 2 inflates the selection actions and mode 1 the group-create menu; both wire group
     * search through setupSearchItem. Other modes add no items, even mode 3, which has options
     * enabled.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        switch (mode) {
            case 2:
                if (DEBUG) {
                    Log.i(TAG, "onoptinsmenu Created");
                }
                inflater.inflate(R.menu.contacts_actions_selection, menu);
                this.setupSearchItem(menu);

                break;
            case 1:
                inflater.inflate(R.menu.group_create_contact, menu);
                this.setupSearchItem(menu);

                break;
            default:
                break;

        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * In mode 0 the header is added before initContactsLoader calls setListAdapter; older ListView
     * versions reject addHeaderView after an adapter is set. Other modes switch swipe-to-refresh
     * off. The loader and click listener are set up after the views exist, since both use
     * listView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.contacts_list, container, false);
        listView = (ListView) rootLayout.findViewById(android.R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(R.id.contact_sync_swipe);

        if (mode == 0) {
            headerView = inflater.inflate(R.layout.contacts_header, null);
            headerView.setOnClickListener(null);
            TextView textView = (TextView) headerView.findViewById(R.id.sync);
            textView.setOnClickListener(this);
            inviteButton = (TextView) headerView.findViewById(R.id.textInvite);
            animatedInviteButton = (TextView) headerView.findViewById(R.id.animatedInvite);
            swipeRefreshLayout.setEnabled(true);
            inviteButton.setOnClickListener(this);
            animatedInviteButton.setOnClickListener(this);
            listView.addHeaderView(headerView);
            registerForContextMenu(listView);
            listView.setOnCreateContextMenuListener(this);
            currentUser = ((QugoApplication) getActivity().getApplication()).getActiveUser();
            swipeRefreshLayout.setColorScheme(R.color.theme_primary_color,
                    R.color.theme_secondary_color,
                    R.color.theme_primary_color,
                    R.color.theme_secondary_color);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner turns on at once; startPhoneBookSync may then turn it off if no
                    // sync is started or requested.
                    swipeRefreshLayout.setRefreshing(true);
                    startPhoneBookSync();
                }
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }

        initContactsLoader();
        setItemClickListener();
        return rootLayout;

    }

    /**
     * The adapter and loader 2 are released before the superclass tears down the fragment.
     */
    @Override
    public void onDestroy() {
        destroyContactsLoader();
        super.onDestroy();
    }


    /**
     * Search registers plain contact-name filtering on loader 2. Home clears the subtitle and
     * sends a null selection to the host. group_create sends the adapter's checked topics.
     * Anything else goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (DEBUG) {
            Log.i(TAG, "onOptionsItemSelected");
        }
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                SearchView searchView = (SearchView) item.getActionView().findViewById(R.id.search_view);
                configureSearchView(searchView);
                searchView.clearFocus();
                ContextSearchHelper.registerContactNameSearch(this, searchView, loaderCallbacks, adapter, 2);

                break;

            case android.R.id.home:
                updateSelectionSubtitle(0);
                host.setSelectedTopics(null, false);
                break;

            case R.id.group_create:
                ArrayList<String> list = adapter.getSelectedTopics();
                host.setSelectedTopics(list, false);
                break;
            default:
                handled = super.onOptionsItemSelected(item);

        }

        return handled;
    }

    @Override
    public void onPause() {
        if (DEBUG) {
            Log.v(TAG, " onPause");
        }
        super.onPause();
    }

    /**
     * Returning false leaves query changes to the SearchView and the listeners ContextSearchHelper
     * registered.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Clears the invite flag set by the invite clicks once the fragment is visible again.
     */
    @Override
    public void onResume() {
        if (DEBUG) {
            Log.v(TAG, " onResume");
        }
        inviting = false;
        super.onResume();
    }

    /**
     * initContactsLoader is a no-op while the loader from onCreateView still exists, but after
     * destroyContactsLoader it rebuilds the adapter and loader.
     */
    @Override
    public void onStart() {
        initContactsLoader();
        setItemClickListener();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
