package com.welvatix.qugo;

import android.database.Cursor;
import android.net.Uri;

import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import unnamed.ContactUtil;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * The state RegisteredUser leaves, but for a user the API stand-in has signed up, so that the
 * app's authenticated calls reach it (its id, password and topics are the server's).
 */
public final class ApiServerUser {

    public static User register(ApiServer server) throws Exception {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        app.saveVersionCodes();
        User user = server.signUp(EncryptionUtils.encrypt(RegisteredUser.PHONE), EncryptionUtils.encrypt(RegisteredUser.NAME));
        User serverUser = new User();
        serverUser.setUserID("server");
        serverUser.setSubTopic("server_sub");
        serverUser.setPubTopic("server_pub");
        serverUser.setUserName(EncryptionUtils.encrypt("Qugo"));
        RegistrationResponse response = new RegistrationResponse(user,
                new ServerInfo("https://" + ApiServer.HOST + ":" + ApiServer.PORT + "/", ApiServer.BROKER_HOST, ApiServer.BROKER_PORT));
        response.setServerUser(serverUser);
        com.welvatix.qugo.db.dao.QugoUser userDAO = ConvertorUtils.toUser(app, response);
        userDAO.setUser_email(ContactUtil.buildEmail(RegisteredUser.PHONE));
        userDAO.setUser_phone_no(RegisteredUser.PHONE);
        app.getDbHelper().insertUserTopicsServerInfo(new QugoDbQueryHelperListenerAdapter(), userDAO,
                ConvertorUtils.toServerContact(app, response), ConvertorUtils.toServerInfo(response));
        RegisteredUser.idleUntil(() -> RegisteredUser.activeUser(app.getDbHelper().getDBManager()) != null);
        app.getDbHelper().setActiveUserAvatar(new QugoDbQueryHelperListenerAdapter(), RegisteredUser.AVATAR, 0);
        RegisteredUser.idleUntil(() -> RegisteredUser.AVATAR.equals(
                RegisteredUser.activeUser(app.getDbHelper().getDBManager()).getUser_avatar_string()));
        QugoApplication.queryUserFromApp(app);
        RegisteredUser.idleUntil(() -> app.getActiveUser() != null
                && RegisteredUser.AVATAR.equals(app.getActiveUser().getUser_avatar_string()));
        app.setUserState(RegistrationState.READY_TO_USE.ordinal());
        return user;
    }

    /** The provider's contact rows with the given pub topic, as column -> value of the first, or null. */
    public static Cursor contact(String pubTopic) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/contact"), null, "contact_pub_topic = ?",
                new String[] {pubTopic}, null);
    }

    private ApiServerUser() {
    }
}
