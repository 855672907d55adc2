package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.util.List;

/**
 * This is a task that is used for loading the config information used for
 * configuring an the Avatar Category and Animation Pack.
 */
public class AvatarCategoryLoadTask extends AsyncTask<Void, Void, QugoAnimationPacksConfig> {

	/**
	 * Holds the activity strongly until the task finishes.
	 */
	final DownloadablePackBaseActivity activity;

	public AvatarCategoryLoadTask(
			DownloadablePackBaseActivity activity) {

		this.activity = activity;
	}

	@Override
	protected QugoAnimationPacksConfig doInBackground(Void... params) {
		return loadAvatarCategoryConfig(params);
	}

	/**
	 * Pre-execute steps, will be executed on UI thread.
	 */
	@Override
	protected void onPreExecute() {
		activity.setProgressBarIndeterminate(false);

		activity.setProgressBarIndeterminateVisibility(true);

		((QugoApplication) activity.getApplication()).saveStoreViewed(true);
	}

	/**
	 * Synchronously queries the avatar category pack configuration from the
	 * database.
	 * 
	 * @param params unused
	 * @return the first stored configuration, or null if none was found
	 */
	protected QugoAnimationPacksConfig loadAvatarCategoryConfig(Void... params) {

		// Called from doInBackground, so this synchronous query runs off the UI thread.
		QugoDbManager qugoDBManager = QugoDbQueryHelper.getInstance(
				activity).getDBManager();

		QugoQueryResult result = null;

		QugoAnimationPacksConfig packConfig = new QugoAnimationPacksConfig();

		try {
			result = qugoDBManager.querySync(
					packConfig,
					QUERY_TYPES.AVATAR_CATEGORY);
		} catch (QugoDbException e) {
			// A QugoDbException leaves result null, and the method then returns null just as if
			// nothing were stored.
			e.printStackTrace();
		}
		QugoAnimationPacksConfig dbConfig = null;

		// Method for fetching the ConfigDb from the List

		if (result != null) {
			List<QugoDAO> configDbDAOList = result.getDaoList();
		
			// Only the first stored entry is used. A null or empty list yields null.
			if (configDbDAOList != null && configDbDAOList.size() > 0) {
				dbConfig = (QugoAnimationPacksConfig) configDbDAOList.get(0);
			}
		}
		
		return dbConfig;
	}

	@Override
	protected void onPostExecute(QugoAnimationPacksConfig config) {
		onConfigLoaded(config);
	}

	protected void onConfigLoaded(QugoAnimationPacksConfig dbConfig) {

		if (null != dbConfig) {

			// The stored config's id, until a newer config comes from the server (onAnimPack):
			// packs installed from this screen are recorded under it.
			activity.packsDirPath = dbConfig.getConfig_id();

			// A value of 0 requests the download with the stored config version. Any non-zero
			// value requests it with a null version instead.
			if (0 == dbConfig.getPack_deleted_by_client()) {
				DownloadablePackBaseActivity.downloadPackFor(activity,dbConfig.getConfig_version());
			
			} else {

				// else the Package is hidden .. so Fetch the Null Package ..
				DownloadablePackBaseActivity.downloadPackFor(activity,null);
			}
		}
		else {

			// No download is started when no config was found or the query failed. This is only
			// logged when debug logging is on.
			if (DownloadablePackBaseActivity.isDebugLogging())
				Log
						.v(
								"DownloadableAnimActivity",
								"Error Fetching the DbConfig");
		}
	}

}
