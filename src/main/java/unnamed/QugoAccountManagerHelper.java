/*
 * Keeps exactly one account of the app's type, named by the user's email, and starts contact sync
 * for it. reinitializeQugoAccount first removes every existing account of that type and adds the
 * new one, then calls initiateFriendsSearch, which enables and requests an expedited contacts sync
 * on the first account of the type. Removals wait on each AccountManagerFuture in turn, so the
 * call blocks until the account manager has finished each one.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;

/**
 * Keeps a single "com.welvatix.qugo" account on the device and starts contact sync for it.
 */
public class QugoAccountManagerHelper {

	private static final boolean debugLogging = FeatureFlags.isDebugLoggingEnabled();
	
	private Context context =null;
	
	public QugoAccountManagerHelper(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Replaces every account of the app's type with one named by the email. Existing names are not
	 * compared, so an account that already has this name is also removed and re-added.
	 */
	private void addQugoAccount(String userEmailAdress) {
		if(debugLogging) {
			Log.d("QugoAccountManager", "addAccount email = " + userEmailAdress);
		}
	    AccountManager accountManager = AccountManager.get(context);
	    boolean retVal= false;
	    int accountsCount = accountManager.getAccountsByType("com.welvatix.qugo").length;
		
		if(accountsCount > 0) {
		    deleteEarlierAccounts(userEmailAdress);
		}
	    final Account account = new Account(userEmailAdress, "com.welvatix.qugo");
	    // Added with no password and no user data; the boolean result is only logged.
	    retVal=accountManager.addAccountExplicitly(account, null, null);
	    if(debugLogging) {
	    	Log.d("QugoAccountManager", "accountManager.addAccountExplicitly account:" + account + " retVal:" + retVal);
	    }
	}
	
	/**
	 * Removes every account of the type, one at a time; the email argument is used only in the
	 * log.
	 */
	private void deleteEarlierAccounts(String userEmailAdress) {
		if(debugLogging) {
	    	Log.d("QugoAccountManager", "deleteEarlierAccounts email = " + userEmailAdress);
	    }
		 
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts =accountManager.getAccountsByType("com.welvatix.qugo");
		if(debugLogging) {
	    	Log.d("QugoAccountManager", "AccoutDeleterAsyncTask doInBackground :" + accounts);
	    }
		if( accounts.length > 0){
			for(int accCount=0; accCount<accounts.length;accCount++)
			{
				@SuppressWarnings("deprecation")
				AccountManagerFuture<Boolean> amf = accountManager.removeAccount(accounts[accCount], null, null);
				if(debugLogging) {
			    	Log.d("QugoAccountManager", "calling getResult");
			    }
				try {
					// getResult blocks until this removal finishes; any failure is printed and the
					// loop moves on to the next account.
					amf.getResult();
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				 
				if(debugLogging) {
			    	Log.d("QugoAccountManager", "deleteEarlierAccounts finished getResult");
			    	Log.d("QugoAccountManager", "deleteEarlierAccounts AccoutDeleterAsyncTask deleted :" + accounts[accCount]);
			    }
			}
		}
	}
	
	
	public void reinitializeQugoAccount(String userEmailAdress)
	{
		
		if(debugLogging) {
	    	Log.d("QugoAccountManager", "reinitializeQugoAccount email = " + userEmailAdress);
	    }
		// The account must exist before initiateFriendsSearch runs, because that method reads
		// accounts[0].
		addQugoAccount(userEmailAdress);
		initiateFriendsSearch(userEmailAdress);
	}
	
	/**
	 * Requires at least one account of the app's type, since accounts[0] is read without a length
	 * check; a null email does nothing.
	 */
	public void initiateFriendsSearch(String userEmailAdress) {
		
		if(debugLogging) {
			Log.d("QugoAccountManager", "initiateFriendsSearch email = " + userEmailAdress);
		}
		if (userEmailAdress != null)
		{
			Intent intent = new Intent();
			intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, userEmailAdress);
			intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.welvatix.qugo");
			
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts =accountManager.getAccountsByType("com.welvatix.qugo");
			// Marks contacts as syncable and auto-synced for the first account.
			ContentResolver.setSyncAutomatically(accounts[0], ContactsContract.AUTHORITY, true);
			ContentResolver.setIsSyncable(accounts[0], ContactsContract.AUTHORITY, 1); 
			
			// start friends search
			if(!ContentResolver.isSyncActive(accounts[0], ContactsContract.AUTHORITY))
			{
				// A pending sync is cancelled so that the new forced, expedited request takes its
				// place; "force" and "expedited" are the keys of
				// ContentResolver.SYNC_EXTRAS_MANUAL and SYNC_EXTRAS_EXPEDITED. While a sync is
				// already running, nothing is requested.
				if(ContentResolver.isSyncPending(accounts[0], ContactsContract.AUTHORITY))
					ContentResolver.cancelSync(accounts[0], ContactsContract.AUTHORITY);
	            Bundle bundle = new Bundle();
	            bundle.putBoolean("force", true);
	            bundle.putBoolean("expedited", true);
	            ContentResolver.requestSync(accounts[0],ContactsContract.AUTHORITY,bundle);
			}
		}
	}
	
}
