/*
 * Runs the phonebook sync that the Android sync framework triggers for an account. onPerformSync
 * returns at once when a static flag is set, and announces start and end through sticky
 * broadcasts. It runs ContactSyncHelper.performSync only when the active user's email matches the
 * account name and phone book access is granted. Then, for any active user, it checks a fixed
 * phone number through ContactSyncManager. The flag is cleared in the finally block on every exit.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * Sync adapter that syncs the phonebook for the active Qugo user.
 */
public class PhonebookSyncAdapter extends AbstractThreadedSyncAdapter
{
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	private static final boolean LOG_TIMING = FeatureFlags.isDebugEnabled();
	
	ContactSyncManager contactSyncManager = null;

	public PhonebookSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}
	
	/**
	 * Static, so it is shared across adapter instances; reads and writes go through syncLock.
	 */
	private static boolean syncing = false;
	private static Object syncLock = new Object();
	
	private static void setSyncing(boolean isSyncing)
	{
		synchronized (syncLock) 
		{
			syncing = isSyncing;
		}
	}
	
	private static boolean isSyncing()
	{
		synchronized (syncLock) 
		{
			return syncing;
		}	
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult)
	{
		try
		{	
			if(isSyncing())
			{
				return;
			}
			setSyncing(true);
            long timestampStart = 0;
            // The start time is taken only when timing logs are on, and the duration is only
            // logged in that case.
            if(LOG_TIMING)
            {
                timestampStart = System.currentTimeMillis();
            }
			//notify activity
			Intent stickyIntent = new Intent("com.welvatix.qugo.ACTION_STARTED_SYNC");
			getContext().sendStickyBroadcast(stickyIntent);

			if (DEBUG)
			{
				Log.d("PhonebookSyncAdapter", "onPerformSync entered account.name:" + account.type + " account.name:"
						+ account.name);
			}

			//get the active user and compare the account to that
			QugoUser activeUser = ContactSyncHelper.getActiveUser(getContext());
			// The email is compared with equals, so an account name that differs only in case does
			// not sync.
			if
			(
				(activeUser != null) 
				&& (activeUser.getUser_email() != null) 
				&& activeUser.getUser_email().equals(account.name) 
			    && activeUser.isAccess_phone_book()
			) 
			{				
				if (DEBUG)
				{
					Log.d("PhonebookSyncAdapter", "performing sync");
				}

				ContactSyncHelper.performSync(getContext(), account, activeUser, extras, provider);
			}
			else if(DEBUG)
			{
				Log.d("PhonebookSyncAdapter", "not performing sync account:" + account + " activeUser:" + activeUser);
			}
			
			// Runs whether or not the account matched; the manager is fetched once and then reused
			// by this adapter instance.
			if(activeUser!=null)
			{
				if(contactSyncManager==null)
				{
					contactSyncManager =  ContactSyncManager.getInstance(getContext());
				}
				contactSyncManager.syncPhoneNumber("+15555550100",activeUser,provider);
			}

			if (DEBUG)
			{
				Log.d("PhonebookSyncAdapter", "onPerformSync end");
			}

			//notify activity
			stickyIntent = new Intent("com.welvatix.qugo.ACTION_FINISHED_SYNC");
			// An exception before this point skips the finished broadcast, though the finally
			// block still clears the flag.
			getContext().sendStickyBroadcast(stickyIntent);
            if(LOG_TIMING)
            {
                Log.v("PhonebookSyncAdapter", " Time taken for Sync in Milli Secs = "+ (System.currentTimeMillis() - timestampStart));
            }
		}
		finally
		{
			setSyncing(false);
		}
	}
}
