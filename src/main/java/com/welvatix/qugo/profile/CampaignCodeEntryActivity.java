/*
 * A screen where the user types a campaign code into a PinEntryView. When a PIN is entered, the
 * activity stores the code and sends it to ApiClient.requestCampaign together with the active user
 * and a CampaignCodeCallback built around this activity. The screen then shows either a
 * network-error toast or a blocking spinner. Static helpers expose the entered code, toast display
 * and spinner dismissal, so outside code holding the activity can reach its private state. The
 * home button cancels with RESULT_CANCELED.
 */
package com.welvatix.qugo.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.widget.PinEntryView;

import unnamed.ActionBarStyler;
import unnamed.PinEntryListener;
import unnamed.ApiClient;
import unnamed.CampaignCodeCallback;

public class CampaignCodeEntryActivity extends Activity implements PinEntryListener {

	private PinEntryView               pinEntryView;
	private String                     enteredCode = null;
	private CampaignCodeCallback       presenter;
	private ProgressDialog              progressDialog;
	private Toast                      toast;


	/**
	 * Static pass-throughs to private members, for code that holds a reference to the activity.
	 */
	public static String getEnteredCode(CampaignCodeEntryActivity activity) {
		return activity.enteredCode;
	}

	public static void showToast(CampaignCodeEntryActivity activity, int stringResId, int length) {
		activity.showToast(stringResId, length);
	}

	public static void hideProgressDialog(CampaignCodeEntryActivity activity) {
		activity.hideProgressDialog();
	}

	/**
	 * A single dialog is reused across requests. It cannot be cancelled, so it stays up until
	 * hideProgressDialog is called.
	 */
	private void showProgressDialog() {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(CampaignCodeEntryActivity.this);
		}

		progressDialog.setTitle(R.string.campaign_code_update_activity_title);
		progressDialog.setMessage(getText(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Cancels any earlier toast first, so repeated messages replace each other instead of queuing.
	 */
	private void showToast(int stringResId, int length) {
		if (null != toast) {
			toast.cancel();
		}
		toast = Toast.makeText(CampaignCodeEntryActivity.this, stringResId, length);
		toast.show();
	}


	private void setActionBarState(String title, String subtitle, boolean enableHomeButton) {
		getActionBar().show();
		getActionBar().setHomeButtonEnabled(enableHomeButton);
		getActionBar().setDisplayHomeAsUpEnabled(enableHomeButton);
		ActionBarStyler.styleActionBarTitle(this);
		getActionBar().setTitle(title);
		getActionBar().setSubtitle(subtitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar is set up before the layout is inflated, with the home-as-up button
		// enabled.
		setActionBarState(getResources().getString(R.string.campaign_code_update_activity_title), null, true);
		setContentView(R.layout.campaign_code_update);

		pinEntryView = (PinEntryView) findViewById(R.id.pin_entry_view);
		pinEntryView.setListener(this);

		// The callback receives this activity, which lets it use the static helpers above.
		presenter = new CampaignCodeCallback(CampaignCodeEntryActivity.this);
	}

	/**
	 * Safe to call repeatedly: it only dismisses a dialog that exists and is showing.
	 */
	private void hideProgressDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * If the application or its active user is null, nothing is sent and the user gets no
	 * feedback.
	 */
	private void requestUpdate(String enteredCode) {
		QugoApplication qugoApp = (QugoApplication) getApplication();
		QugoUser activeUser = null;
		if(null != qugoApp) 
			activeUser = qugoApp.getActiveUser();

		if(null != activeUser) {
			int responseCode = ApiClient.requestCampaign(this, presenter, activeUser, enteredCode);
			if(responseCode == -100) {
				//means no connectivity
				showToast(R.string.network_error, Toast.LENGTH_SHORT);
			} else {
				// The spinner appears for any response code other than -100.
				showProgressDialog();
			}
		}
	}

	/**
	 * Returns true for every item, so the menu event is always consumed, even for unhandled ids.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPinEntered(String enteredCode) {
		this.enteredCode = enteredCode;
		requestUpdate(enteredCode);
	}

}
