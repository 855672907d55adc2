package com.welvatix.qugo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import unnamed.ContactUtil;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Puts the app in the state that the first launch and the registration flow leave behind: the
 * version codes the splash screen saves, the user, server contact and server info rows that
 * RegistrationActivity.completeRegistration inserts, and the given USER_STATE.
 */
public final class RegisteredUser {

    public static final String PHONE = "+12025550143";
    public static final String NAME = "Ana";
    public static final String AVATAR = "AQIDBA==";

    public static QugoApplication register(RegistrationState state) throws Exception {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        app.saveVersionCodes();
        User user = new User();
        user.setUserID("u1");
        user.setClientID("c1");
        user.setPassword("pw");
        user.setSubTopic("sub/u1");
        user.setPubTopic("pub/u1");
        user.setPhoneNumber(PHONE);
        user.setUserName(EncryptionUtils.encrypt(NAME));
        User server = new User();
        server.setUserID("server");
        server.setSubTopic("sub/server");
        server.setPubTopic("pub/server");
        server.setUserName(EncryptionUtils.encrypt("Qugo"));
        RegistrationResponse response = new RegistrationResponse();
        response.setUser(user);
        response.setServerUser(server);
        response.setServerInfo(new ServerInfo("https://api.chat-service.example", "127.0.0.1", 1883));
        QugoUser userDAO = ConvertorUtils.toUser(app, response);
        userDAO.setUser_email(ContactUtil.buildEmail(PHONE));
        userDAO.setUser_phone_no(PHONE);
        app.getDbHelper().insertUserTopicsServerInfo(new QugoDbQueryHelperListenerAdapter(), userDAO,
                ConvertorUtils.toServerContact(app, response), ConvertorUtils.toServerInfo(response));
        final QugoDbManager manager = app.getDbHelper().getDBManager();
        idleUntil(() -> activeUser(manager) != null);
        // The avatar as the customization step saves it (its 3D encoding is the engine's; any
        // saved string stands for it here).
        app.getDbHelper().setActiveUserAvatar(new QugoDbQueryHelperListenerAdapter(), AVATAR, 0);
        idleUntil(() -> AVATAR.equals(activeUser(manager).getUser_avatar_string()));
        // On a device the provider's change of .../USER_STATE_CHANGED_ reaches the app's observer
        // of .../USER_STATE_CHANGED_/# (an ancestor's change); Robolectric's resolver does not
        // deliver it, so the re-query that observer makes is made here.
        QugoApplication.queryUserFromApp(app);
        idleUntil(() -> app.getActiveUser() != null && AVATAR.equals(app.getActiveUser().getUser_avatar_string()));
        app.setUserState(state.ordinal());
        return app;
    }

    /** Launches the app as the host does (QugoStart) and returns the activity it routes to. */
    public static Activity launch() throws Exception {
        return QugoStart.launch();
    }

    /** A Qugo contact the user is subscribed to, as the contact sync stores it. */
    public static QugoContact addContact(String name, String topic) throws Exception {
        QugoContact contact = new QugoContact();
        contact.setContact_name(name);
        contact.setContact_no("+12025550188");
        contact.setContact_pub_topic(topic);
        contact.setContact_sub_topic(topic + "/in");
        contact.setContact_status_message("Hi");
        contact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        contact.set_id((int) app.getDbHelper().getDBManager().insertSync(contact).getId());
        return contact;
    }

    public static QugoUser activeUser(QugoDbManager manager) throws Exception {
        QugoUser active = new QugoUser();
        active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        QugoQueryResult result = manager.querySync(active, QugoUserContract.QUERY_TYPES.ACTIVE);
        return result != null && result.getDaoList().size() == 1 ? (QugoUser) result.getDaoList().get(0) : null;
    }

    /** The DB helper works on its own thread and answers on the main looper (some posts delayed): run both until done. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private RegisteredUser() {
    }
}
