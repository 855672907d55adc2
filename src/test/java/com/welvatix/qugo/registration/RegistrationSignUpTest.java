package com.welvatix.qugo.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.welvatix.common.messages.User;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import unnamed.EncryptionUtils;
import unnamed.PhoneNumberState;

/**
 * Sign-up by phone code, through RegistrationActivity and ApiClient against the API stand-in:
 * the number is entered and confirmed, the server sends a code, the code is entered, then the
 * name, and the user the server registers lands in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationSignUpTest {

    private ApiServer server;
    private RegistrationActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void signUpByPhoneCodeRegistersUser() throws Exception {
        String phoneId = requestCode();
        activity.onAccessCodeEntered(server.sentCode(phoneId));
        waitFor(() -> activity.findViewById(R.id.personName) != null);
        QugoApplication app = (QugoApplication) activity.getApplication();
        assertEquals(PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal(), app.getPhoneNumberState());

        ((EditText) activity.findViewById(R.id.personName)).setText("Alice");
        activity.findViewById(R.id.confirmButton).performClick();
        final QugoUser active = new QugoUser();
        active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        waitFor(() -> {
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
        assertEquals("+33612345678", stored.getUser_phone_no());
    }

    @Test
    public void wrongCodeIsRejected() throws Exception {
        String phoneId = requestCode();
        String sent = server.sentCode(phoneId);
        String wrong = sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0');
        activity.onAccessCodeEntered(wrong);
        String wrongCodeText = activity.getString(R.string.entered_wrong_code);
        waitFor(() -> wrongCodeText.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.findViewById(R.id.personName));
        assertNotEquals(PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal(),
                ((QugoApplication) activity.getApplication()).getPhoneNumberState());
        assertNull(server.user(phoneId));
    }

    /** Enters a French mobile number, confirms the SMS dialog, waits for the access code screen. */
    private String requestCode() throws Exception {
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.phoneNumberCountryCode)).setText("+33");
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("612345678");
        activity.findViewById(R.id.verifyButton).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.pin_entry_view) != null);
        String phoneId = EncryptionUtils.encrypt("+33612345678");
        assertNotNull(server.sentCode(phoneId));
        return phoneId;
    }

    /** Replies come on loopj's threads and are handed to the main looper: run it until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
