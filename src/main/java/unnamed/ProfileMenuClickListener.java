/*
 * Dispatches taps on the profile settings menu to actions on the fragment. These actions open web
 * pages named by string resources, launch the text editor activity for the status and account
 * info, show the unregister dialog, or request ambassador statistics. Every action works through
 * the first constructor argument. Text edits and the legal notice use startActivityForResult, so
 * the fragment receives their outcome by request code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.main.EditTextUpdateActivity;
import com.welvatix.qugo.profile.CampaignCodeEntryActivity;
import com.welvatix.qugo.profile.ProfileFragment;

import java.lang.ref.WeakReference;

public class ProfileMenuClickListener implements View.OnClickListener{
	
	final ProfileFragment fragment;

    private WeakReference<ProfileFragment> fragmentRef = null;
	
	public ProfileMenuClickListener(ProfileFragment profileFragment, ProfileFragment obj) {
		fragment = profileFragment;
		this.fragmentRef = new WeakReference<ProfileFragment>(obj);
	}

	@Override
	public void onClick(View view) {
		// Ids without a case are ignored.
		switch (view.getId()) {
		case R.id.feedback:
			openFeedback();
			break;
        case R.id.qugo_help:
            openHelp();
            break;
		case R.id.settings_customise_image:
			ProfileFragment.runOpenUserImage(fragment);			
			break;
		case R.id.settings_customise_image_notfication:
			ProfileFragment.runShowImagePicker(fragment);			
			break;
		case R.id.settings_status_message:
			editStatusMessage();			
			break;
		case R.id.settings_account_info:
			editAccountInfo();			
			break;
		case R.id.profile_legal_notice:
			openLegalNotice();			
			break;
		case R.id.unRegisgterUser:
			showUnregisterDialog();
			break;
		
		case R.id.profile_privacy_policy:
			openPrivacyPolicy();			
			break;
		case R.id.settings_about_qugo:
			openAboutQugo();			
			break;
		case R.id.profile_termsof_service:
			openTermsOfService();			
			break;
		case R.id.profile_version:
			onVersionClick();
			break;
        case R.id.settings_campaign_code:
            openCampaignCode();
            break;
        case R.id.settings_ambassador_stats:
            openAmbassadorStats();
            break;
        case R.id.settings_about_qugo_star:
            openAboutQugoStar();
            break;
		default:
			break;
		}
	}

	private void onVersionClick() {
		
	}

	
	private void openFeedback() {
		
		// Tries the store app's own URI first. If no app handles it, ActivityNotFoundException is
		// caught and the same listing opens as a web page.
		try {
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvatix.qugo")));
		} catch (ActivityNotFoundException anfe) {
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.welvatix.qugo")));
		}
		
	}

    private void openHelp() {
        // The help address comes from a string resource, so it can vary per locale without code
        // changes. The fragment must be attached, because getActivity() supplies the resources.
        Uri uri = Uri.parse(fragment.getActivity().getResources().getString(R.string.qugo_help));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(i);
    }
	
	private void openAboutQugo() {
		
	}

    private void openAboutQugoStar() {
        Uri uri = Uri.parse(fragment.getActivity().getResources().getString(R.string.about_qugo_star));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(i);
    }
	
	private void openLegalNotice() {
		Uri uri = Uri.parse(fragment.getActivity().getResources().getString(R.string.open_source));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// Unlike the other pages, this one is started for a result, with request code 54.
		fragment.startActivityForResult(i, 54);
		
	}
	
	private void openPrivacyPolicy() {
		Uri uri = Uri.parse(fragment.getActivity().getResources().getString(R.string.privacypolicy));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		fragment.startActivity(i);
		
	}
	
	private void openTermsOfService() {
		Uri uri = Uri.parse(fragment.getActivity().getResources().getString(R.string.termsofservice));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		fragment.startActivity(i);
		
	}

	
	private void editStatusMessage() {
		// The field's current text is passed so the editor opens pre-filled. 51 marks a status
		// edit and 50 marks an account-info edit.
		startEditText(ProfileFragment.getStatusMessageView(fragment).getText().toString(), 51);
		
	}

	private void editAccountInfo() {
		startEditText(ProfileFragment.getAccountInfoView(fragment).getText().toString(), 50);
		
	}
    private void openCampaignCode() {
        // Skips the launch when the activity reference has been cleared.
        if (ProfileFragment.getActivityRef(fragment).get() != null) {
            Intent intent = new Intent(ProfileFragment.getActivityRef(fragment).get(), CampaignCodeEntryActivity.class);
            fragment.startActivity(intent);
        }
    }
    private void openAmbassadorStats(){
        String referralCode=QugoApplication.getReferralCode(((Activity) ProfileFragment.getActivityRef(fragment).get()).getApplicationContext());
        // Without a referral code, the application is asked to fetch one and no statistics request
        // is sent. A later tap sends the request once the code exists.
        if(referralCode==null){
            ((QugoApplication)((Activity) ProfileFragment.getActivityRef(fragment).get()).getApplication()).requestReferralCode();
        }else {
            // The listener is created once and stored on the fragment, so repeated taps reuse it.
            if (ProfileFragment.getPrivacyHandler(fragment) == null) {
                ProfileFragment.setPrivacyHandler(fragment, new ProfileAmbassadorStatsListener(fragment));
            }
            int responseCode = ApiClient.requestDownloadStatistics(((Activity) ProfileFragment.getActivityRef(fragment).get()).getApplicationContext(), ProfileFragment.getPrivacyHandler(fragment), fragment.user, referralCode);
            // -100 means the request could not be sent
            if (responseCode == -100) {
                ProfileFragment.showToast(fragment, R.string.network_error, 0);
            }
        }
    }
	
	private void startEditText(String editTextVal, int action) {
		// The action value goes both into the "Action" extra and into the request code, so the
		// result can be matched to the field that was edited.
		Intent intent = new Intent(ProfileFragment.getActivityRef(fragment).get(), EditTextUpdateActivity.class);
		intent.putExtra("editTextVal", editTextVal);
		intent.putExtra("Action", action);
        fragment.startActivityForResult(intent, action);
	}
	
	private void showUnregisterDialog() {
		// Both buttons use the fragment's sessionListener, which must tell them apart by the
		// button value.
		new AlertDialog.Builder (fragment.getActivity())
		.setTitle(R.string.delete_qugo_account_confirmation)
		.setMessage(R.string.delete_qugo_account_confirmation_message)
		.setPositiveButton(R.string.ok, fragment.sessionListener )
		.setNegativeButton(R.string.cancel, fragment.sessionListener ).show();

	}

}
