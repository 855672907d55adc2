/*
 * onClick trims the text and hands it to ApiClient with requestCallback, showing a progress dialog
 * while the request is out. For a group name, setGroupTopic then stores the topic and has dbHelper
 * write the name with dbListener, and onDbUpdateFinished hides the dialog and returns the text to
 * the caller. Name and status requests also record their request token in static cookie fields,
 * which every instance of the activity shares and which outlive it.
 */
package com.welvatix.qugo.main;

import java.lang.ref.WeakReference;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.tracking.QugoTrackedActivity;

import unnamed.ApiClient;
import unnamed.EditTextUpdateCallback;
import unnamed.EditTextUpdateDbListener;
import unnamed.FeatureFlags;

/**
 * Edits one text: the user's name (Action 50), the user's status message (51) or a group's name
 * (52, with GroupTopic). The text goes to the server first, then to the database; when the
 * database has it, the activity finishes with the text in "editTextVal".
 */
public class EditTextUpdateActivity extends QugoTrackedActivity implements View.OnClickListener {

	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();

	/**
	 * Hold the token of the last status or name request, -1 until one is sent; being static, they
	 * are read and reset through the accessors below rather than through an instance.
	 */
	private static int statusUpdateCookie = -1;
	private static int nameUpdateCookie = -1;

	public WeakReference<Context> contextRef = null;
	private EditText editText = null;
	private int action = 0;
	private String groupTopic = null;
	/**
	 * Trimmed text from the last save tap; saveGroupName and finishWithResult both read it, so it
	 * must be set by onClick before either runs.
	 */
	private String enteredText = null;
	private QugoDbQueryHelper dbHelper = null;
	private EditTextUpdateDbListener dbListener = null;
	private EditTextUpdateCallback requestCallback = null;
	private ProgressDialog progressDialog = null;
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_text_update);
		contextRef = new WeakReference<Context>(getApplicationContext());
		dbHelper = ((QugoApplication) getApplication()).getDbHelper();
		dbListener = new EditTextUpdateDbListener(this);
		requestCallback = new EditTextUpdateCallback(this);
		Bundle extras = getIntent().getExtras();
		editText = (EditText) findViewById(R.id.edit_text_update_value);
		if (extras != null) {
			action = extras.getInt("Action", 0);
			groupTopic = extras.getString("GroupTopic");
			String value = extras.getString("editTextVal");
			if (value != null) {
				editText.setText(value);
				// Puts the cursor after the existing text, e.g. at 3 for "Bob".
				editText.setSelection(value.length());
			}
		}
		Button saveButton = (Button) findViewById(R.id.edit_text_update_save);
		saveButton.setOnClickListener(this);
		// getActionBar returns null when the theme has no action bar, so the up button is only set
		// up when one exists.
		if (getActionBar() != null) {
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so "  Ann " is sent as "Ann" and a field of only spaces counts as empty.
		enteredText = editText.getText().toString().trim();
		// Only the name (50) must be non-empty; an empty status or group name is sent as is.
		if (action == 50 && enteredText.length() == 0) {
			showToast(R.string.username_cannot_be_empty);
			return;
		}
		QugoUser user = ((QugoApplication) getApplication()).getActiveUser();
		// -100 stays when there is no active user or the action is not 50, 51 or 52; both cases
		// show the network toast instead of the progress dialog.
		int token = -100;
		if (user != null) {
			if (action == 50) {
				// Name and status use the same call; the text goes into a different argument
				// position for each.
				token = ApiClient.updateUserAvatarImage(this, requestCallback, user.getUser_sub_topic(), null, null, enteredText, null);
				nameUpdateCookie = token;
			} else if (action == 51) {
				token = ApiClient.updateUserAvatarImage(this, requestCallback, user.getUser_sub_topic(), null, enteredText, null, null);
				statusUpdateCookie = token;
			} else if (action == 52) {
				// Group renames record no cookie.
				token = ApiClient.updateGroup(this, requestCallback, user, groupTopic, enteredText, null);
			}
		}
		if (token == -100) {
			showToast(R.string.network_not_avaialable);
		} else {
			showProgress();
		}
	}

	private void showProgress() {
		// One dialog is built on first use and reused on later taps; setCancelable(false) keeps
		// the back key from dismissing it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.dialog_wait));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void showToast(int stringId) {
		// Cancels the previous toast so repeated taps replace it rather than queue behind it.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** The server took the new group name: the group row gets it too. */
	private void saveGroupName() {
		try {
			dbHelper.updateGroupContactName(dbListener, groupTopic, enteredText);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	/** The database has the new text: the caller gets it back. */
	private void finishWithResult() {
		hideProgress();
		Intent data = new Intent();
		data.putExtra("editTextVal", enteredText);
		// RESULT_OK with the trimmed text under "editTextVal", the same key that seeded the field
		// in onCreate.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog before the activity's window goes away.
		hideProgress();
		super.onDestroy();
	}

	// Accessors used by the request and database callbacks

	public static boolean isDebugEnabled() {
		return DEBUG;
	}

	public static int getStatusUpdateCookie() {
		return statusUpdateCookie;
	}

	public static void setStatusUpdateCookie(int cookie) {
		statusUpdateCookie = cookie;
	}

	public static int getNameUpdateCookie() {
		return nameUpdateCookie;
	}

	public static void setNameUpdateCookie(int cookie) {
		nameUpdateCookie = cookie;
	}

	public static QugoDbQueryHelper getDbHelper(EditTextUpdateActivity activity) {
		return activity.dbHelper;
	}

	/**
	 * Returns the database listener created in onCreate.
	 */
	public static EditTextUpdateDbListener getActiveUser(EditTextUpdateActivity activity) {
		return activity.dbListener;
	}

	public static String getEnteredText(EditTextUpdateActivity activity) {
		return activity.enteredText;
	}

	public static Toast getToast(EditTextUpdateActivity activity) {
		return activity.toast;
	}

	public static void setToast(EditTextUpdateActivity activity, Toast toast) {
		activity.toast = toast;
	}

	public static void setGroupTopic(EditTextUpdateActivity activity, String topic) {
		if (DEBUG)
			Log.v("EditTextUpdateActivity", "setGroupTopic " + topic);
		// The topic is stored before saveGroupName reads it.
		activity.groupTopic = topic;
		activity.saveGroupName();
	}

	public static void onDbUpdateFinished(EditTextUpdateActivity activity) {
		activity.finishWithResult();
	}
}
