/*
 * Tests the phone-number sign-up end to end through RegistrationActivity against the API server
 * run by ApiServer. requestCode enters the number, gets past the SMS dialog and waits for the pin
 * screen, storing the activity in a field that each test then drives. The code the server recorded
 * for the encrypted number is read back from the server and entered. The full test then checks the
 * database row, the account, the installed avatar data and the user state after each step, through
 * the customisation screen to the main screen. wrongCodeIsRejected alters one digit and checks
 * that nothing advances.
 */
package com.welvatix.qugo.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.channel.ChannelSubscribeTest;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.oModelClient.AvConfig;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import unnamed.AvatarCustomizers;
import unnamed.EncryptionUtils;
import unnamed.PhoneNumberState;
import unnamed.RegistrationState;
import unnamed.ResourcePaths;

/**
 * Sign-up by phone code, through RegistrationActivity and ApiClient against the API stand-in:
 * the number is entered and confirmed, the server sends a code, the code is entered, then the
 * name; the user the server registers lands in the database, the avatar data tree (the asset
 * resources.zip) is installed, the account is made and the customisation screen is started. There
 * the user changes two items and saves: the avatar's images are generated, the avatar is stored
 * and the main screen opens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationSignUpTest {

    private ApiServer server;
    /**
     * Set by requestCode and used by the test afterwards, so requestCode must run before the
     * activity is touched.
     */
    private RegistrationActivity activity;

    @Before
    public void startServer() throws Exception {
        // Host is set up before the server starts, in every test.
        Host.setUp();
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void newUserFromLauncherSignsUpCustomisesAndLandsOnMainScreen() throws Exception {
        // With no user stored, the launcher opens the sign-up screen rather than the main screen.
        Activity signUp = Host.launch();
        assertEquals(SignUpScreenActivity.class, signUp.getClass());
        signUp.findViewById(R.id.getstarted).performClick();
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The intent the sign-up screen started is passed on, so RegistrationActivity runs as it
        // would when opened from there.
        String phoneId = requestCode(next);
        // The code is handed straight to onAccessCodeEntered, bypassing typing it into the pin
        // view.
        activity.onAccessCodeEntered(server.sentCode(phoneId));
        Host.idleUntil(() -> activity.findViewById(R.id.personName) != null);
        QugoApplication app = (QugoApplication) activity.getApplication();
        assertEquals(PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal(), app.getPhoneNumberState());

        ((EditText) activity.findViewById(R.id.personName)).setText("Alice");
        activity.findViewById(R.id.confirmButton).performClick();
        // A template with only the active state set; paired with QUERY_TYPES.ACTIVE it selects the
        // active users, and it is reused for every lookup below.
        final QugoUser active = new QugoUser();
        active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        // Waits for exactly one active user, since the row is written asynchronously after the
        // name is confirmed.
        Host.idleUntil(() -> {
            QugoQueryResult result = app.getDbHelper().getDBManager().querySync(active, QugoUserContract.QUERY_TYPES.ACTIVE);
            return result != null && result.getDaoList().size() == 1;
        });
        User registered = server.user(phoneId);
        assertNotNull(registered);
        QugoUser stored = (QugoUser) app.getDbHelper().getDBManager()
                .querySync(active, QugoUserContract.QUERY_TYPES.ACTIVE).getDaoList().get(0);
        assertEquals(registered.getUserID(), stored.getUser_id());
        assertEquals(registered.getPassword(), stored.getUser_passwd());
        assertEquals("Alice", stored.getUser_name());
        // The stored number joins the country code and the number: "+33" and "612345678" give
        // "+33612345678".
        assertEquals("+33612345678", stored.getUser_phone_no());

        // peekNextStartedActivity leaves the intent queued, so it can still be taken on the next
        // line.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent customisation = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizationScreenActivity.class.getName(), customisation.getComponent().getClassName());
        assertEquals(RegistrationState.APP_INTIALIZED.ordinal(), app.getUserState());
        Account[] accounts = AccountManager.get(app).getAccountsByType("com.welvatix.qugo");
        assertEquals(1, accounts.length);
        // The device account is named after the stored user's email.
        assertEquals(stored.getUser_email(), accounts[0].name);
        // the tree's files are on the SD card and its default pack in the database: the
        // messaging animations an avatar is saved with
        AvConfig tree = AvatarCustomizers.getService(app).loadAvConfig("0");
        List<QugoAnimation> messaging = new ArrayList<QugoAnimation>();
        // The query answers on the listener asynchronously, so the list is filled later and waited
        // on below.
        app.getDbHelper().queryMessagingAnimationByAvatarId(new QugoDbQueryHelperListenerAdapter() {
            @Override
            public void onQueryAnimation(int token, List<QugoAnimation> animations) {
                messaging.addAll(animations);
            }
        }, tree.getAvatar().get(0).getAvatarMesh());
        Host.idleUntil(() -> messaging.size() == 2);
        // This relies on the tree's first avatar animation coming back first.
        assertEquals(tree.getAvatar().get(0).getAnimationId(), messaging.get(0).get_animation_id());

        // the customisation screen shows the female avatar with its tabs; the user picks the
        // second hair, then on the style tab the second top, and saves (Done)
        CustomizationScreenActivity screen = Robolectric.buildActivity(CustomizationScreenActivity.class, customisation).setup().get();
        TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
        // The tab content is created asynchronously, so the grid is not there until the current
        // view exists.
        Host.idleUntil(() -> tabs.getCurrentView() != null);
        assertEquals("female", CustomizationScreenActivity.getAvatarData(screen).getGender());
        pickSecondItem(tabs);
        // Tab 1 is the style tab, which holds the tops.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Host.idleUntil(() -> tabs.getCurrentView().findViewById(R.id.customizationOptionsItemsGridView) != null);
        pickSecondItem(tabs);
        shadowOf(screen).clickMenuItem(R.id.customization_done);
        // the avatar's images are generated, the avatar is stored and the main screen is started
        Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(QugoMainDisplayActivity.class.getName(), main.getComponent().getClassName());
        // Saving the avatar moves the user state on to REGISTERED_FIND_FRIENDS.
        assertEquals(RegistrationState.REGISTERED_FIND_FRIENDS.ordinal(), app.getUserState());
        QugoUser saved = (QugoUser) app.getDbHelper().getDBManager()
                .querySync(active, QugoUserContract.QUERY_TYPES.ACTIVE).getDaoList().get(0);
        // The avatar is reloaded from the stored category and avatar string, then compared with
        // the screen's data.
        CustomizedAvatar chosen = AvatarCustomizers.getService(app)
                .loadCustomizedAvatar(saved.getCustomized_avatar_category(), saved.getUser_avatar_string());
        assertEquals(CustomizationScreenActivity.getAvatarData(screen), chosen);
        List<String> items = new ArrayList<String>();
        for (CustomizedItem item : chosen.getCustomizedItems()) {
            items.add(item.getName());
        }
        // The item names are the failure message, so a failing run shows what was saved.
        assertTrue(items.toString(), items.containsAll(Arrays.asList("Yuko_Hair_2", "Yuko_Top_2")));
        // its picture, where the main screen loads it from
        assertTrue(new File(ResourcePaths.getAnimationImagesPath2("" + saved.getCustomized_avatar_category(),
                "" + saved.getUser_avatar_string().hashCode()), "System/b1000000.png").exists());

        // the main screen opens for the user with that avatar, and find friends completes the sign-up
        QugoMainDisplayActivity home = Robolectric.buildActivity(QugoMainDisplayActivity.class, main).setup().get();
        // Opening the main screen runs find friends, which moves the state to READY_TO_USE.
        Host.idleUntil(() -> app.getUserState() == RegistrationState.READY_TO_USE.ordinal());
        assertEquals(saved.getUser_avatar_string(), home.getQugoUser().getUser_avatar_string());
        // the channels the server subscribes new users to are stored subscribed; the others are not stored
        Host.idleUntil(() -> ChannelSubscribeTest.state("channel_qugo_news")
                == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        // -1 is what the state lookup gives for a channel that is not stored.
        assertEquals(-1, ChannelSubscribeTest.state("channel_qugo_tips"));
    }

    /** Clicks the second item of the first page of the shown tab, as a user taps it. */
    private static void pickSecondItem(TabHost tabs) throws Exception {
        GridView items = (GridView) tabs.getCurrentView().findViewById(R.id.customizationOptionsItemsGridView);
        // Position 1 is the second item of the grid's first page.
        shadowOf(items).performItemClick(1);
        // Idling lets the pick's handling finish before the caller switches tabs or saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongCodeIsRejected() throws Exception {
        String phoneId = requestCode(null);
        String sent = server.sentCode(phoneId);
        // Keeps the first five characters and changes the sixth: a sent "123450" becomes "123451",
        // any other sixth digit becomes '0'; the code must have at least six characters.
        String wrong = sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0');
        activity.onAccessCodeEntered(wrong);
        String wrongCodeText = activity.getString(R.string.entered_wrong_code);
        Host.idleUntil(() -> wrongCodeText.equals(ShadowToast.getTextOfLatestToast()));
        // The name screen never appears, the number stays unverified and the server registers no
        // user.
        assertNull(activity.findViewById(R.id.personName));
        assertNotEquals(PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal(),
                ((QugoApplication) activity.getApplication()).getPhoneNumberState());
        assertNull(server.user(phoneId));
    }

    /** Opens the phone screen, enters a French mobile number, confirms the SMS dialog, waits for the access code screen. */
    private String requestCode(Intent intent) throws Exception {
        // A null intent here starts the activity as if opened without the sign-up screen.
        activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.phoneNumberCountryCode)).setText("+33");
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("612345678");
        activity.findViewById(R.id.verifyButton).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // The test presses the dialog's negative button to get past the SMS dialog.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> activity.findViewById(R.id.pin_entry_view) != null);
        // The server records codes and users under the encrypted full number, so this is the key
        // for sentCode and user.
        String phoneId = EncryptionUtils.encrypt("+33612345678");
        // The pin screen appears only after the server has recorded a code for this number.
        assertNotNull(server.sentCode(phoneId));
        return phoneId;
    }
}
