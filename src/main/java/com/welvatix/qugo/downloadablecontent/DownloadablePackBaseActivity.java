/*
 * Lists the downloadable animation packs for the active user's avatar category and reconciles a
 * server pack configuration with the local database. It also carries a chosen pack through
 * download, unzip, install, image generation and the final state update. Control starts in
 * onStart, which registers for the user. onUserLoaded then stores the user and may start a
 * category load task, and initAnimationList creates or restarts the cursor loader that feeds the
 * list. Asynchronous steps are matched to their packs through request ids kept in SparseArrays and
 * through packStateMap, so a late callback can find the pack it belongs to. onCreate must run
 * first, because it creates the query helper, the download listener, the installer callbacks and
 * the Handler that the later steps use.
 */
package com.welvatix.qugo.downloadablecontent;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbManagerFactory;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_STATES;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_ACTIVE_TYPE;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.tracking.QugoTrackedActivity;
import com.welvatix.resources.omodel.AnimPackConfig;
import com.welvatix.resources.omodel.AnimationPack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionBarStyler;
import unnamed.AnimationImageGenerator;
import unnamed.ActivityMessage;
import unnamed.ActivityMessageHandler;
import unnamed.AnimConfigDownloadListener;
import unnamed.AnimationListener;
import unnamed.AvatarCategoryLoadTask;
import unnamed.AvatarCustomizeException;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.AvatarUtils;
import unnamed.ConvertorUtils;
import unnamed.DownloadablePackAdapter;
import unnamed.PackDeleteConfirmListener;
import unnamed.PackDeleteTask;
import unnamed.PackParams;
import unnamed.AnimationGenerationListener;
import unnamed.FeatureFlags;
import unnamed.PackCursorLoaderCallbacks;
import unnamed.PackDbListener;
import unnamed.PackDownloader;
import unnamed.PackInstallCallbacks;
import unnamed.PackKeypadListener;
import unnamed.PackZipInstaller;
import unnamed.QugoEventTracker;
import unnamed.ResourceDbInstaller;
import unnamed.UserCallback;

public class DownloadablePackBaseActivity extends QugoTrackedActivity
		implements UserCallback, PackKeypadListener, AnimationListener {
	/**
	 * Read once when the class loads. It gates all verbose logging and several of the
	 * printStackTrace calls.
	 */
	private static final boolean DEBUG = FeatureFlags.isVerbose();
	private static final String TAG = "DownloadableAnimActivity";

	/**
	 * Spinner dialog for steps with no measurable progress. It is created lazily, reused on each
	 * show and set to null in onDestroy.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Horizontal dialog shown during a pack download. Its cancel button stops the pending request.
	 */
	private ProgressDialog progressDialog;
	/**
	 * One shared toast. Every show path cancels the previous toast first, so a new message
	 * replaces the old one instead of queuing behind it.
	 */
	Toast toast;

	private View rootView;
	private QugoUser activeUser = null;
	/**
	 * Listener passed to every queryHelper call in this class, so all asynchronous database
	 * results come back through it.
	 */
	protected PackDbListener dbSession = new PackDbListener(this);
	protected QugoDbQueryHelper queryHelper = null;

	/**
	 * Created in onCreate, handed to PackDownloader for each request and released in onDestroy.
	 */
	private AnimConfigDownloadListener syncer = null;

	ResourceDbInstaller packDownloadManager = null;
	AnimationImageGenerator packImageGenerator = null;

	ListView packListView = null;
	LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks;

	/**
	 * Set from the isResuming argument of initAnimationList. onUserLoaded only starts a load task
	 * while this is false.
	 */
	private boolean initialized = false;

	private AvatarCategoryLoadTask userPacksLoadTask = null;

	/**
	 * -1 means no download has been requested. downloadPackIfNeeded stores the downloader's id
	 * here, and -100 from the downloader marks a network failure.
	 */
	private int pendingRequestId = -1;
	private Handler handler = null;

	/**
	 * Pack id mapped to the state requested in queryAnimationByPack. updatePackDb reads the entry
	 * once the pack's images are generated, then removes it.
	 */
	private HashMap<String, Integer> packStateMap = new HashMap<String, Integer>();

	private final ActivityMessageHandler activityHandler = new ActivityMessageHandler(this);

	private AvatarCustomizer avatarStorage = null;

	/**
	 * Target directory passed to PackDownloader and PackZipInstaller, and used when the unzipped
	 * pack is converted to a database row.
	 */
	public String packsDirPath = null;

	/**
	 * Each of these arrays maps an int returned by an asynchronous request (a request id or a
	 * token) to the pack id it concerns. Later callbacks can therefore resolve the pack from the
	 * id alone.
	 */
	private SparseArray<String> hiddenPackIds = new SparseArray<String>();
	public SparseArray<String> unzipPackIds = new SparseArray<String>();
	private SparseArray<String> restoredPackIds = new SparseArray<String>();
	public SparseArray<String> queriedAnimationIds = new SparseArray<String>();

	PackZipInstaller installer = null;
	
	/**
	 * Derives the state to store for one server pack by finding the client row with the same id;
	 * the first match decides and ends the loop. With equal version strings the result is
	 * INSTALLED, unless the row is DOWNLOADED_UPGRADE_AVAILABLE, which is kept. With different
	 * versions, a DOWNLOADED or DOWNLOADED_UPGRADE_AVAILABLE row becomes
	 * DOWNLOADED_UPGRADE_AVAILABLE. Any other row becomes UPGRADE_AVAILABLE if the server number
	 * is higher and otherwise keeps its stored state. Example: server "3" against a DOWNLOADED row
	 * at "2" yields DOWNLOADED_UPGRADE_AVAILABLE. No match, or an empty list, yields
	 * NOT_DOWNLOADED.
	 */
	private int getPackState(List<QugoDAO> clientDBPackList, AnimationPack serverPackData,
			String avatarGuid) {
		int state = ANIMANTION_PACK_STATES.NOT_DOWNLOADED.ordinal();
		for (int i = 0; i < clientDBPackList.size(); i++) {
			QugoAnimationPack dbPack = (QugoAnimationPack) clientDBPackList
					.get(i);

			if (DEBUG) {
				Log.v(TAG,
						"updateInsertAnimationList - dbPackId=  "
								+ dbPack.get_animation_pack_id()
								+ "serverPack.getId() ="
								+ serverPackData.getId());
				Log.v(TAG,
						"updateInsertAnimationList - dbPackversion=  "
								+ dbPack.get_animation_pack_version()
								+ "serverPack.getVersion() ="
								+ serverPackData.getVersion());
			}

			if (serverPackData.getId().equals(dbPack.get_animation_pack_id())) {
				if (!serverPackData.getVersion().equals(
						dbPack.get_animation_pack_version())) {

					// Both versions are parsed before any branch, so whenever the strings differ
					// they must be decimal integers, or Integer.parseInt throws
					// NumberFormatException.
					int serverPackVersion = Integer.parseInt(serverPackData
							.getVersion());
					int clientPackVersion = Integer.parseInt(dbPack
							.get_animation_pack_version());
					// For a stored state whose ordinal is above DOWNLOADED, the server pack object
					// itself gets the client's version string. buildDbPack later converts this
					// object, so it receives the client's version.
					if (dbPack.get_animation_pack_state() > ANIMANTION_PACK_STATES.DOWNLOADED
							.ordinal()) {
						serverPackData.setVersion(dbPack
								.get_animation_pack_version());
					}

					if (dbPack.get_animation_pack_state() == ANIMANTION_PACK_STATES.DOWNLOADED
							.ordinal()
							|| dbPack.get_animation_pack_state() == ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
									.ordinal()) {
						state = ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
								.ordinal();
					} else {
						if (DEBUG) {
							Log.v(TAG,
									"getStateBasedOnPackState - server_version =  "
											+ serverPackVersion
											+ " client_version = "
											+ clientPackVersion);
						}

						if (serverPackVersion > clientPackVersion) {
							state = ANIMANTION_PACK_STATES.UPGRADE_AVAILABLE
									.ordinal();
						} else {
							state = dbPack.get_animation_pack_state();
						}
					}
				} else {

					if (dbPack.get_animation_pack_state() == ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
							.ordinal()) {
						state = ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
								.ordinal();
					} else {
						state = ANIMANTION_PACK_STATES.INSTALLED.ordinal();
					}

				}
				break;
			} else {
				// A non-matching entry only resets the result, and a match breaks out of the loop.
				// The result is therefore NOT_DOWNLOADED exactly when no entry has the server
				// pack's id.
				state = ANIMANTION_PACK_STATES.NOT_DOWNLOADED.ordinal();
			}
		}

		return state;
	}

	/**
	 * Converts a server pack into a database row. It passes the computed state, the config id, the
	 * pack's own default flag and the current time in milliseconds.
	 */
	private QugoAnimationPack buildDbPack(AnimationPack serverPackData, int state,
			String configID) {
		QugoAnimationPack dbPack = null;

		dbPack = ConvertorUtils.toAnimationPack(serverPackData, configID, state,
				serverPackData.getIsdefault(),
				System.currentTimeMillis());

		if (DEBUG) {
			Log.v(TAG, "getStateBasedOnPackState - pack=  " + dbPack);
		}

		return dbPack;
	}

	/**
	 * Creates the avatar service on first use, then returns the mesh of the customized avatar. It
	 * returns null if no avatar is found or if loading throws AvatarCustomizeException.
	 */
	private String getAvatarMesh(int categoryId, String avatarId) {
		String avatarMesh = null;
		try {
			if (avatarStorage == null) {
				avatarStorage = AvatarCustomizers.getService(this);
			}
			CustomizedAvatar currentAvatarObj = avatarStorage.loadCustomizedAvatar(categoryId,
					avatarId);
			if (currentAvatarObj != null) {
				avatarMesh = currentAvatarObj.getMesh();
			}
		} catch (AvatarCustomizeException e) {
			e.printStackTrace();
		}
		return avatarMesh;
	}

	/**
	 * The second argument is handed to Toast.makeText as the duration, so callers pass
	 * Toast.LENGTH_SHORT or LENGTH_LONG.
	 */
	private void showToast(int stringId, int success) {
		if (toast != null)
			toast.cancel();

		toast = Toast.makeText(this, stringId, success);
		toast.show();

	}

	/**
	 * Sends an INIT_CURSOR_ADAPTER message through activityHandler after delay milliseconds, with
	 * isResuming boxed in obj. initAnimationList uses this to retry while the user is still null.
	 */
	private void scheduleCursorInit(int delay, boolean isResuming) {

		Message message = Message.obtain();

		message.arg1 = ActivityMessage.INIT_CURSOR_ADAPTER
				.ordinal();
		message.obj = isResuming;
		activityHandler.sendMessageDelayed(message, delay);

	}

	/**
	 * Builds a config holding only the id and the new state, so the update touches just the
	 * CONFIG_STATE column of the row matched by CONFIG_ID. Failures are only printed.
	 */
	private void updatePackConfigState(QugoDbManager dbManager, int state,
			String configId) {

		QugoAnimationPacksConfig animPacksConfig = new QugoAnimationPacksConfig();
		animPacksConfig.setConfig_id(configId);
		animPacksConfig.setConfig_state(state);

		try {
			dbManager.updateSync(
					animPacksConfig,
					QugoAnimationPacksConfigContract.UPDATE_TYPES.CONFIG_STATE,
					QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);
		} catch (QugoDbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Loads every client pack row in the user's avatar category and passes that list to
	 * insertUpdateAnimationPacks. The query result is recycled in the finally block, including
	 * when the query throws. A null result skips the insert and also leaves the config state
	 * unchanged.
	 */
	private void insertAnimationPacks(QugoDbManager dbManager,
			List<AnimationPack> serverPackList, String configId) {

		if (DEBUG) {
			Log.v(TAG, "insertAnimationPacks size = " + serverPackList.size());
		}

		QugoAnimationPack packQuery = new QugoAnimationPack();
		packQuery.setAvatar_category(activeUser
				.getCustomized_avatar_category());

		QugoQueryResult result = null;
		try {
			result = dbManager.querySync(packQuery,
					QUERY_TYPES.AVATAR_CATEGORY);

			if (result != null)
				insertUpdateAnimationPacks(dbManager, result.getDaoList(),
						serverPackList, configId);

		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (result != null)
				dbManager.recycle(result);
		}

	}

	/**
	 * Runs the per-pack comparison only when the client already has rows. With a null or empty
	 * client list, nothing is queued and the config goes straight back to IDLE. Packs whose
	 * computed state is INSTALLED are skipped. Every other pack is queued for a bulk
	 * insert-or-update, and its thumbnail bytes are saved in avatar storage.
	 */
	private void insertUpdateAnimationPacks(QugoDbManager dbManager,
			List<QugoDAO> clientDBPackList, List<AnimationPack> serverPackList,
			String configId) {

		List<QugoAnimationPack> finalAnimPackList = null;

		if (clientDBPackList != null && clientDBPackList.size() > 0) {
			if (DEBUG) {
				Log.v(TAG, " insertUpdateAnimationPacks clientDBPackList size = "
						+ clientDBPackList.size());

			}

			int state = ANIMANTION_PACK_STATES.NOT_DOWNLOADED.ordinal();

			finalAnimPackList = new ArrayList<QugoAnimationPack>();

			for (int i = 0; i < serverPackList.size(); i++) {

				AnimationPack serverPackData = serverPackList.get(i);

				if (DEBUG) {
					Log.v(TAG,
							" insertUpdateAnimationPacks serverPackData = "
									+ serverPackData);
				}
				state = getPackState(clientDBPackList, serverPackData,
						configId);

				if (DEBUG) {
					Log.v(TAG, " insertUpdateAnimationPacks state = " + state);
				}
				if (state != ANIMANTION_PACK_STATES.INSTALLED.ordinal()) {

					if (DEBUG) {
						Log.v(TAG,
								" insertUpdateAnimationPacks adding server pack = "
										+ serverPackData);
					}
					finalAnimPackList.add(buildDbPack(serverPackData, state,
							configId));
					// A failure to save the thumbnail does not remove the row that was already
					// queued for this pack.
					try {
						avatarStorage
								.saveAvatarData(activeUser
										.getCustomized_avatar_category(),
										serverPackData.getId(),
										serverPackData.getThumbnail_bytes(),
										false);
					} catch (AvatarCustomizeException e) {

						if (DEBUG) {
							e.printStackTrace();
						}
					}

				}

			}
		}

		// Nothing changed against the server list, so only the config is returned to IDLE and no
		// rows are written.
		if (finalAnimPackList == null || finalAnimPackList.size() == 0) {
			updatePackConfigState(dbManager,
					QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.IDLE
							.ordinal(), configId);

		} else {
			if (DEBUG) {
				Log.v(TAG,
						" insertUpdateAnimationPacks finalAnimPackList size = "
								+ finalAnimPackList.size());
			}

			// insertUpdateSync takes a list of the base QugoDAO type, so the typed list is copied
			// into one.
			List<QugoDAO> bulkInsertPacks = new ArrayList<QugoDAO>(
					finalAnimPackList);

			if (DEBUG) {
				Iterator<QugoAnimationPack> it = finalAnimPackList.iterator();

				while (it.hasNext())
					Log.v(TAG, "FinalAnimPakcList +cost = " + it.next());

			}

			QugoQueryResult result = null;
			try {
				result = dbManager
						.insertUpdateSync(
								bulkInsertPacks,
								QUERY_TYPES.ANIM_PACK_BULK_INSERT_UPDATE);

			} catch (QugoDbException e) {
				// This method is reached from doInBackground, so the failure dialog path is posted
				// to the UI thread. showDbInsertionFailure then shows a toast and finishes the
				// activity.
				activityHandler.post(new Runnable() {

					@Override
					public void run() {
						showDbInsertionFailure();
					}
				});
			} finally {
				if (result != null)
					dbManager.recycle(result);
			}
		}

	}

	/**
	 * Shows the wait dialog on the UI thread before starting. In the background it calls
	 * isAvatarValid with the user's category, the avatar hash and the pack id. Dialogs are
	 * dismissed once the task ends, whether or not the check threw.
	 */
	private void startPackDownloadTask(QugoAnimationPack packQuery) {
		AsyncTask<QugoAnimationPack, Void, Void> asyncTask = new AsyncTask<QugoAnimationPack, Void, Void>() {

			@Override
			protected Void doInBackground(QugoAnimationPack... pack) {

				if (avatarStorage == null) {
					ensureAvatarStorage();
				}
				try {
					avatarStorage
							.isAvatarValid(activeUser
									.getCustomized_avatar_category(),
									AvatarUtils
											.computeAvatarHash(activeUser),
									pack[0].get_animation_pack_id());
				} catch (AvatarCustomizeException e) {
					// The failure is posted through the main-thread handler, which shows the toast
					// and finishes the activity, because this code runs on the background thread.
					postFinishToast(R.string.error_sd_card_not_mounted);
					if (isDebugLogging()) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void nothing) {
				onPackDownloaded(nothing);
			}

			protected void onPreExecute() {
				showWaitDialog(R.string.downloadable_delete_dialog);
			}

			private void onPackDownloaded(Void nothing) {
				dismissDialogs();
			}

		};
		asyncTask.execute(packQuery);
	}

	/**
	 * These static methods let collaborator classes holding this activity reach its private
	 * members; each one forwards a single call.
	 */
	public static void showNoPacksViewFor(
			DownloadablePackBaseActivity facade) {
		facade.showNoPacksView();

	}

	public static void postFinishToastFor(
			DownloadablePackBaseActivity facade, int stringResId) {
		facade.postFinishToast(stringResId);

	}

	public static void showToastFor(DownloadablePackBaseActivity facade,
			int arg1, int arg2) {
		facade.showToast(arg1, arg2);

	}

	public static void startPackDownloadFor(
			DownloadablePackBaseActivity facade, QugoAnimationPack packQuery) {
		facade.startPackDownloadTask(packQuery);

	}

	public static void startConfigUpdateFor(
			DownloadablePackBaseActivity facade, AnimPackConfig avatarConfig) {
		facade.startConfigUpdate(avatarConfig);

	}

	public static void downloadPackFor(
			DownloadablePackBaseActivity itemListener, String itemId) {
		itemListener.downloadPack(itemId);

	}

	public static void deletePackFor(
			DownloadablePackBaseActivity itemListener, String itemId,
			int clicked_pack_index) {
		itemListener.deletePack(itemId, clicked_pack_index);

	}

	public static void showAnimationListFor(
			DownloadablePackBaseActivity itemListener, String itemId,
			List<QugoAnimation> clicked_pack_index) {
		itemListener.createAnimationAdapter(itemId, clicked_pack_index);

	}

	/**
	 * In the background it reads the config rows for the user's avatar category and applies the
	 * device config to them. On the UI thread afterwards, it hides the indeterminate title-bar
	 * progress that onCreate enabled.
	 */
	private void startConfigUpdate(final AnimPackConfig avatarConfig) {

		AsyncTask<AnimPackConfig, Void, Void> asyncTask = new AsyncTask<AnimPackConfig, Void, Void>() {

			@Override
			protected Void doInBackground(AnimPackConfig... config) {

				// Gets its manager from QugoDbQueryHelper.getInstance rather than from the
				// queryHelper field.
				QugoDbManager dbManager = QugoDbQueryHelper.getInstance(DownloadablePackBaseActivity.this).getDBManager();

				QugoAnimationPacksConfig animPacksQuery = new QugoAnimationPacksConfig();
				animPacksQuery.setAvatar_category(activeUser
						.getCustomized_avatar_category());

				if (DEBUG) {
					Log.v(TAG, "AnimPackConfig " + avatarConfig);
				}

				List<QugoDAO> dbConfigData = null;
				QugoQueryResult result = null;
				try {
					result = dbManager
							.querySync(
									animPacksQuery,
									QugoAnimationPacksConfigContract.QUERY_TYPES.AVATAR_CATEGORY);

					if (result != null) {
						dbConfigData = result.getDaoList();
						applyConfig(dbConfigData, avatarConfig, dbManager);
					}
				} catch (QugoDbException e) {
					e.printStackTrace();
				} finally {
					if (result != null)
						dbManager.recycle(result);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void nothing) {
				onConfigApplied(nothing);
			}

			private void onConfigApplied(Void nothing) {
				setProgressBarIndeterminateVisibility(false);
			}

		};
		asyncTask.execute(avatarConfig);
	}

	/**
	 * Acts only when exactly one config row exists for the category; zero rows or several rows
	 * leave the database untouched. The device config is stored as IDLE and ACTIVE, updating
	 * LAST_UPDATED_TIME by CONFIG_ID. Its packs are then merged into the pack table.
	 */
	private void applyConfig(List<QugoDAO> dbConfigData,
			AnimPackConfig deviceConfig, QugoDbManager dbManager) {

		if (dbConfigData != null && dbConfigData.size() == 1) {
			QugoAnimationPacksConfig dbConfig = (QugoAnimationPacksConfig) dbConfigData
					.get(0);
			if (DEBUG) {
				Log.v(TAG, "dbConfigData " + dbConfig);
			}

			QugoAnimationPacksConfig updateConfig = ConvertorUtils.toAnimationPackConfig(deviceConfig,
					QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.IDLE
									.ordinal(),
							ANIMANTION_CONFIG_ACTIVE_TYPE.ACTIVE.ordinal());

			QugoQueryResult result = null;
			try {
				result = dbManager
						.updateSync(
								updateConfig,
								QugoAnimationPacksConfigContract.UPDATE_TYPES.LAST_UPDATED_TIME,
								QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);

			} catch (QugoDbException e) {
				// The catch block posts the failure but does not return, so insertAnimationPacks
				// still runs after a failed config update.
				activityHandler.post(new Runnable() {

					@Override
					public void run() {
						showDbInsertionFailure();
					}
				});
			} finally {
				if (result != null)
					dbManager.recycle(result);
			}

			// Rows built from these packs later receive the config id as the second argument of
			// the conversion.
			insertAnimationPacks(dbManager, deviceConfig.getPacks(),
					deviceConfig.getConfig_id());
		}
	}

	public static void hideEmptyViewFor(
			DownloadablePackBaseActivity facade) {
		facade.hideEmptyView();

	}

	public static void showWaitDialogFor(
			DownloadablePackBaseActivity downloadableAnim,
			int configUpdateTextId) {
		downloadableAnim.showWaitDialog(configUpdateTextId);

	}

	public static void markPackStateFor(
			DownloadablePackBaseActivity downloadableAnim,
			String itemId, int clicked_pack_index) {
		downloadableAnim.markPackState(itemId, clicked_pack_index);

	}

	/**
	 * Generates images for the given animations from the user's avatar string and category. Only a
	 * completed generation leads to updatePackDb. Abort and failure do nothing, so the pack's
	 * packStateMap entry stays in place.
	 */
	private void createAnimationAdapter(final String packId,
			List<QugoAnimation> clicked_pack_animations) {

		packImageGenerator = new AnimationImageGenerator(packId, this, new AnimationGenerationListener() {

					@Override
					public void onGenerationAborted() {

					}

					@Override
					public void onGenerationFailed(String msg) {

					}

					@Override
					public void onGenerationCompleted(String packID,
							int generatedItemCount) {

						if (isDebugLogging()) {
							Log.v(TAG,
									"generateImagesForAnimations files saved packid = "
											+ packID);
						}

						updatePackDb(packID);
					}
				}, activeUser);

		packImageGenerator.generateImages(activeUser.getUser_avatar_string(), activeUser.getCustomized_avatar_category(), clicked_pack_animations);

	}

	public static int getPendingRequestId(
			DownloadablePackBaseActivity downloadableAnim) {
		return downloadableAnim.pendingRequestId;
	}

	/**
	 * The dialog is reused across calls and always reset to a non-cancelable spinner, with the
	 * given title and a "please wait" message.
	 */
	private void showWaitDialog(int stringResId) {
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
		}
		waitDialog.setCancelable(false);
		waitDialog.setTitle(stringResId);
		waitDialog.setMessage(getText(R.string.please_wait));
		waitDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		if (waitDialog != null) {
			waitDialog.show();
		}

	}

	public static void onUnzipFinishedFor(
			DownloadablePackBaseActivity facade, int requestId) {
		facade.onUnzipFinished(requestId);

	}

	public static void deleteAvatarPackFor(
			DownloadablePackBaseActivity facade, String pack_id) {
		facade.deleteAvatarPack(pack_id);

	}

	public static void queryAnimationByPackFor(
			DownloadablePackBaseActivity facade, String pack_id,
			int restoreTargetState) {
		facade.queryAnimationByPack(pack_id, restoreTargetState);

	}

	/**
	 * Starts an asynchronous delete; the outcome arrives at dbSession. The clicked index is passed
	 * through unchanged, and a QugoDbException is only printed.
	 */
	private void deletePack(String packId, int clicked_pack_index) {

		try {
			if (DEBUG) {
				Log.v(TAG, " deletePack packid = " + packId);
			}
			queryHelper.deleteAnimationPack(dbSession, packId,
					clicked_pack_index);
		} catch (QugoDbException e) {

			e.printStackTrace();
		}

	}

	public static List queryNonDefaultPacksFor(
			DownloadablePackBaseActivity facade, String configId) {
		return facade.queryNonDefaultPacks(configId);

	}

	/**
	 * The bar starts at 0, and setProgressNumberFormat(null) hides the count text so only the
	 * percentage shows. The cancel listener reads pendingRequestId when the button is clicked, so
	 * it cancels whatever download is pending at that moment.
	 */
	@SuppressWarnings("deprecation")
	private void showProgressDialog(int stringResId) {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		progressDialog.setCancelable(false);
		progressDialog.setProgressNumberFormat(null);
		progressDialog.setTitle(stringResId);
		progressDialog.setMessage(getText(R.string.please_wait));
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);

		String cancel = getResources().getString(R.string.cancel);
		progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PackDownloader.cancel(pendingRequestId);

					}
				});

		progressDialog.show();

	}

	public static void showDbInsertionFailureFor(
			DownloadablePackBaseActivity facade) {
		facade.showDbInsertionFailure();

	}

	public static void showUnzipFailureFor(
			DownloadablePackBaseActivity facade, int requestId) {
		facade.showUnzipFailure(requestId);

	}

	/**
	 * The int returned by updateAnimationPackState becomes the key under which the pack id is
	 * stored in hiddenPackIds. Here the clicked index is the value passed in.
	 */
	private void markPackState(String packId, int clicked_pack_index) {

		try {
			if (DEBUG) {
				Log.v(TAG, " hideAnimKeypad packid = " + packId);
			}
			int state = queryHelper.updateAnimationPackState(dbSession,
					packId, clicked_pack_index);
			hiddenPackIds.put(state, packId);
		} catch (QugoDbException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Stores the id and returns it, so a caller can assign and read in one expression.
	 */
	public static int setPendingRequestId(
			DownloadablePackBaseActivity facade, int requestId) {
		facade.pendingRequestId = requestId;
		return facade.pendingRequestId;

	}

	public static AvatarCustomizer getAvatarStorage(
			DownloadablePackBaseActivity facade) {

		return facade.avatarStorage;

	}

	/**
	 * Updates the bar only while the download dialog is visible, and skips a value equal to the
	 * current progress.
	 */
	private void updateProgress(int progress) {

		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getProgress() != progress) {
			progressDialog.setProgress(progress);

		}

	}

	/**
	 * Requests a pack, sending the renderer version converted to a string. -100 means the request
	 * failed: dialogs and title progress are cleared and a network-error toast is shown. Other ids
	 * are not recorded here.
	 */
	private void downloadPack(String packId) {

		String rendererVersions = ((QugoApplication) getApplication())
				.getRendererVersion() + "";

		int request_id = PackDownloader.requestPack(this, syncer,
				activeUser, packId, rendererVersions);
		if (request_id == -100) {
			dismissDialogs();

			setProgressBarIndeterminateVisibility(false);
			
			showToast(R.string.downloading_network_error, Toast.LENGTH_SHORT);
		} 

	}

	/**
	 * Records the wanted state before starting the asynchronous query, so updatePackDb can read it
	 * when images finish. The mesh may be null if the avatar cannot be loaded. The returned
	 * request id is mapped to the pack id. If the query throws, the state entry is removed so no
	 * stale state remains.
	 */
	private void queryAnimationByPack(String packId, int state) {

		try {
			String mesh = getAvatarMesh(activeUser
							.getCustomized_avatar_category(),
							activeUser
									.getUser_avatar_string());

			if (DEBUG) {
				Log.v(TAG, " queryAnimationonPackId aPackID =  avatarId = "
						+ mesh + " packState = " + state);
			}

			packStateMap.put(packId, state);

			int requestId = queryHelper
					.queryAnimationByPackIdAndAvatarId(dbSession,
							packId, mesh);

			queriedAnimationIds.put(requestId, packId);
		} catch (QugoDbException e) {

			e.printStackTrace();
			packStateMap.remove(packId);
		}


	}

	public static boolean isDebugLogging() {
		return DEBUG;
	}

	/**
	 * Binds only when both the loader callbacks and the list view exist. The callbacks must be a
	 * PackCursorLoaderCallbacks because of the cast. The item-click listener does nothing; item
	 * actions come from the context menu registered for the list.
	 */
	private void bindAdapter() {

		boolean canbindAdapter = cursorLoaderCallbacks != null & packListView != null;

		if (canbindAdapter) {
			CursorAdapter packCursorAdapter = ((PackCursorLoaderCallbacks) cursorLoaderCallbacks)
					.getAdapter();

			packListView.setAdapter(packCursorAdapter);

			packListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {

						}
					});

			registerForContextMenu(packListView);

		}

	}

	/**
	 * Shows a toast and closes the activity. The request id is not used.
	 */
	private void showUnzipFailure(int requestId) {

		showShortToast(R.string.failed_unzip);
		finish();
	}

	public static void ensureAvatarStorageFor(
			DownloadablePackBaseActivity facade) {
		facade.ensureAvatarStorage();

	}

	public static void updateProgressFor(
			DownloadablePackBaseActivity facade, int percent) {
		facade.updateProgress(percent);

	}

	/**
	 * Makes sure avatar storage exists, then calls isAnimationUnlocked for the pack. An
	 * AvatarCustomizeException shows the storage error and finishes the activity.
	 */
	private void deleteAvatarPack(String packId) {

		ensureAvatarStorage();
		try {
			avatarStorage.isAnimationUnlocked(activeUser
					.getCustomized_avatar_category(), packId);
		} catch (AvatarCustomizeException e) {
			if (toast != null)
				toast.cancel();

			toast = Toast.makeText(this,
					R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			finish();
			if (DEBUG)
				e.printStackTrace();

		}
	}

	public static QugoUser getActiveUser(
			DownloadablePackBaseActivity facade) {
		return facade.activeUser;

	}

	/**
	 * When the activity is opened with the boolean extra "AnimationConfigUpdate" set, the config
	 * keyed by the user's avatar category is marked IDLE. Pending notifications of the DLA_MESSAGE
	 * type are deleted. This runs on every onStart, after onCreate has set queryHelper.
	 */
	private void handleIntentExtras() {
		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		if (extras != null) {

			boolean fromNotification = false;
			fromNotification = extras.getBoolean("AnimationConfigUpdate");

			if (fromNotification) {
				QugoApplication application = (QugoApplication) getApplication();

				if (application != null && application.getActiveUser() != null) {
					updateConfigIdle(application.getActiveUser().getCustomized_avatar_category());
				}

				removeNotificationType(String
						.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()));
			}
		}

	}

	private void showShortToast(int textId) {

		if (toast != null)
			toast.cancel();

		toast = Toast.makeText(this, textId, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showShortToastFor(
			DownloadablePackBaseActivity facade, int string) {
		facade.showShortToast(string);

	}

	/**
	 * Chooses the state to write: the one stored by queryAnimationByPack, or INSTALLED when no
	 * entry exists. Only INSTALLED or UPGRADE_AVAILABLE is written. Example: an entry holding
	 * INSTALLED gives one update whose request id is mapped to the pack in restoredPackIds, and
	 * the entry is removed. Any other stored state writes nothing and leaves the entry.
	 */
	private void updatePackDb(String packId) {

		try {

			if (DEBUG) {
				Log.v(TAG, "updateAnimationPackDB packid = " + packId
						+ " map = " + packStateMap);
			}
			int state = ANIMANTION_PACK_STATES.INSTALLED.ordinal();

			if (packStateMap == null) {
				state = ANIMANTION_PACK_STATES.INSTALLED.ordinal();
			} else {
				Integer packState = packStateMap.get(packId);

				if (packState != null)
					state = packState.intValue();
				else
					state = ANIMANTION_PACK_STATES.INSTALLED.ordinal();
			}

			if (DEBUG) {
				Log.v(TAG, "updateAnimationPackDB packid = " + packId
						+ " state = " + state);
			}
			if (state == ANIMANTION_PACK_STATES.INSTALLED.ordinal()
					|| state == ANIMANTION_PACK_STATES.UPGRADE_AVAILABLE
							.ordinal()) {

				int requestId = queryHelper.updateAnimationPackState(dbSession,
						packId, state);

				restoredPackIds.put(requestId, packId);

				packStateMap.remove(packId);
			}

		} catch (QugoDbException e) {

			e.printStackTrace();

			packStateMap.remove(packId);
		}
	}

	/**
	 * Looks for packs still in the NOT_DOWNLOADED state, using a manager from
	 * QugoDbManagerFactory. When none remain, the config is reset to IDLE; otherwise the packs are
	 * only logged.
	 */
	private List<QugoAnimationPack> queryNonDefaultPacks(String configId) {

		QugoAnimationPack packQuery = new QugoAnimationPack();
		packQuery.set_animation_pack_state(ANIMANTION_PACK_STATES.NOT_DOWNLOADED
				.ordinal());
		QugoDbManager manager = null;
		QugoQueryResult result = null;
		List<QugoAnimationPack> deletedAnimPackList = null;
		try {
			manager = QugoDbManagerFactory.getDbManager(this, null);
			result = manager.querySync(packQuery,
					QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_STATE);

			if (DEBUG) {
				Log.v(TAG, " queryAllNonDefaultPacks deleted =  "
						+ result.getRowsAffected());

			}

			// Only a non-null result with an empty list triggers the reset. A null list, or a
			// non-empty one, takes the logging branch.
			if (result != null && result.getDaoList() != null
					&& result.getDaoList().size() <= 0) {
				resetPackConfig(configId);
			} else {
				if (DEBUG) {
					for (QugoDAO dao : result.getDaoList()) {
						QugoAnimationPack packItem = (QugoAnimationPack) dao;
						Log.v(TAG, "Pack = "
								+ packItem.get_animation_pack_title()
								+ "state = " + packItem.get_animation_pack_state());
					}
				}
			}
		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (result != null)
				manager.recycle(result);
		}

		return deletedAnimPackList;
	}

	/**
	 * Resolves the pack from the request id or token stored when the download or unzip began. An
	 * unknown id only logs. A known id loads the pack's metadata from avatar storage and removes
	 * the mapping, so a repeated call for the same id does nothing. The pack is then handed to the
	 * installer as a DOWNLOADED row.
	 */
	private void onUnzipFinished(int requestId) {

		try {
			String packId = unzipPackIds.get(requestId);

			if (packId == null) {

				if (DEBUG) {
					Log.v(TAG,
							" finishedUnzipResources animation_pack_id lost during unzip ...cannot proceed ");
				}

			} else {

				if (DEBUG) {
					Log.v(TAG, " finishedUnzipResources animation_pack_id = "
							+ packId);
				}

				AnimationPack serverPackData = avatarStorage.loadAnimationPack(
						activeUser.getCustomized_avatar_category() + "", packId);

				unzipPackIds.delete(requestId);

				QugoAnimationPack dbPack = ConvertorUtils.toAnimationPack(
						serverPackData,
						packsDirPath,
						ANIMANTION_PACK_STATES.DOWNLOADED.ordinal(),
						serverPackData.getIsdefault(),
						System.currentTimeMillis());

				packDownloadManager.installAnimationPack(dbPack);

			}
		} catch (AvatarCustomizeException e) {
			if (toast != null)
				toast.cancel();

			toast = Toast.makeText(this,
					R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			finish();
			e.printStackTrace();
		}

	}

	/**
	 * Compares ordinals, so every user state at or above ACTIVE counts as active.
	 */
	private boolean isUserActive() {
		return activeUser.getUser_active_state() >= QugoUserContract.USER_STATE.ACTIVE
				.ordinal();
	}

	/**
	 * Brings the empty layout in front of the list, sets the empty-store text and hides its action
	 * button.
	 */
	private void showNoPacksView() {

		if (DEBUG) {
			Log.v(TAG, " ShowNoPackstoInstall called ....");
		}
		
		View emptyView = rootView.findViewById(R.id.empty_layout);
		emptyView.bringToFront();
		emptyView.setVisibility(View.VISIBLE);
		
		TextView emptyTextView = (TextView) emptyView
				.findViewById(R.id.generic_empty_string);
		emptyTextView.setText(R.string.download_store_empty);

		Button emptyButton = (Button) emptyView
				.findViewById(R.id.generic_empty_button);
		emptyButton.setVisibility(View.GONE);

	}

	/**
	 * Does nothing until onCreate has created the handler. The toast and finish are posted to the
	 * handler, so this can be called from a background thread.
	 */
	private void postFinishToast(final int textId) {
		if (handler != null) {
			handler.post(new Runnable() {

				public void run() {
					if (toast != null)
						toast.cancel();

					toast = Toast.makeText(DownloadablePackBaseActivity.this, textId,
							Toast.LENGTH_SHORT);
					toast.show();
					finish();
				}
			});
		}

	}

	public static void dismissDialogsFor(
			DownloadablePackBaseActivity facade) {
		facade.dismissDialogs();

	}

	public static HashMap getPackStateMap(
			DownloadablePackBaseActivity facade) {
		return facade.packStateMap;

	}

	private void hideEmptyView() {

		rootView.findViewById(R.id.empty_layout).setVisibility(
				View.GONE);
	}

	public static SparseArray getHiddenPackIds(
			DownloadablePackBaseActivity facade) {
		return facade.hiddenPackIds;

	}

	/**
	 * Only dismisses dialogs that are showing; the objects are kept for reuse.
	 */
	private void dismissDialogs() {
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public static SparseArray getRestoredPackIds(
			DownloadablePackBaseActivity facade) {
		return facade.restoredPackIds;

	}

	/**
	 * Resets the bar to 0 before dismissing, and only when the dialog is visible.
	 */
	private void dismissProgress() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(0);
			progressDialog.dismiss();
		}

	}

	/**
	 * A failed write closes the activity after the toast.
	 */
	private void showDbInsertionFailure() {

		showShortToast(R.string.db_insertion_failure);
		finish();
	}

	public static void dismissProgressDialog(
			DownloadablePackBaseActivity facade) {
		facade.dismissProgress();


	}

	/**
	 * Creates the avatar customization service on first use, so the methods that use avatarStorage
	 * can call this first.
	 */
	private void ensureAvatarStorage() {

		if (avatarStorage == null) {
			avatarStorage = AvatarCustomizers.getService(DownloadablePackBaseActivity.this);

		}

	}

	/**
	 * Callers pass the user's avatar category as the config id. Errors are printed only when DEBUG
	 * is on.
	 */
	void updateConfigIdle(int configId) {

		try {
			queryHelper.updateAnimationPacksConfigState(dbSession, configId,
					QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.IDLE
							.ordinal());
		} catch (QugoDbException e) {

			if (DEBUG)
				e.printStackTrace();
		}

	}

	/**
	 * Creates a new installer for each pack, replacing the previous reference, and starts it with
	 * the token. onUnzipFinished later resolves the pack id through that same token. The wait
	 * dialog appears after install has been called.
	 */
	public void startProcessingPackZip(int nextToken, String packId, long size) {

		
		if (DEBUG) {
			Log.v(TAG, "startProcessingAnimationPackZip pack_id = " + packId);
		}
		
		installer = new PackZipInstaller(DownloadablePackBaseActivity.this, this,
				packsDirPath,
				activeUser.getUser_avatar_string() + "", packId, size);

		installer.install(nextToken, null,
				activeUser.getCustomized_avatar_category(), packId);

		showWaitDialog(R.string.downloadable_installing);
	}
	
	/**
	 * Every load replaces activeUser. A category load task starts only while the list is not
	 * initialized and no download id has been stored.
	 */
	@Override
	public void onUserLoaded(QugoUser user) {
		 if(DEBUG){
		      Log.v(TAG," onUserChanged user = "  + user);
		    }
		
		activeUser = user;
		
		if (!initialized
				&& (pendingRequestId == -1)) {

			userPacksLoadTask = new AvatarCategoryLoadTask(this);

			userPacksLoadTask.execute();
		}
		
	}

	/**
	 * Deletes pending notifications of the given type through the shared listener. Errors are
	 * printed only when DEBUG is on.
	 */
	void removeNotificationType(String alertType) {

		try {
			queryHelper.deleteNotificationType(dbSession, alertType);
		} catch (QugoDbException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The pack id string goes into packName and the list index into packId for the delete task.
	 */
	@Override
	public void hidePack(String packId, int packIndex) {

		PackDeleteTask hidePackTask = new PackDeleteTask(this);

		PackParams hideRequest = new PackParams();
		hideRequest.packName = packId;
		hideRequest.packId = packIndex;

		hidePackTask.execute(hideRequest);

	}

	

	/**
	 * Uses a zip already on disk when its length equals the size stored in the database. Example:
	 * stored 1048576 and file 1048576 installs directly and returns. A file of 524288 first calls
	 * isAnimationUnlocked, then falls through to a new download, as does a missing file.
	 */
	@Override
	public void downloadPackIfNeeded(String packId, long packSize) {
		
		final String dirPath = avatarStorage.buildPackPath(activeUser
				.getCustomized_avatar_category() + "", packId);

		File packZip = new File(dirPath);

		if (packZip.exists()) {

			long fileSize = packZip.length();

			if (DEBUG) {
				Log.v(TAG, " fileSize = " + fileSize + " packSize in db = "
						+ packSize);
			}

			if (fileSize == packSize) {
				
			
				QugoDbManager mDbManager = queryHelper
						.getDBManager();

				// The installer gets a fresh token from the database manager for this run; like a
				// download's, it lets onUnzipFinished find the pack id.
				int nextToken = mDbManager.getNextToken();
				// The pack is registered under the token before installing, so onUnzipFinished can
				// find it.
				unzipPackIds.put(nextToken, packId);

				startProcessingPackZip(nextToken, packId, fileSize);
				
				return;
			} else {

				try {
					avatarStorage.isAnimationUnlocked(activeUser
							.getCustomized_avatar_category(), packId);
				} catch (AvatarCustomizeException e) {
					if (toast != null)
						toast.cancel();

					toast = Toast.makeText(this,
							R.string.error_sd_card_not_mounted,
							Toast.LENGTH_SHORT);
					toast.show();
					finish();
					if (DEBUG)
						e.printStackTrace();

				}
			}
		} 
		
		
		QugoApplication application = (QugoApplication) getApplication();
		
		String rendererVersions = ((QugoApplication) getApplication())
				.getRendererVersion() + "";

		
				// The tracking event is sent before the result is checked, so it is also sent for
				// a request that returns -100.
				pendingRequestId = PackDownloader.downloadPack(getApplicationContext(), syncer,
						activeUser, packId, packsDirPath, rendererVersions);

			QugoEventTracker.trackAnimationPackDownloaded(application, packId);
	
			if (pendingRequestId == -100) {
				showToast(R.string.network_error, Toast.LENGTH_SHORT);
			} else {

				// Maps the download id to the pack, which lets onUnzipFinished find it once the
				// zip is processed.
				unzipPackIds.put(pendingRequestId, packId);

				dismissDialogs();

				showProgressDialog(R.string.downloading_pack);
			}


	}

	
	/**
	 * The tag is the pack id. Dialogs close before image generation starts.
	 */
	@Override
	public void onAnimationsLoaded(String tag, List<QugoAnimation> animations) {

		dismissDialogs();
		createAnimationAdapter(tag, animations);

	}

	/**
	 * Has three outcomes. With no user yet, it retries through a message 50 ms later. With an
	 * inactive user, it tears the loader down. Otherwise it starts loader 10000 the first time or
	 * restarts it later. The same loader id is used for init, restart and destroy. The adapter is
	 * bound only while the list view has none.
	 */
	public void initAnimationList(boolean isResuming) {
		this.initialized = isResuming;
		
		 if(DEBUG){
		      Log.v(TAG," init");
		    }
		 
			if (activeUser == null) {// wait for the user to load
				
				if(DEBUG){
				      Log.v(TAG," mActiveUser = null");
				    }
				scheduleCursorInit(50, isResuming);
				
				return;
			} else if (!isUserActive()) {// user inactive
				
				if(DEBUG){
				      Log.v(TAG," mActiveUser = inactive");
				    }
				
				unloadCursorLoader();
				return;
			}
			
			
			if (cursorLoaderCallbacks == null) {
				if(DEBUG){
				      Log.v(TAG," cursorLoaderCallback = null");
				    }

				cursorLoaderCallbacks = new PackCursorLoaderCallbacks(this, activeUser,
						activityHandler, isResuming);
				getLoaderManager().initLoader(
						10000,
						new Bundle(), cursorLoaderCallbacks);

				CursorAdapter cursorAdapter = ((PackCursorLoaderCallbacks) cursorLoaderCallbacks)
						.getAdapter();

				if (cursorAdapter != null && cursorAdapter.getCount() <= 0) {
				}
			} else {
				getLoaderManager().restartLoader(
						10000, null,
						cursorLoaderCallbacks);
			}

			if (packListView.getAdapter() == null) {
				bindAdapter();
			}
		
	}

	/**
	 * Releases the adapter before destroying loader 10000. It then clears the callbacks, so the
	 * next initAnimationList creates a fresh loader.
	 */
	protected void unloadCursorLoader() {

		if (cursorLoaderCallbacks != null) {
			((DownloadablePackAdapter) ((PackCursorLoaderCallbacks) cursorLoaderCallbacks)
					.getAdapter()).release();

			getLoaderManager().destroyLoader(
					10000);

			cursorLoaderCallbacks = null;
		}

	}

	/**
	 * Shows the generic downloading spinner; the type argument does not affect it.
	 */
	public void showDownloadingDialog(int type) {
		
		showWaitDialog(R.string.downloading);
		
	}

	/**
	 * One listener handles both the OK and Cancel buttons. It receives the pack id and the user's
	 * avatar category.
	 */
	void confirmDeletePack(String packId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		PackDeleteConfirmListener clickListener = new PackDeleteConfirmListener(this, packId, activeUser.getCustomized_avatar_category());

		builder.setMessage(R.string.downloadable_delete_pack_concern)
				.setPositiveButton(R.string.ok, clickListener)
				.setNegativeButton(R.string.cancel, clickListener).show();

	}


	

	/**
	 * The index is passed as the state argument of queryAnimationByPack. updatePackDb writes it
	 * only if it equals the INSTALLED or UPGRADE_AVAILABLE ordinal.
	 */
	@Override
	public void unhidePack(String packId, int packIndex) {
		if (DEBUG) {
			Log.v(TAG, " unHideAnimKeypad packid = " + packId);
		}
		queryAnimationByPack(packId, packIndex);
	}



	/**
	 * When the user callback reports completion, the application shows its reverify alert on this
	 * activity.
	 */
	@Override
	public void onComplete() {
		((QugoApplication) getApplication()).showReverifyAlert(this);

	}
	
	@Override
	public void onStarted() {
		//Nothing done here

	}

	/**
	 * Deletion goes through a confirmation dialog first.
	 */
	@Override
	public void removePack(String packId) {

		confirmDeletePack(packId);

	}

	/**
	 * Sets the config back to IDLE by CONFIG_ID through the query helper's manager, and recycles
	 * the result in the finally block.
	 */
	void resetPackConfig(String configId) {

		QugoAnimationPacksConfig animPackConfig;
		animPackConfig = new QugoAnimationPacksConfig();
		animPackConfig
				.setConfig_state(ANIMANTION_CONFIG_STATES.IDLE
						.ordinal());
		animPackConfig.setConfig_id(configId);

		QugoDbManager manager = queryHelper.getDBManager();

		if (DEBUG) {
			Log.v(TAG, " updateAnimationPackConfig ");
		}
		QugoQueryResult result = null;
		try {
			result = manager
					.updateSync(
							animPackConfig,
							QugoAnimationPacksConfigContract.UPDATE_TYPES.CONFIG_STATE,
							QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);

		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (result != null)
				manager.recycle(result);
		}

	}

	/**
	 * Closes whichever dialogs are showing.
	 */
	@Override
	public void onFinished() {
		dismissDialogs();

	}

	/**
	 * requestWindowFeature must come before setContentView, or Android throws. The root view is
	 * inflated only once. The Handler is created here on the main thread, and postFinishToast
	 * relies on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		if (rootView == null) {
			rootView = (View) getLayoutInflater().inflate(
					R.layout.downloadable_anim, null);

			packListView = (ListView) rootView
					.findViewById(R.id.downloadable_anim_list);
		}

		getActionBar().setIcon(R.drawable.ic_launcher);
		ActionBarStyler.styleActionBarTitle(this);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		ensureAvatarStorage();
		packDownloadManager = new ResourceDbInstaller(this,
				new PackInstallCallbacks(this));

		if (queryHelper == null) {
			queryHelper = ((QugoApplication) getApplication())
					.getDbHelper();
		}
		if (syncer == null) {
			syncer = new AnimConfigDownloadListener(this);
		}
		setContentView(rootView);
		handler = new Handler();


	}

	/**
	 * Dialogs are dismissed before their references are dropped, so no dialog window outlives the
	 * activity. The download listener is released here.
	 */
	@Override
	protected void onDestroy() {
		dismissDialogs();
		waitDialog = null;
		progressDialog = null;
		AnimConfigDownloadListener.release(syncer);
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Intent extras are handled before the user listener is registered. Registration passes this
	 * activity as the UserCallback whose onUserLoaded receives the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		handleIntentExtras();
		if(DEBUG){
		      Log.v(TAG," onStart  calling register user ");
		    }
		((QugoApplication) getApplication()).registerUserListener(this, this);


	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
