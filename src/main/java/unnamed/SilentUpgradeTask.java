/*
 * Re-initialises the stored account for an email in the background, then, in onPostExecute, starts
 * resource setup through the splash activity's installer.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.welvatix.qugo.SplashScreenActivity;

public class SilentUpgradeTask extends AsyncTask<String, Void, Void> {
	
	final SplashScreenActivity activity;
	
	public SilentUpgradeTask (SplashScreenActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Reads the email from the first argument. A missing argument or any failure during
	 * re-initialisation is swallowed, and null is always returned, so onPostExecute still runs.
	 */
	protected Void upgradeAccount(String... args)
	{
		String email = null;
		
		try
		{
			
			email = args[0];
			if (SplashScreenActivity.isDebugEnabled())
				Log.v(
						"SplashScreenActivity", " AccountUpgradeAsyncTask email = "
								+ email);

			if (email != null) {
				
				QugoAccountManagerHelper helper = new QugoAccountManagerHelper(
						activity.getContext());
				helper.reinitializeQugoAccount(email);
			}
		}
		catch (Exception e)
		{
			//DO nothing
		}
		return (null);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		return upgradeAccount(params);
	}
	
	protected void startSilentUpgrade(Void result) {
		
		if (SplashScreenActivity.isDebugEnabled())
			Log.v(
					"SplashScreenActivity", "Silent Upgrade");

		// The installer is created once and reused by later calls.
		if (activity.upgradeTask == null) {

			activity.upgradeTask = new ResourceDbInstaller(activity,
						new SplashUnzipListener(activity));
		}

		(activity.upgradeTask).setUpResources(true);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		startSilentUpgrade(result);
	}
}
