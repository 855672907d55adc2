package com.welvatix.qugo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared set-up of the part-2 screen tests: a registered user as registration leaves it. */
public class Part2Fixtures {

    public static final String USER_TOPIC = "user-sub-topic";

    /** Writes the active user, the server contact and the server info, the rows the app loads. */
    public static QugoUser registeredUser() throws Exception {
        QugoDbManager db = QugoDbQueryHelper.getInstance(RuntimeEnvironment.getApplication()).getDBManager();
        QugoUser user = new QugoUser();
        user.setUser_id("u1");
        user.setUser_name("Ann");
        user.setUser_passwd("secret");
        user.setUser_challenge(7);
        user.setUser_email("u1@example.com");
        user.setUser_clientid("client-1");
        user.setUser_status_message("Hi");
        user.setUser_phone_no("+15555550101");
        user.setUser_date(new java.sql.Date(System.currentTimeMillis()));
        user.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        user.setUser_sub_topic(USER_TOPIC);
        user.setUser_pub_topic("user-pub-topic");
        user.setUser_avatar_string("avatar-1");
        user.setCustomized_avatar_category(0);
        user.set_id((int) db.insertSync(user).getId());
        QugoContact server = new QugoContact();
        server.setContact_name("server");
        server.setContact_pub_topic("server-pub");
        server.setContact_sub_topic("server-sub");
        server.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
        server.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal());
        db.insertSync(server);
        QugoServerInfo info = new QugoServerInfo();
        info.setUser_id(user.get_id());
        info.setMessaging_host("127.0.0.1");
        info.setMessaging_port(1883);
        info.setServer_url("https://api.chat-service.example:443/");
        db.insertSync(info);
        return user;
    }

    /** Runs the main looper (and its clock) until the condition holds; DB queries and loaders run off it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
