package com.welvatix.qugo.downloadablecontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_STATES;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ConvertorUtils;
import unnamed.RegistrationState;
import unnamed.StoragePaths;

/**
 * The animation pack store against the API stand-in's packs (stubs/standin/dlc): opened from the
 * main screen's Create tab, it lists the server's packs, and a pack is downloaded and installed
 * into the avatar category's resources beside what is there.
 */
@RunWith(RobolectricTestRunner.class)
public class PackStoreJobTest {

    static final File AP = new File(StoragePaths.HIDDEN_3D_DIR, "resources/0/downloaded/ap");
    static final File DEFAULT_PACK = new File(AP, "default/pack_animation/an/a8010000");

    private QugoApplication app;
    private QugoMainDisplayActivity main;

    @Before
    public void firstStartDone() throws Exception {
        // the SD card of a phone that has no pack yet (the app's paths keep the first test's card)
        if (AP.getParentFile().getParentFile().exists()) {
            try (Stream<Path> files = Files.walk(AP.getParentFile().getParentFile().toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Host.signUp(RegistrationState.REGISTERED_FIND_FRIENDS);
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        // the config row and default pack that the first start leaves (resources.zip's animpackconfig.json)
        DEFAULT_PACK.getParentFile().mkdirs();
        Files.write(DEFAULT_PACK.toPath(), "placeholder: the engine's animation format is not rebuilt\n".getBytes());
        QugoDbManager db = app.getDbHelper().getDBManager();
        QugoAnimationPacksConfig config = new QugoAnimationPacksConfig();
        config.setConfig_id("1");
        config.setConfig_version("1");
        config.setLast_updated_time(1);
        config.setAvatar_category(0);
        config.setConfig_state(0);
        config.setIs_active(1);
        db.insertSync(config);
        QugoAnimationPack pack = new QugoAnimationPack();
        pack.set_animation_pack_id("default");
        pack.set_animation_pack_title("Default");
        pack.set_animation_pack_desc("Default animations");
        pack.set_animation_pack_state(ANIMANTION_PACK_STATES.INSTALLED.ordinal());
        pack.set_animation_pack_size(2);
        pack.setNo_of_animations(2);
        pack.set_animation_pack_version("1");
        pack.set_animation_config_id("1");
        pack.set_animation_pack_cost("0");
        pack.set_animation_pack_type(0);
        pack.set_is_animation_pack_default(1);
        pack.setAvatar_category(0);
        db.insertSync(pack);
        main = (QugoMainDisplayActivity) Host.launch();
        Host.idleUntil(() -> main.findViewById(R.id.store) != null
                && ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 2);
    }

    /** The store as the Create tab's store button opens it, once it lists the server's pack. */
    private ActivityController<DownloadableAnimActivity> openStore() throws Exception {
        main.findViewById(R.id.store).performClick();
        ActivityController<DownloadableAnimActivity> store = Robolectric.buildActivity(DownloadableAnimActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = (ListView) store.get().findViewById(R.id.downloadable_anim_list);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return store;
    }

    private static View row(ActivityController<DownloadableAnimActivity> store) {
        ListView list = (ListView) store.get().findViewById(R.id.downloadable_anim_list);
        return list.getAdapter().getView(0, null, list);
    }

    /** The pack's files unpacked and its rows written (the pack's state past NOT_DOWNLOADED). */
    private void waitForInstall() throws Exception {
        Host.idleUntil(() -> new File(AP, "party/pack_animation/party.json").isFile() && animations("party") == 2
                && PackStorePart2Test.stateOf("party") != ANIMANTION_PACK_STATES.NOT_DOWNLOADED.ordinal());
    }

    private int animations(String pack) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.welvatix.qugo/animation"),
                new String[] {"animation_id"}, "pack_id = ?", new String[] {pack}, null)) {
            return c.getCount();
        }
    }

    /**
     * Browse, download, install: the pack's rows and files in place, its zip gone, the rest of .3d_
     * kept, and the store's settings list it among the phone's packs.
     */
    @Test
    public void storeListsTheServersPackAndInstallsIt() throws Exception {
        ActivityController<DownloadableAnimActivity> store = openStore();
        View row = row(store);
        assertEquals("Party", ((TextView) row.findViewById(R.id.downloadable_pack_name)).getText().toString());
        row.findViewById(R.id.pack_state_image_view).performClick();

        waitForInstall();
        assertTrue(new File(AP, "party/individual_animations/a8020000/a8020000.json").isFile());
        assertTrue(new File(AP, "party/pack_animation/an/a8020001").isFile());
        assertTrue(new File(StoragePaths.HIDDEN_3D_DIR, "resources/0/downloaded/ap/pt/low_party.png").isFile());
        assertFalse(new File(AP, "party.zip").exists());
        assertTrue(DEFAULT_PACK.isFile());

        // the store's settings show the pack among the phone's packs
        shadowOf(store.get()).clickMenuItem(R.id.pack_settings);
        LocalPackageDetailsActivity details = Robolectric.buildActivity(LocalPackageDetailsActivity.class,
                shadowOf(store.get()).getNextStartedActivity()).setup().get();
        ListView local = (ListView) details.findViewById(R.id.downloadable_anim_list);
        Host.idleUntil(() -> local.getAdapter() != null && local.getAdapter().getCount() == 1);
        assertEquals("Party", ((TextView) local.getAdapter().getView(0, null, local)
                .findViewById(R.id.downloadable_pack_name)).getText().toString());
    }

    /** The user left the store while the pack downloaded: the zip on disk is installed from the row. */
    @Test
    public void aPackZipLeftOnDiskIsInstalled() throws Exception {
        ActivityController<DownloadableAnimActivity> store = openStore();
        row(store).findViewById(R.id.pack_state_image_view).performClick();
        store.pause().stop().destroy();
        File zip = new File(AP, "party.zip");
        long size = packSize("party");
        for (int i = 0; i < 500 && zip.length() != size; i++) {
            Thread.sleep(10);
        }
        assertEquals(size, zip.length());

        row(openStore()).findViewById(R.id.pack_state_image_view).performClick();
        waitForInstall();
        assertNotEquals(ANIMANTION_PACK_STATES.NOT_DOWNLOADED.ordinal(), PackStorePart2Test.stateOf("party"));
    }

    /**
     * Bob sends an animation of the stand-in's pack, which this phone lacks: its row offers the
     * download, and a tap fetches the animation from the server into the pack's folder.
     */
    @Test
    public void aReceivedMessagesMissingAnimationIsFetched() throws Exception {
        Host.addContact("Bob", "topic/bob");
        Segment segment = new Segment();
        segment.setAnimationID("a8020000");
        Content content = new Content();
        content.setSegments(Collections.singletonList(segment));
        Message body = new Message();
        body.setContent(content);
        body.setcAvatars(Collections.singletonList(new MessageCustomizedAvatar(Base64.decode(Host.avatar, Base64.DEFAULT), "0")));
        Header header = new Header();
        header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
        header.setConversation_topic("topic/bob");
        header.setFromTopic("topic/bob");
        header.setMessageId("m-anim-1");
        NormalMessage message = new NormalMessage(header, null,
                Collections.singletonList(new String(ConvertorUtils.encodeMessage(body), StandardCharsets.UTF_8)));
        // stored as MessagingService stores a message that arrives
        app.getDbHelper().getDBManager().insertSync(ConvertorUtils.toConversation(app, message, null));

        Intent open = new Intent(app, ConversationActivity.class)
                .putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", "topic/bob");
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
        // the day's header, then Bob's message
        Host.idleUntil(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        View row = rows(list).getView(1, null, list);
        row.findViewById(R.id.conversation_animation_download_cover).performClick();

        File fetched = new File(AP, "party/individual_animations/a8020000/a8020000.json");
        Host.idleUntil(() -> fetched.isFile() && animations("party") == 1);
        assertTrue(new File(AP, "party/individual_animations/a8020000/an/a8020000").isFile());
        // the row now finds the animation (the pack it came in), as playing it needs
        Host.idleUntil(() -> {
            Cursor c = ((CursorAdapter) rows(list)).getCursor();
            return c.moveToFirst() && "party".equals(c.getString(c.getColumnIndex("pack_id")));
        });
    }

    /** The conversation's rows, inside the list's header and footer. */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private long packSize(String pack) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.welvatix.qugo/animation_pack"),
                new String[] {"animation_pack_size"}, "animation_pack_id = ?", new String[] {pack}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
