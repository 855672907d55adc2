package com.welvatix.qugo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.account.AuthenticationService;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationService;
import com.welvatix.qugo.messaging.MessagingService;
import com.welvatix.qugo.phonebookuploader.SyncService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.ApiServer;
import unnamed.ContactUtil;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * The device's part, shared by the start (QugoStart) and the tests: what a phone gives the app and
 * Robolectric doesn't by itself. The SD card is mounted, the app's own services answer when the
 * app binds them, and the stand-ins are in place. On top of it, a user signed up with the API
 * stand-in as the registration flow leaves one.
 */
public final class Host {

    /** The SD card: one folder for the process (the app reads its path once, in StoragePaths). */
    private static Path card;

    public static final String PHONE = "+12025550143";
    public static final String NAME = "Ana";
    /** An avatar as the app's customisation saves it. */
    public static final String AVATAR = "AQIDBA==";

    /**
     * Mounts the SD card (with free space), grants the manifest's permissions, trusts the API
     * server's certificate and makes the manifest's services bindable; returns the app.
     */
    public static QugoApplication setUp() {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        try {
            card = card != null ? card : Files.createTempDirectory("sdcard");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(card);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a card of 1 GB, all of it free (4 KB blocks)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        try {
            // the app targets API 22: what its manifest asks for is granted when it is installed
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            // the phone's CA store trusts the API server's certificate (plain HTTPS connections)
            KeyStore server = KeyStore.getInstance("PKCS12");
            try (InputStream in = Host.class.getResourceAsStream("/standin/api-server.p12")) {
                server.load(in, "standin".toCharArray());
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("api", server.getCertificate(server.aliases().nextElement()));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        bindable(app, ImageGenerationService.class);
        bindable(app, AuthenticationService.class);
        bindable(app, SyncService.class);
        return app;
    }

    /** A service the system creates on the first bind: built by Robolectric, its binder handed to binders. */
    private static void bindable(QugoApplication app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
    }

    /**
     * The host set up, the API stand-in started and a user signed up with it, in the rows that
     * RegistrationActivity.completeRegistration stores (and the MQTT CA its initialize copies), with
     * a saved avatar and the given state.
     */
    public static User signUp(RegistrationState state) throws Exception {
        QugoApplication app = setUp();
        ApiServer server = ApiServer.start();
        app.saveVersionCodes();
        app.copyCertificates(false);
        User user = server.signUp(EncryptionUtils.encrypt(PHONE), EncryptionUtils.encrypt(NAME));
        User serverUser = new User();
        serverUser.setUserID("server");
        serverUser.setSubTopic("server_sub");
        serverUser.setPubTopic("server_pub");
        serverUser.setUserName(EncryptionUtils.encrypt("Qugo"));
        RegistrationResponse response = new RegistrationResponse(user,
                new ServerInfo("https://" + ApiServer.HOST + ":" + ApiServer.PORT + "/", ApiServer.BROKER_HOST, server.brokerPort()));
        response.setServerUser(serverUser);
        QugoUser userDAO = ConvertorUtils.toUser(app, response);
        userDAO.setUser_email(ContactUtil.buildEmail(PHONE));
        userDAO.setUser_phone_no(PHONE);
        app.getDbHelper().insertUserTopicsServerInfo(new QugoDbQueryHelperListenerAdapter(), userDAO,
                ConvertorUtils.toServerContact(app, response), ConvertorUtils.toServerInfo(response));
        QugoDbManager manager = app.getDbHelper().getDBManager();
        idleUntil(() -> activeUser(manager) != null);
        app.getDbHelper().setActiveUserAvatar(new QugoDbQueryHelperListenerAdapter(), AVATAR, 0);
        idleUntil(() -> AVATAR.equals(activeUser(manager).getUser_avatar_string()));
        // On a device the provider's change of .../USER_STATE_CHANGED_ reaches the app's observer
        // of .../USER_STATE_CHANGED_/# (an ancestor's change); Robolectric's resolver does not
        // deliver it, so the re-query that observer makes is made here.
        QugoApplication.queryUserFromApp(app);
        idleUntil(() -> app.getActiveUser() != null && AVATAR.equals(app.getActiveUser().getUser_avatar_string()));
        app.setUserState(state.ordinal());
        return user;
    }

    /**
     * What the system does when the app starts MessagingService: the service is created with the
     * app's intent, and the connectivity broadcast reaches the network state machine once that has
     * registered its receiver (Robolectric would call it inside registerReceiver, before the
     * machine is built). Returns the service once it subscribed to the user's topic.
     */
    public static MessagingService startMessagingService() throws Exception {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        app.startMessagingService();
        MessagingService service = Robolectric.buildService(MessagingService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> "NetworkStatusChangeReceiver"
                .equals(r.broadcastReceiver.getClass().getSimpleName())));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        QugoUser subscribed = new QugoUser();
        subscribed.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());
        QugoDbManager manager = app.getDbHelper().getDBManager();
        idleUntil(() -> {
            QugoQueryResult result = manager.querySync(subscribed, QugoUserContract.QUERY_TYPES.ACTIVE);
            return result != null && result.getDaoList().size() == 1;
        });
        return service;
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

    /** The provider's contact rows with the given pub topic. */
    public static Cursor contact(String pubTopic) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/contact"), null, "contact_pub_topic = ?",
                new String[] {pubTopic}, null);
    }

    /** The DB helper works on its own thread and answers on the main looper (some posts delayed): run both until done. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private Host() {
    }
}
