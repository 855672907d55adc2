/*
 * Runs unregistration as a chain of handler steps: unregisterActiveUser sends the server request;
 * a matching success posts REMOVE_QUGO_ACCOUNT, which removes every account of the app's type in
 * the background and posts REMOVE_AVATAR_IMAGE; that step checks the AvatarCustomizer service and
 * posts CLEAR_DB, which marks the user unregistered, stops messaging and clears the database. The
 * dialog, contextRef and request ids are shared with the two listener classes.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class UnregisterUserHelper {
	protected static final boolean DEBUG = FeatureFlags.isToggleD();
	/**
	 * Both stay -1 until a request is sent; the listeners compare their callback ids against them
	 * so replies to other requests are ignored.
	 */
	int requestId = -1;
	int clearDbRequestId = -1;
	WeakReference<Context> contextRef;
	/**
	 * Static, so shared by every instance; reset to 0 on a successful reply or when the request
	 * cannot be sent.
	 */
	static int retryCount = 0;
	private ProgressDialog progressDialog;
	private QugoUser user;
	private QugoDbQueryHelper dbHelper;
	private UnregisterDbListener dbListener;
	private Toast toast = null;
	/**
	 * Decimal text of the avatar string's hashCode; this class only checks it for null.
	 */
	private String avatarHash = null;
	private int unregisterState = 0;
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread building this
	 * helper, so every posted step runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (DEBUG)
				Log.v("UnregisterUserHelper", " clientHandler msg.arg1 =" + msg.arg1);
			// A value of arg1 outside the enum's range would throw ArrayIndexOutOfBoundsException
			// here.
			UnregisterStep nextStep = UnregisterStep.values()[msg.arg1];
			switch (nextStep) {
				case REMOVE_AVATAR_IMAGE:
					removeAvatarImages();
					break;
				case REMOVE_QUGO_ACCOUNT:
					removeQugoAccount();
					break;
				case CLEAR_DB:
					stopServiceAndClearDbData();
					break;
				case RETRY_HTTP_UNREGISTER:
					if (contextRef != null && contextRef.get() != null)
						unregisterActiveUser(contextRef.get());
					break;
				default:
					break;

			}

		}
	};

	/**
	 * Unless both the user and its avatar string exist, user and avatarHash stay null and
	 * unregisterActiveUser returns at once. Example: avatar string "abc" hashes to 96354, giving
	 * avatarHash "96354".
	 */
	public UnregisterUserHelper(QugoUser qugoUser) {
		if (qugoUser != null && qugoUser.getUser_avatar_string() != null) {
			user = qugoUser;
			avatarHash = String
					.valueOf((qugoUser.getUser_avatar_string().hashCode()));
		}
	}

	void showToast(String text) {
		toast = Toast
				.makeText(contextRef.get(), text, Toast.LENGTH_SHORT);
		toast.show();
	}


	/**
	 * The field is nulled only if the dialog was showing; a non-null dialog makes
	 * unregisterActiveUser return early.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	final void postRemoveAvatarImage(int delay) {

		Message msg = Message.obtain();
		msg.arg1 = UnregisterStep.REMOVE_AVATAR_IMAGE
				.ordinal();
		handler.sendMessageDelayed(msg, delay);
	}

	final void removeQugoAccount() {
		if (DEBUG)
			Log.d("UnregisterUserHelper", "removeQugoAccount");

		Account accounts[] = AccountManager.get(contextRef.get())
				.getAccountsByType("com.welvatix.qugo");
		if (accounts != null && accounts.length > 0 && accounts[0] != null) {
			ContentResolver
					.cancelSync(accounts[0], ContactsContract.AUTHORITY);
		}

		// getResult blocks until each removal ends, so this runs off the main thread; failures are
		// only printed, so the avatar step follows even after a failed removal.
		AsyncTask<Void, Void, Void> removeAccountTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				AccountManager manager = AccountManager.get(contextRef.get());
				Account[] qugoAccounts = manager.getAccountsByType("com.welvatix.qugo");
				if (DEBUG)
					Log.d("UnregisterUserHelper", "AccoutDeleterAsyncTask doInBackground :"
							+ qugoAccounts);
				if (qugoAccounts.length > 0) {
					for (int i = 0; i < qugoAccounts.length; i++) {
						AccountManagerFuture<Boolean> future = manager.removeAccount(
								qugoAccounts[i], null, null);
						if (DEBUG)
							Log.d("UnregisterUserHelper", "calling getResult");
						// Block until the account has been removed
						try {
							future.getResult();
						} catch (OperationCanceledException e) {
							e.printStackTrace();
						} catch (AuthenticatorException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (DEBUG) {
							Log.d("UnregisterUserHelper", "finished getResult");
							Log.d("UnregisterUserHelper", "AccoutDeleterAsyncTask deleted :"
									+ qugoAccounts[i]);
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void param) {
				postRemoveAvatarImage(100);
			}
		};
		removeAccountTask.execute((Void) null);
	}

	final void postRemoveQugoAccount(int delay) {

		if (DEBUG)
			Log.d("UnregisterUserHelper", "postMessageToRemoveQugoAccount delay:"
					+ delay);

		Message msg = Message.obtain();
		msg.arg1 = UnregisterStep.REMOVE_QUGO_ACCOUNT.ordinal();
		handler.sendMessageDelayed(msg, delay);

	}

	final void stopServiceAndClearDbData() {
		if (DEBUG)
			Log.v("UnregisterUserHelper", " stopServiceAndClearDbData ");
		if (contextRef == null || contextRef.get() == null) {
			dismissProgress();
			return;
		}
		QugoApplication aloaApp = ((QugoApplication) ((Activity) contextRef
				.get())
				.getApplication());
		aloaApp.setUserState(RegistrationState.NOT_REGISTERED.ordinal());
		aloaApp.stopMessagingService();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		try {
			// The stored id lets UnregisterDbListener match this request's callbacks.
			clearDbRequestId = dbHelper
					.clearDB(dbListener);
		} catch (QugoDbException e) {
			dismissProgress();
			e.printStackTrace();
		}
	}

	final void postClearDb(int delay) {
		Message msg = Message.obtain();

		msg.arg1 = UnregisterStep.CLEAR_DB.ordinal();
		handler.sendMessageDelayed(msg, delay);
	}

	final void removeAvatarImages() {
		if (DEBUG)
			Log.d("UnregisterUserHelper", "removeAvatarImages");
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					AvatarCustomizer manager = AvatarCustomizers
							.getService(contextRef.get());
					manager.isReady();
					isSuccess = true;
				} catch (Exception e) {
					isSuccess = false;
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (success) {
					postClearDb(100);
				} else {
					dismissProgress();
					Context context = contextRef.get();
					if (context != null)
						showToast(context.getString(
								R.string.unregisteration_user_removing_avatar_images_failed));
				}
			}

		};
		task.execute((Void) null);
	}

	final void postRetryHttpUnregister(int delay) {
		Message msg = Message.obtain();
		msg.arg1 = UnregisterStep.RETRY_HTTP_UNREGISTER.ordinal();
		handler.sendMessageDelayed(msg, delay);
	}

	public void unregisterActiveUser(Context context) {
		if (DEBUG)
			Log.v("UnregisterUserHelper", " unRegisterActiveUser invoked");
		// A dialog that still exists means a run is under way, so repeated calls do nothing.
		if (progressDialog != null || user == null || avatarHash == null)
			return;

		contextRef = new WeakReference<Context>(context);
		dbHelper = ((QugoApplication) ((Activity) contextRef
				.get()).getApplication()).getDbHelper();
		if (progressDialog == null)
			progressDialog = new ProgressDialog(contextRef.get());
		QugoApplication alaApp = (QugoApplication) ((Activity) context)
				.getApplication();
		// When offline, the dialog is dropped before being shown so a later call can proceed.
		if (!alaApp.isOnline()) {
			showToast(contextRef.get().getString(
					R.string.unregisteration_failed_no_network));
			progressDialog = null;
		} else if (contextRef != null && contextRef.get() != null) {

			final Account accounts[] = AccountManager.get(contextRef.get())
					.getAccountsByType("com.welvatix.qugo");
			if (accounts != null && accounts.length > 0 && accounts[0] != null) {
				ContentResolver.cancelSync(accounts[0],
						ContactsContract.AUTHORITY);
			}

			if (alaApp != null)
				alaApp.sendUserIdHit();
			UnregisterCallback callBack = new UnregisterCallback(this);
			dbListener = new UnregisterDbListener(this);
			// Counted before sending, so the first attempt makes it 1.
			retryCount++;
			requestId = ApiClient.unregisterUser(
					contextRef.get(), callBack, user);
			// -100: no network, -200: background service inactive
			if (requestId == -100
					|| requestId == -200) {
				// Both codes reset the counter and drop the never-shown dialog; only -100 shows a
				// toast.
				retryCount = 0;
				progressDialog = null;
				if (requestId == -100)
					showToast(contextRef.get()
							.getString(
									R.string.unregisteration_failed_no_network));
				return;
			}
			progressDialog.setTitle(R.string.deleting_qugo_account);
			progressDialog.setMessage(contextRef.get().getText(R.string.dialog_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

		} else {
			dismissProgress();
			dbListener = null;
		}
	}

}
