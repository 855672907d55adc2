/*
 * Signs up a ready user, stores an avatar category on the active user, and waits until both the
 * provider row and the application's in-memory user show that category. Only then does it insert
 * three packs of that category in different states. The test opens LocalPackageDetailsActivity and
 * waits, through packList, until its list holds the two packs on the phone. It then checks the
 * first row's name and its line giving the animation count and size.
 */
package com.welvatix.qugo.downloadablecontent;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_STATES;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_TYPE;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RegistrationState;

/** The animation pack store's list of the packs on the phone, read through the provider. */
@RunWith(RobolectricTestRunner.class)
public class PackStoreListTest {

    /** A category other than the column's default of 0. */
    static final int CATEGORY = 2;

    /**
     * Reads the saved avatar category of the row whose user_active equals the ACTIVE ordinal,
     * through the user URI. With no such row it returns -1, so a wait polling on it keeps waiting
     * instead of failing.
     */
    static int activeCategory() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/user"), new String[] {"user_customized_avatar_category"},
                "user_active = ?", new String[] {"" + QugoUserContract.USER_STATE.ACTIVE.ordinal()}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * Inserts a pack synchronously through the database manager rather than through the provider.
     * Only the id, title and state vary; every other field is fixed. The category is CATEGORY, so
     * the pack matches the user set up in packs().
     */
    static void addPack(String id, String title, ANIMANTION_PACK_STATES state) throws Exception {
        QugoDbManager db = QugoDbQueryHelper.getInstance(RuntimeEnvironment.getApplication()).getDBManager();
        QugoAnimationPack pack = new QugoAnimationPack();
        pack.set_animation_pack_id(id);
        pack.set_animation_pack_title(title);
        pack.set_animation_pack_state(state.ordinal());
        pack.set_animation_pack_size(1572864);
        pack.setNo_of_animations(12);
        pack.set_animation_pack_version("1");
        pack.set_animation_pack_desc(title);
        pack.set_animation_config_id("config-1");
        pack.set_animation_pack_cost("free");
        pack.set_animation_pack_type(ANIMANTION_PACK_TYPE.NORMAL.ordinal());
        pack.setAvatar_category(CATEGORY);
        db.insertSync(pack);
    }

    static int stateOf(String packId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/animation_pack"), new String[] {"animation_pack_state"},
                "animation_pack_id = ?", new String[] {packId}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Before
    public void packs() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        // the avatar category the customization step saves with the avatar
        QugoDbQueryHelper.getInstance(RuntimeEnvironment.getApplication())
                .setActiveUserAvatar(new QugoDbQueryHelperListenerAdapter(), "avatar-1", CATEGORY);
        // The provider row and the application's cached user are read separately, so both are
        // polled. The packs are inserted only once both show CATEGORY.
        Host.idleUntil(() -> activeCategory() == CATEGORY);
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        Host.idleUntil(() -> app.getActiveUser().getCustomized_avatar_category() == CATEGORY);
        // The three states exercise the list's filter: INSTALLED and DOWNLOADED are expected in
        // the list, NOT_DOWNLOADED is not. The test expects Party, inserted first, at row 0.
        addPack("p1", "Party", ANIMANTION_PACK_STATES.INSTALLED);
        addPack("p2", "Sports", ANIMANTION_PACK_STATES.DOWNLOADED);
        addPack("p3", "Winter", ANIMANTION_PACK_STATES.NOT_DOWNLOADED);
    }

    static ListView packList(LocalPackageDetailsActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.downloadable_anim_list);
        // p1 and p2; p3, not downloaded, is left out
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void localPackListShowsTheDownloadedPacks() throws Exception {
        LocalPackageDetailsActivity activity = Robolectric.buildActivity(LocalPackageDetailsActivity.class).setup().get();
        ListView list = packList(activity);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Party", ((TextView) row.findViewById(R.id.downloadable_pack_name)).getText().toString());
        // The description is the animation count, the hint string and the size. 1572864 bytes
        // divided by 1048576 is 1.5, which the row shows with two decimals as 1.50MB.
        assertEquals("12 " + activity.getString(R.string.download_animation_hint) + " 1.50MB",
                ((TextView) row.findViewById(R.id.downloadable_pack_Desc)).getText().toString());
    }
}
