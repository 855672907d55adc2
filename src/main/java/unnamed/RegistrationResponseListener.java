/*
 * Handles server replies during phone registration, matching tokens stored on RegistrationActivity
 * for the confirmation and verify-code requests. A 201 reply with a body completes registration. A
 * verified code saves the phone state and the access code token. The error callbacks dismiss
 * progress, show toasts and, for the confirmation request, use up a verify attempt.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.registration.RegistrationActivity;

import java.lang.ref.WeakReference;

/**
*<p>Listener for Qugo server responses during registration.</p>
*/
public class RegistrationResponseListener extends EmptyContactSyncListener {

    private WeakReference<RegistrationActivity> activityRef;

    public RegistrationResponseListener(final RegistrationActivity act) {
        this.activityRef = new WeakReference<RegistrationActivity>(act);
    }

    @Override
    public void onBytes(int statuscode, byte[] responseArr) {
        if(RegistrationActivity.DEBUG) {
            Log.v("PhoneRegistration", "onRegistrationResponse: statuscode:" + statuscode + " json:" + responseArr);
        }
        if((activityRef == null) || (activityRef.get() == null))
            return;
        // Registration completes only for status 201 with a non-null body; any other reply is
        // dropped silently.
        if( statuscode == 201) {
           if(responseArr != null) {
               activityRef.get().responseBytes = responseArr;
               RegistrationActivity.completeRegistration(activityRef.get());

           }
        }
    }

    @Override
    public void onRetry(int token) {
        if((activityRef != null) && (activityRef.get() != null)) {
            if(token == RegistrationActivity.getConfirmationToken(activityRef.get())) {
                // Passes 1 here, while onWrite passes 2.
                RegistrationActivity.showAccessCodeScreen(activityRef.get(), 1);
            }
        }
    }

    @Override
    public void onResume(int token) {
        // Adds nothing beyond the parent's handling.
        super.onResume(token);
    }

    @Override
    public void onResumeString(int token, int statusCode, String response) {
        if((activityRef != null) && (activityRef.get() != null)) {
            if(token == RegistrationActivity.getVerifyCodeToken(activityRef.get())) {
                // Only status 200 on the verify-code token saves the verified phone number,
                // switches screens and stores the response as the access code token.
                if(statusCode == 200) {   //200 - OK
                    QugoApplication app = ((QugoApplication)activityRef.get().getApplication());
                    app.savePhoneNumberState(PhoneNumberState.PHONE_NUMBER_VERIFIED.ordinal(), RegistrationActivity.getPhoneNumber(activityRef.get()));
                    RegistrationActivity.showConfirmationScreen(activityRef.get());
                    RegistrationActivity.saveAccessCodeToken(activityRef.get(), response);
                    QugoEventTracker.trackPhoneVerificationCompleted((QugoApplication)activityRef.get().getApplication());
                } else {//should not be other status codes
                    Log.e("PhoneRegistration", "Unhandled Success Code" + statusCode);
                }
            }
        }
    }

    @Override
    public void onErrorWithCode(int statusCode, int token) {
        if((activityRef == null) || (activityRef.get() == null)) {
            return;
        }
        RegistrationActivity.dismissProgress(activityRef.get());
        // Codes 5 and 401 each show a toast, and 401 also returns to the phone entry screen;
        // progress is dismissed for every code.
        if(statusCode == 5) {
            RegistrationActivity.showToast(activityRef.get(), R.string.try_again, 0);
        }
        if(statusCode == 401) {
            RegistrationActivity.showToast(activityRef.get(), R.string.token_time_expired, 0);
            RegistrationActivity.showPhoneScreen(activityRef.get());
        }
        // Any error on the confirmation token uses up one verify attempt, whatever its status
        // code.
        if(token == RegistrationActivity.getConfirmationToken(activityRef.get())) {
            RegistrationActivity.decrementVerifyAttempts(activityRef.get());
        }
    }


    @Override
    public void onErrorString(int  token, int statusCode, String responseString) {
        if((activityRef != null) && (activityRef.get() != null)) {
            RegistrationActivity.dismissProgress(activityRef.get());
            if(token == RegistrationActivity.getVerifyCodeToken(activityRef.get())) {
                // A 409 stores the response as the access code token and shows the
                // already-registered screen; it is tracked as a completed verification.
                if(statusCode == 409) { //409
                    RegistrationActivity.saveAccessCodeToken(activityRef.get(), responseString);
                    RegistrationActivity.showAlreadyRegistered(activityRef.get());
                    QugoEventTracker.trackPhoneVerificationCompleted((QugoApplication)activityRef.get().getApplication());
                }
                if(statusCode == 400) { //400
                    RegistrationActivity.showToast(activityRef.get(), R.string.entered_wrong_code, 0);
                } else { //should not be other status codes
                    Log.e("PhoneRegistration", "Unhandled falied Code" + statusCode);
                }
            }
        }
    }

    @Override
    public void onTimeout(int token, int statusCode) {
        if((activityRef != null) && (activityRef.get() != null)) {
            // Only the confirmation token is handled; it uses up an attempt before the toast for
            // 500 or 404.
            if(token == RegistrationActivity.getConfirmationToken(activityRef.get())) {
                RegistrationActivity.decrementVerifyAttempts(activityRef.get());
                RegistrationActivity.dismissProgress(activityRef.get());
                if(500 == statusCode) {
                    RegistrationActivity.showToast(activityRef.get(), R.string.server_response_error, 0);
                }
                if(404 == statusCode) {
                    RegistrationActivity.showToast(activityRef.get(), R.string.request_forbidden, 0);
                } else { //should not be other status codes
                    Log.e("PhoneRegistration", "Unhandled failure Code" + statusCode);
                }
            }
        }
    }


    @Override
    public void onWrite(int  token, int statusCode) {
        // Sets autoVerify and re-enables the call button before moving to the access code screen,
        // whatever the token or status.
        if((activityRef != null) && (activityRef.get() != null)) {
            RegistrationActivity.showToast(activityRef.get(), R.string.server_response_error, 0);
            activityRef.get().autoVerify = true;
            RegistrationActivity.setCallButtonEnabled(activityRef.get(), true);
            //Re-direct to the next screen.
            RegistrationActivity.showAccessCodeScreen(activityRef.get(), 2);
        }
    }
}
