/*
 * Runs the sign-up flow under Robolectric without a server. phoneScreen fakes the network country
 * and follows the get-started click into the phone screen. enter fills in a calling code and a
 * number, presses verify and lets the main looper run. The tests read the country the screen
 * shows, the toast or dialog that verify produces, and the joined number stored on the application
 * object.
 */
package com.welvatix.qugo.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up screen to the phone screen, and the phone screen's checks of the number (no server). */
@RunWith(RobolectricTestRunner.class)
public class SignUpPhoneNumberTest {

    /** Opens the phone screen on a device whose network is in France. */
    private RegistrationActivity phoneScreen() {
        // The network country must be set before either activity is built, because the phone
        // screen reads it during setup to preselect France and "+33".
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("fr");
        SignUpScreenActivity signUp = Robolectric.buildActivity(SignUpScreenActivity.class).setup().get();
        signUp.findViewById(R.id.getstarted).performClick();
        // Robolectric does not launch the next screen itself; the click only records the intent,
        // which is read back here so its target can be checked.
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent so the phone screen receives whatever extras the sign-up
        // screen put on it.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        // Runs work the activity posted during setup, so the country and code fields are filled
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types a calling code as the user does: a touch on the field first, then the text. */
    private static void typeCountryCode(RegistrationActivity activity, String countryCode) {
        EditText edit = (EditText) activity.findViewById(R.id.phoneNumberCountryCode);
        // ACTION_DOWN at (1, 1) with down and event times of 0, sent before the text is set so the
        // field sees a touch first, as it would from a user.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.setText(countryCode);
    }

    private static void enter(RegistrationActivity activity, String countryCode, String number) {
        typeCountryCode(activity, countryCode);
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText(number);
        activity.findViewById(R.id.verifyButton).performClick();
        // The verify click can post its toast or dialog, so the looper is drained before the
        // caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getStartedOpensPhoneScreenWithNetworkCountry() {
        RegistrationActivity activity = phoneScreen();
        // More than 200 entries shows the whole country list was loaded, not just the network
        // country.
        assertTrue(activity.countryMap.size() > 200);
        assertEquals("France", ((TextView) activity.findViewById(R.id.country_txtview)).getText().toString());
        assertEquals("+33", ((EditText) activity.findViewById(R.id.phoneNumberCountryCode)).getText().toString());
        // typing another calling code picks its country from assets/ego_country_codes.xml
        typeCountryCode(activity, "+49");
        assertEquals("Germany", ((TextView) activity.findViewById(R.id.country_txtview)).getText().toString());
    }

    @Test
    public void phoneNumberIsCheckedForTheCountryBeforeTheCodeIsSent() {
        RegistrationActivity activity = phoneScreen();
        QugoApplication app = (QugoApplication) activity.getApplication();

        enter(activity, "+999", "612345678");
        // "+999" matches no known calling code, so verify stops at the code check and shows a
        // toast instead of a dialog.
        assertEquals(activity.getString(R.string.phone_country_code_invalid), ShadowToast.getTextOfLatestToast());

        // A French mobile number under "+44" passes the code check but is not valid for that
        // country, which yields the invalid-number dialog.
        enter(activity, "+44", "612345678");
        AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.enter_valid_phone_number), shadowOf(invalid).getTitle().toString());
        // Closed before the next attempt so the following getLatestAlertDialog refers to the
        // consent dialog.
        invalid.dismiss();

        // the national trunk prefix is dropped before the number is checked and kept
        enter(activity, "+33", "0612345678");
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.verify_number), shadowOf(consent).getTitle().toString());
        // Worked example: "0612345678" loses its leading 0 and becomes "612345678", which is
        // joined to "+33" as "+33612345678".
        assertEquals("+33612345678", app.getConcatenatedPhoneNumber());
    }
}
