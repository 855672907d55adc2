/*
 * Answers the system account manager for the app's account type, using the local user database and
 * the application's registration state to decide on removals. The constructor gets the database
 * manager from the query helper singleton through the application context. getActiveUser queries
 * that manager for users in the ACTIVE state and returns a copy only when exactly one row comes
 * back. getAccountRemovalAllowed weighs that user together with the application's state, while the
 * remaining callbacks return fixed answers.
 */
package unnamed;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.contract.QugoUserContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.registration.RegistrationActivity;

import java.lang.ref.WeakReference;

/**
 * Account authenticator for the "com.welvatix.qugo" account type. Adding an account goes through
 * the registration screen, and no auth tokens are ever issued.
 */
public class QugoAccountAuthenticator extends AbstractAccountAuthenticator{

	/**
	 * Read once when the class loads.
	 */
	private static final boolean debugLogging = FeatureFlags.isDebugLoggingEnabled();
	
	private final Context context;
	private QugoDbManager dbManager=null;
	
	/**
	 * Held weakly; once the application has been collected, getAccountRemovalAllowed skips its
	 * registration-state check.
	 */
	private WeakReference<QugoApplication> applicationRef = null;
	
	public QugoAccountAuthenticator(Context context,QugoApplication application) {
		super(context);
		this.context=context;
		applicationRef = new WeakReference<QugoApplication>(application);
		dbManager=QugoDbQueryHelper.getInstance((Context)context.getApplicationContext()).getDBManager();
	}

	/**
	 * Method that returns the user currently active on the device
	 */
	public QugoUser getActiveUser(){
		try {
			// A blank user with only the ACTIVE state ordinal set serves as the argument of the
			// ACTIVE query.
			QugoUser user =new QugoUser();
			user.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
			QugoQueryResult queryResult=dbManager.querySync(user, QUERY_TYPES.ACTIVE);
			// A user is returned only when exactly one row matches; zero or several active users,
			// or a database error, give null.
			if(queryResult != null && queryResult.getDaoList().size() == 1 )
			{
				// The row is copied before the query result is passed to recycle.
				QugoUser activeUser = ((QugoUser) queryResult.getDaoList().get(0)).copy();
				dbManager.recycle(queryResult);
				return activeUser;
			}
		} catch (QugoDbException e) {
			return null;
		}
		return null;
	}
	
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options)
			throws NetworkErrorException {

		if (debugLogging){
			Log.d("Authenticator", "getAccountRemovalAllowed accountType:" + accountType + " response:" + response);
		}
		// The response travels inside the intent so the registration screen can report its
		// outcome; returning KEY_INTENT tells the caller to launch that screen.
		final Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,response);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) throws NetworkErrorException {
		// Credential confirmation and credential updates both return null.
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		// Editing properties is not supported and throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
		// Removal starts as denied; either check below can grant it.
		boolean result = false;
		if(debugLogging) {
			Log.d("Authenticator", "getAccountRemovalAllowed account:" + account + " response:" + response);
		}
		QugoUser activeUser = getActiveUser();
		QugoApplication app = applicationRef.get();
		
		if(debugLogging) {
			Log.d("Authenticator", "getAccountRemovalAllowed  allowed:false account.name:" + account.name);
		}
		
		if(debugLogging) {
			Log.d("Authenticator", "activeUser:" + activeUser);
		}

		
		// Granted when an active user exists whose email differs from the account's name; with no
		// active user, only the state check below can grant it.
		if(activeUser != null && !activeUser.getUser_email().equals(account.name)) {
			result = true;
		}
		
		// Also granted while the application's user state is at or before APP_INTIALIZED in
		// RegistrationState order, whether or not there is an active user.
		if(app!=null && (app.getUserState() <= RegistrationState.APP_INTIALIZED.ordinal())){
			result = true;
			if(debugLogging) {
				Log.d("Authenticator", "getAccountRemovalAllowed  allowed:true app.getUserState():" + app.getUserState());
			}
		}
		
		if(debugLogging) {
			Log.d("Authenticator", "getAccountRemovalAllowed  allowed:" + result);
		}
		final Bundle result2 = new Bundle();
		// The decision is returned under KEY_BOOLEAN_RESULT.
		result2.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, result);
		return result2;
	}
	
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException {
		final Bundle result = new Bundle();
		// Only the account name and type are returned, no token is issued
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.welvatix.qugo");
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		final Bundle result = new Bundle(); 
		// Reports false whatever features are requested.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException {
		return null;
	}

}
