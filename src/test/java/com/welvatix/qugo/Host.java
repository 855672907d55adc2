/*
 * Prepares a Robolectric device for the app: a temporary SD card with room, granted permissions, a
 * TLS trust store holding the API server's certificate, bindable services, contacts and media
 * providers, and an ES 2.0 configuration. signUp builds on setUp to store a registered user, an
 * account and an avatar. startMessagingService, sync, launch and the contact helpers build on that
 * state. Almost every step finishes on the app's DB thread or on the main looper, so idleUntil
 * drives the main looper and polls a condition until the step is done.
 */
package com.welvatix.qugo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SyncResult;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.os.Process;
import android.provider.ContactsContract;

import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.account.AuthenticationService;
import com.welvatix.qugo.db.QugoDbContentProviderNormal;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationService;
import com.welvatix.qugo.messaging.MessagingService;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.phonebookuploader.SyncService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import standin.ApiServer;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import standin.ContactsProvider;
import unnamed.ContactUtil;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.InstallerListener;
import unnamed.RegistrationState;
import unnamed.ResourceDbInstaller;

/**
 * The device's part, shared by the start (QugoStart) and the tests: what a phone gives the app and
 * Robolectric doesn't by itself. The SD card is mounted, internal storage has room, the app's own
 * services answer when the app binds them, the phone's contacts provider and media store are there,
 * the phone reports OpenGL ES 2.0, and the stand-ins are in place. On top of it, a user signed up
 * with the API stand-in as the registration flow leaves one.
 */
public final class Host {

    /** The SD card: one folder for the process (the app reads its path once, in StoragePaths). */
    private static Path card;

    /**
     * Used in signUp for the encrypted phone sent to the server, the user row's phone and the
     * email that names the account.
     */
    public static final String PHONE = "+12025550143";
    public static final String NAME = "Ana";
    /** The avatar that signUp saved: the customisation screen's encoding of the female avatar with its defaults. */
    public static String avatar;
    /** The phone's media store, as setUp registered it. */
    public static FakeMediaStore mediaStore;

    /**
     * Mounts the SD card (with free space), grants the manifest's permissions, trusts the API
     * server's certificate, makes the manifest's services bindable, registers the phone's contacts
     * provider and media store and reports OpenGL ES 2.0; returns the app.
     */
    public static QugoApplication setUp() {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        try {
            // Only the first setUp creates the folder, and every later test in the JVM reuses it,
            // since the app keeps the path it read first.
            card = card != null ? card : Files.createTempDirectory("sdcard");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(card);
        // The system makes the app's provider when the app's process starts, on that app. Robolectric
        // makes it on first use, and a late call from threads of the previous test in the same JVM
        // (an image generation frame, say) can make it on that test's app and database.
        if (ShadowContentResolver.getProvider(Uri.parse("content://com.welvatix.qugo")).getContext() != app) {
            // Registering again makes a fresh provider whose context is the current app.
            Robolectric.setupContentProvider(QugoDbContentProviderNormal.class, "com.welvatix.qugo");
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone's storage and SD card have room (Robolectric's StatFs reports none)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Both volumes get 1,048,576 blocks, with 524,288 of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        try {
            // the app targets API 22: what its manifest asks for is granted when it is installed
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            // the phone's CA store trusts the API server's certificate (plain HTTPS connections)
            KeyStore server = KeyStore.getInstance("PKCS12");
            // The certificate comes from the PKCS12 file on the test classpath, and
            // getResourceAsStream returns null if the file isn't there.
            try (InputStream in = Host.class.getResourceAsStream("/standin/api-server.p12")) {
                server.load(in, "standin".toCharArray());
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            // load(null, null) starts an empty store, so the first alias's certificate from the
            // PKCS12 file is the only trusted entry.
            trusted.setCertificateEntry("api", server.getCertificate(server.aliases().nextElement()));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            // Every HttpsURLConnection opened later in the JVM uses this factory, so only servers
            // that present that certificate are accepted.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Receivers registered for media mounts are told that the SD card folder set above is
        // available.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        // the phone's media player plays the files it is given (Robolectric's knows none): a second each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // These must be registered before the app binds the services, or its bindService calls
        // find no binder.
        bindable(app, ImageGenerationService.class);
        bindable(app, AuthenticationService.class);
        bindable(app, SyncService.class);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The returned provider is kept in mediaStore so tests can add images with addImage.
        mediaStore = FakeMediaStore.install();
        // a phone with OpenGL ES 2.0 (GPUImage requires it; the EGL/GL stand-ins give an ES 2.0 context)
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // In reqGlEsVersion the major version sits in the upper 16 bits, so 0x20000 means 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        return app;
    }

    /** The services the system has created, held as the system holds them. */
    private static final List<Service> services = new ArrayList<Service>();

    /** A service the system creates on the first bind: built by Robolectric, its binder handed to binders of it. */
    private static void bindable(QugoApplication app, Class<? extends Service> type) {
        // Each call builds a new instance and runs onCreate. Each setUp adds to the list, whose
        // references keep the services alive.
        Service service = Robolectric.buildService(type).create().get();
        services.add(service);
        Intent intent = new Intent(app, type);
        // A later bindService with an equal intent gets this onBind binder, which is how sync
        // receives SyncService's adapter.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /**
     * The host set up, the API stand-in started and a user signed up with it, in the rows that
     * RegistrationActivity.completeRegistration stores (phone-book access granted) and with the
     * account that setupAccount adds, with a saved avatar and the given state.
     */
    public static User signUp(RegistrationState state) throws Exception {
        // Order matters here: the device is set up, the server is running and the data tree is
        // installed before the avatar and the user rows are made.
        QugoApplication app = setUp();
        ApiServer server = ApiServer.start();
        app.saveVersionCodes();
        installDataTree(app);
        AvatarCustomizer customizer = AvatarCustomizers.getService(app);
        // The first avatar of config "0" is serialized and Base64-encoded. trim drops the trailing
        // newline that Base64.DEFAULT adds, so later equals checks match the stored string.
        avatar = Base64.encodeToString(customizer.serializeAvatar(
                new CustomizedAvatar(app, customizer.loadAvConfig("0").getAvatar().get(0), true)), Base64.DEFAULT).trim();
        // the MQTT certificates, as RegistrationActivity copies them when it opens
        app.copyCertificates(false);
        // The phone and name go to the server encrypted, and the returned user carries the topics
        // the app will use.
        User user = server.signUp(EncryptionUtils.encrypt(PHONE), EncryptionUtils.encrypt(NAME));
        // A fixed server user whose id and topics ConvertorUtils turns into the stored server
        // contact.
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
        userDAO.setAccess_phone_book(true);
        // The account name is the email built from PHONE, and its type is the one sync() later
        // looks accounts up by.
        AccountManager.get(app).addAccountExplicitly(new Account(userDAO.getUser_email(), "com.welvatix.qugo"), null, null);
        app.getDbHelper().insertUserTopicsServerInfo(new QugoDbQueryHelperListenerAdapter(), userDAO,
                ConvertorUtils.toServerContact(app, response), ConvertorUtils.toServerInfo(response));
        QugoDbManager manager = app.getDbHelper().getDBManager();
        // The insert runs on the helper's thread, so this waits until exactly one active user row
        // exists before its avatar is set.
        idleUntil(() -> activeUser(manager) != null);
        app.getDbHelper().setActiveUserAvatar(new QugoDbQueryHelperListenerAdapter(), avatar, 0);
        // The first wait sees the avatar in the database. The second waits until the app's own
        // active user has picked it up.
        idleUntil(() -> avatar.equals(activeUser(manager).getUser_avatar_string()));
        idleUntil(() -> app.getActiveUser() != null && avatar.equals(app.getActiveUser().getUser_avatar_string()));
        // The state is stored as its enum ordinal.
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
        // getNextStartedService returns the intent that app.startMessagingService queued. The
        // service then runs onCreate and onStartCommand with flags 0 and start id 1.
        MessagingService service = Robolectric.buildService(MessagingService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The receiver is matched by its simple class name. Only once it is registered does the
        // connectivity broadcast below reach the state machine.
        idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> "NetworkStatusChangeReceiver"
                .equals(r.broadcastReceiver.getClass().getSimpleName())));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        QugoUser subscribed = new QugoUser();
        subscribed.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());
        QugoDbManager manager = app.getDbHelper().getDBManager();
        // Subscription ends with exactly one user row in the SUBSCRIBED state. A missing or
        // duplicate row keeps waiting and ends in the timeout.
        idleUntil(() -> {
            QugoQueryResult result = manager.querySync(subscribed, QugoUserContract.QUERY_TYPES.ACTIVE);
            return result != null && result.getDaoList().size() == 1;
        });
        return service;
    }

    /** The avatar data tree installed as registration installs it: resources.zip unzipped, its packs in the provider. */
    private static void installDataTree(final QugoApplication app) throws Exception {
        // One-element arrays let the anonymous listener set the done flag and reach the installer,
        // which isn't assigned yet when the listener is created.
        final boolean[] done = new boolean[1];
        final ResourceDbInstaller[] installer = new ResourceDbInstaller[1];
        // The installer needs an Activity, so a bare one is built and taken through its setup.
        installer[0] = new ResourceDbInstaller(Robolectric.buildActivity(Activity.class).setup().get(), new InstallerListener() {
            public void onWarning(int unzippedBytes) {
            }

            public void onProgress(int unzipped) {
                // On every progress report the resource version is saved and the animation config
                // is loaded again.
                app.saveResourceVersion();
                installer[0].loadAnimationConfig();
            }

            public void onPackInstalled(String packName) {
            }

            public void onComplete() {
                done[0] = true;
            }

            public void onError(int message) {
                // An unzip error or a failed pack insert throws at once instead of leaving
                // idleUntil to time out.
                throw new AssertionError("resources.zip not unzipped");
            }

            public void onFailure() {
                throw new AssertionError("packs not inserted");
            }
        });
        // Installation finishes asynchronously, and onComplete sets the flag that this wait polls.
        installer[0].setUpResources(true);
        idleUntil(() -> done[0]);
    }

    /** Launches the app as the host does (QugoStart) and returns the activity it routes to. */
    public static Activity launch() throws Exception {
        return QugoStart.launch();
    }

    /** A contact the phone's user saved in the phone's contacts (no account), as the contacts app saves it; returns its contact id. */
    public static long addPhoneContact(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact has no account type or name, as a contact saved only on the phone has.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        // results[0].uri is the raw contact's URI. Its parsed id is used to look up the aggregate
        // contact id, and the code assumes that row exists.
        Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts._ID + " = ?", new String[] {String.valueOf(ContentUris.parseId(results[0].uri))}, null);
        raw.moveToFirst();
        long contactId = raw.getLong(0);
        raw.close();
        return contactId;
    }

    /**
     * The system's sync manager: starts the contacts sync that the app requested for its account
     * on the account's sync adapter (SyncService, bound through the host's binding, called as the
     * system) and waits until the adapter reports it finished.
     */
    public static SyncResult sync() throws Exception {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        // It takes the first account of the app's type, and signUp adds exactly one. Without an
        // account, indexing [0] throws.
        Account account = AccountManager.get(app).getAccountsByType("com.welvatix.qugo")[0];
        ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY);
        // The sync must first be requested through ContentResolver for this account and the
        // contacts authority. Otherwise the call fails instead of syncing nothing.
        if (requested == null || requested.syncRequests == 0) {
            throw new AssertionError("no sync requested");
        }
        final IBinder[] adapter = new IBinder[1];
        app.bindService(new Intent(app, SyncService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                adapter[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The binder is delivered through the main looper, so the wait idles it until
        // onServiceConnected has run.
        idleUntil(() -> adapter[0] != null);
        final SyncResult[] finished = new SyncResult[1];
        int caller = Binder.getCallingUid();
        // startSync runs with the system's uid as the caller, as the system's sync manager calls
        // it. The previous uid is restored afterwards so later binder calls in the test keep
        // theirs.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(adapter[0]).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = result;
            }
        }, ContactsContract.AUTHORITY, account, requested.syncExtras);
        ShadowBinder.setCallingUid(caller);
        // The adapter reports through onFinished. The result it passes is what this method
        // returns.
        idleUntil(() -> finished[0] != null);
        return finished[0];
    }

    /** Another user of the app, signed up with the API stand-in by the given phone, stored as the user's contact. */
    public static User contact(String phone, String name) throws Exception {
        User other = ApiServer.start().signUp(EncryptionUtils.encrypt(phone), EncryptionUtils.encrypt(name));
        // The contact is stored under the other user's sub topic, which becomes its pub topic in
        // addContact.
        addContact(name, other.getSubTopic());
        return other;
    }

    /** A Qugo contact the user is subscribed to, as the contact sync stores it. */
    public static QugoContact addContact(String name, String topic) throws Exception {
        QugoContact contact = new QugoContact();
        contact.setContact_name(name);
        // Every contact added here gets the same number, so tests must tell contacts apart by name
        // or topic.
        contact.setContact_no("+12025550188");
        contact.setContact_pub_topic(topic);
        // The sub topic is the pub topic with "/in" appended: "abc" gives "abc/in".
        contact.setContact_sub_topic(topic + "/in");
        contact.setContact_status_message("Hi");
        contact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        // insertSync returns the row id, which is narrowed to int for the DAO.
        contact.set_id((int) app.getDbHelper().getDBManager().insertSync(contact).getId());
        return contact;
    }

    /**
     * Finds the user in the ACTIVE state: it returns null when there are none or more than one,
     * and the single user when there is exactly one.
     */
    public static QugoUser activeUser(QugoDbManager manager) throws Exception {
        QugoUser active = new QugoUser();
        active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        QugoQueryResult result = manager.querySync(active, QugoUserContract.QUERY_TYPES.ACTIVE);
        return result != null && result.getDaoList().size() == 1 ? (QugoUser) result.getDaoList().get(0) : null;
    }

    /** The provider's contact rows with the given pub topic. */
    public static Cursor contact(String pubTopic) {
        // A null projection returns all columns, and the caller must close the cursor.
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/contact"), null, "contact_pub_topic = ?",
                new String[] {pubTopic}, null);
    }

    /** The activity's fragment of the given type, once it is made; else null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The support fragment manager may return null before any fragment is added, so null is
        // checked first. The first fragment of the type in the list is returned.
        if (activity.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }

    /** The DB helper works on its own thread and answers on the main looper (some posts delayed): run both until done. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // at least 500 rounds and 15 s, as the broker's and the HTTP client's threads may be slow on a busy machine
        long end = System.nanoTime() + 15_000_000_000L;
        // Each round moves the main looper's clock 20 ms so delayed posts come due, then sleeps 10
        // ms of real time. 500 rounds add up to 10 s of looper time. An exception from done ends
        // the wait and goes to the caller.
        for (int i = 0; i < 500 || System.nanoTime() < end; i++) {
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
