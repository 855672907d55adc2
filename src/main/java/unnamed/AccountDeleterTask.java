/*
 * Removes every account of type com.welvatix.qugo from the Android AccountManager on a background
 * thread, one at a time, waiting for each removal to finish before starting the next. When all
 * removals have been attempted, it calls RegistrationActivity.setupAccount on the main thread. A
 * failed removal is only printed, so account setup runs whether or not every removal succeeded.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.util.Log;

import com.welvatix.qugo.registration.RegistrationActivity;

import java.io.IOException;

/**
 * Utility class to delete any Qugo account(user) already existing in the android system.
 *
 */
public class AccountDeleterTask extends AsyncTask<Void, Void, Void> {
    /**
     * Used as the Context for AccountManager and handed to setupAccount after the removals.
     */
    final RegistrationActivity activity;

    public AccountDeleterTask(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    protected Void doInBackground(Void... params) {
        //delete Account
        AccountManager am= AccountManager.get(activity);
        Account[] accounts = am.getAccountsByType("com.welvatix.qugo");
        if(RegistrationActivity.DEBUG) {
            Log.d("PhoneRegistration", "AccoutDeleterAsyncTask doInBackground :" + accounts);
        }
        //Remove existing qugo accounts.
        if(accounts.length > 0) {
            for(int i=0;i<accounts.length;i++){
                // With no callback and no handler, the result is read only through the returned
                // future.
                AccountManagerFuture<Boolean> future = am.removeAccount(accounts[i],null,null);
                if(RegistrationActivity.DEBUG) {
                    Log.d("PhoneRegistration", "calling getResult");
                }
                try {
                    // Blocks until the authenticator finishes this removal, which is why the loop
                    // runs in doInBackground and not on the main thread.
                    future.getResult();
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(RegistrationActivity.DEBUG) {
                    Log.d("PhoneRegistration", "finished getResult");
                }
                if(RegistrationActivity.DEBUG) {
                    Log.d("PhoneRegistration", "AccoutDeleterAsyncTask deleted :" + accounts[i]);
                }
            }
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread only after doInBackground has returned, so every removal has
        // already been attempted.
        RegistrationActivity.setupAccount(activity);
    }
}
