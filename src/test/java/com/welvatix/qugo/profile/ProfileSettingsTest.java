/*
 * Tests the profile on the main screen's settings tab against the API server run by ApiServer.
 * Each test first stores a ready user with Host.signUp, then settingsTab launches the app and
 * waits until ProfileFragment shows that user's name, and the test acts on the fragment's views.
 * Other screens it starts (name editing, gallery, cropping, campaign code) are either answered
 * with receiveResult or onActivityResult, or built directly from the started intent. The static
 * helpers settingsTab, picture, crop and profile hold the shared steps; the server is stopped
 * after every test.
 */
package com.welvatix.qugo.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.R;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.channel.ChannelSubscribeTest;
import com.welvatix.qugo.croputils.ImageCropActivity;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.main.EditTextUpdateActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.utils.ImageCaptureUtils;
import com.welvatix.qugo.widget.PinEntryView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * The settings tab shows the user's profile: a tap on the name edits it; a picture from the
 * gallery is cropped, uploaded, stored and shown; the referral code row shows the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * A fresh folder for each test holds the gallery JPEG written by picture, and it is removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void stop() {
        ApiServer.stop();
    }

    @Test
    public void settingsTabShowsProfileAndTakesTheEditedName() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        final QugoMainDisplayActivity main = settingsTab();
        View root = profile(main).getView();
        // Only that some status text is shown is checked, not its wording.
        assertTrue(((TextView) root.findViewById(R.id.settings_status_message)).getText().length() > 0);

        name(main).performClick();
        // getNextStartedActivityForResult takes the intent off the queue, so a later call sees the
        // next started screen.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditTextUpdateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Host.NAME, edit.getStringExtra("editTextVal"));
        // The fragment handles this 50 when it comes back as the request code in the
        // onActivityResult call below.
        assertEquals(50, edit.getIntExtra("Action", 0));

        // Calling onActivityResult directly stands for EditTextUpdateActivity finishing, without
        // running it; the edited text comes back under the same editTextVal key it was sent with.
        profile(main).onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("editTextVal", "Anna"));
        assertEquals("Anna", name(main).getText().toString());
    }

    @Test
    public void pictureFromTheGalleryIsUploadedStoredAndShown() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        final QugoMainDisplayActivity main = settingsTab();
        profile(main).getView().findViewById(R.id.settings_customise_image).performClick();
        // The picker dialog is shown asynchronously, so the looper is idled before the fragment is
        // looked up under the tag "dialog".
        shadowOf(Looper.getMainLooper()).idle();
        // the picker dialog: Gallery; the phone's gallery hands back a picture
        ListView sources = (ListView) ((ImageCaptureUtils) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // Position 1 is the Gallery row of the picker list.
        sources.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is the file URI of the 400 x 300 JPEG; handling it makes the main
        // screen start the crop screen taken next.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(dir.getRoot()))));

        Intent cropping = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = crop(cropping);
        // These cropped bytes are compared at the end with the image stored in the database.
        byte[] image = shadowOf(crop).getResultIntent().getByteArrayExtra("image");
        // The server already holds the user's 2D image once crop has returned, so the upload
        // happens inside the crop screen before its result reaches the main screen; the user is
        // looked up by the encrypted phone number.
        assertNotNull(ApiServer.start().user(EncryptionUtils.encrypt(Host.PHONE)).getUser2DImage());
        // The crop screen's own result code and intent are handed back to the main screen, as the
        // system would on finishing.
        shadowOf(main).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        ImageView shown = (ImageView) profile(main).getView().findViewById(R.id.settings_customise_image);
        // the placeholder (96 wide) gives way to the cropped picture
        Host.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 128);
        // The stored user image must equal the cropped bytes exactly.
        assertArrayEquals(image, Host.activeUser(app.getDbHelper().getDBManager()).getUser_image());
    }

    @Test
    public void referralCodeRowShowsTheServersCode() throws Exception {
        User me = Host.signUp(RegistrationState.READY_TO_USE);
        final QugoMainDisplayActivity main = settingsTab();
        TextView row = (TextView) profile(main).getView().findViewById(R.id.settings_referral_code);
        // The expected text is "R" plus the first 8 characters of the user ID: an ID starting
        // "abcdef1234" gives "Referral code Rabcdef12".
        Host.idleUntil(() -> row.getText().toString().equals("Referral code R" + me.getUserID().substring(0, 8)));
    }

    @Test
    public void campaignCodeIsTakenOnlyWhenTheServerHoldsIt() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        // The server holds only 424242, so 111111 below is refused and 424242 accepted.
        ApiServer.start().addCampaignCode("424242");
        final QugoMainDisplayActivity main = settingsTab();
        profile(main).getView().findViewById(R.id.settings_campaign_code).performClick();
        // The entry screen is started without a request for result, so it is built from
        // getNextStartedActivity.
        CampaignCodeEntryActivity entry = Robolectric.buildActivity(CampaignCodeEntryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PinEntryView pin = (PinEntryView) entry.findViewById(R.id.pin_entry_view);

        pin.setText("111111");
        Host.idleUntil(() -> entry.getString(R.string.campaign_code_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the entry screen open for another try.
        assertFalse(entry.isFinishing());
        pin.setText("424242");
        Host.idleUntil(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals(entry.getString(R.string.campaign_code_update_successful), ShadowToast.getTextOfLatestToast());
        // The accepted code is remembered by the app, not just shown in a toast.
        assertTrue(QugoApplication.isCampaignCodeUpdated(entry));
    }

    @Test
    public void ambassadorAsksForTheInstallStatisticsOfItsReferralCode() throws Exception {
        User me = Host.signUp(RegistrationState.READY_TO_USE);
        // the user becomes an ambassador: in the channel list, subscribes to the channel of the
        // Ambassador category
        ListView channels = ChannelSubscribeTest.channelList();
        // The settings tab is opened only after the subscription is stored, so the profile is
        // built with the user already an ambassador.
        ChannelSubscribeTest.row(channels, "Qugo Ambassadors").findViewById(R.id.channel_subscribe).performClick();
        Host.idleUntil(() -> ChannelSubscribeTest.state("channel_us_ambassadors")
                == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());

        final QugoMainDisplayActivity main = settingsTab();
        View stats = profile(main).getView().findViewById(R.id.settings_ambassador_stats);
        TextView referral = (TextView) profile(main).getView().findViewById(R.id.settings_referral_code);
        // The stats row and the referral code both fill in asynchronously, so both are waited for
        // before tapping.
        Host.idleUntil(() -> stats.getVisibility() == View.VISIBLE
                && referral.getText().toString().endsWith("R" + me.getUserID().substring(0, 8)));
        stats.performClick();
        // The success toast appears once the statistics request has been answered.
        Host.idleUntil(() -> main.getString(R.string.profile_ambassador_stats_success_msg).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app launched to its main screen and moved to the settings tab, the profile filled in. */
    public static QugoMainDisplayActivity settingsTab() throws Exception {
        // Expects a signed-up READY_TO_USE user; without one the launcher does not open
        // QugoMainDisplayActivity and the cast fails.
        final QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        // The pager's adapter is set asynchronously, so the page cannot be switched before it
        // exists; index 3 is the pager's fourth page.
        Host.idleUntil(() -> main.findViewById(R.id.pager) != null
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // The user's name in the account row is the sign that the profile data has loaded, not
        // just that the fragment exists.
        Host.idleUntil(() -> profile(main) != null && profile(main).getView() != null
                && Host.NAME.equals(name(main).getText().toString()));
        return main;
    }

    /** A 400 x 300 JPEG, as a phone's gallery holds one. */
    public static File picture(File dir) throws Exception {
        // The file name is fixed, so a second call in the same folder overwrites the picture.
        File picture = new File(dir, "party.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 400 x 300 bitmap saved at JPEG quality 90; try-with-resources closes the
            // stream, so the file is complete before it is returned.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /**
     * The crop screen opened with the caller's intent; the user keeps the proposed square and
     * taps select; returns the screen once it has finished (after its upload, where it makes one).
     */
    public static ImageCropActivity crop(Intent intent) throws Exception {
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        // The crop screen loads its current user asynchronously, and the select step needs that
        // user.
        Host.idleUntil(() -> ImageCropActivity.getCurrentUser(crop) != null);
        // the cropper resizes itself to the picture while laid out; a device then lays it out
        // again, which Robolectric leaves out: ask for that pass
        crop.findViewById(R.id.CropImageView).requestLayout();
        // idleFor also moves the clock on by a second, so delayed tasks from the layout pass run
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.crop_select).performClick();
        // The screen finishes only after its work, so the result code and intent are set once this
        // returns.
        Host.idleUntil(crop::isFinishing);
        return crop;
    }

    static TextView name(QugoMainDisplayActivity main) {
        // The account info row is where the profile shows the user's name.
        return (TextView) profile(main).getView().findViewById(R.id.settings_account_info);
    }

    public static ProfileFragment profile(QugoMainDisplayActivity main) {
        // Null until the pager has created the fragment, which settingsTab waits for.
        return Host.fragment(main, ProfileFragment.class);
    }
}
