/*
 * Reacts to the outcome of submitting a campaign code from CampaignCodeEntryActivity through the
 * EmptyContactSyncListener callbacks. Every callback first hides the activity's progress dialog
 * and then shows a long toast. onError stores the entered code and closes the activity with
 * RESULT_OK, while onErrorWithCode and onExit leave the activity open so another code can be
 * tried.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.profile.CampaignCodeEntryActivity;

public class CampaignCodeCallback extends EmptyContactSyncListener
{	
	final CampaignCodeEntryActivity activity;
	
	public CampaignCodeCallback(final CampaignCodeEntryActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	public void onError(final int callerId)
	{
		// The code is read back from the activity when the callback runs, so the entry must still
		// hold what was submitted.
		QugoApplication.saveCampaign(activity.getApplicationContext(), CampaignCodeEntryActivity.getEnteredCode(activity), true);
		
		CampaignCodeEntryActivity.hideProgressDialog(activity);
		
		CampaignCodeEntryActivity.showToast(activity, R.string.campaign_code_update_successful, Toast.LENGTH_LONG);

		// The result is set before finish so the caller receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onErrorWithCode(final int callerId, final int statusCode)
	{
		CampaignCodeEntryActivity.hideProgressDialog(activity);
		
		CampaignCodeEntryActivity.showToast(activity, R.string.campaign_code_update_failed, Toast.LENGTH_LONG);
	}

	@Override
	public void onExit(final int callerId, final int statusCode)
	{
		CampaignCodeEntryActivity.hideProgressDialog(activity);
		// 412 selects the incorrect-code message; any other status, for example 500, gets the
		// generic failure message.
		if(statusCode == 412)
		{
			CampaignCodeEntryActivity.showToast(activity, R.string.campaign_code_incorrect, Toast.LENGTH_LONG);
		}
		else
		{
			CampaignCodeEntryActivity.showToast(activity, R.string.campaign_code_update_failed, Toast.LENGTH_LONG);
		}
	}
}
