/*
 * Shows a contact that has only a name and phone number, taken from the "CONTACT_NAME" and
 * "PHONE_NUMER" extras, with a placeholder avatar. onCreate inflates the layout, relabels the chat
 * button as an invite action, and wires the button and the phone field to one click listener.
 * onStart fills the views from the stored extras. The static startCallFor and openInviteScreenFor
 * give outside classes access to the private call and invite actions.
 */
package com.welvatix.qugo.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import unnamed.ActionBarStyler;
import unnamed.FeatureFlags;
import unnamed.GenericIntents;
import unnamed.NonQugoContactClickListener;

public class NonQugoContactProfileActivity extends Activity {
	
	private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();

	private View rootView = null;
	private String contactName;
	private String phoneNumber;
	
    private ImageView avatarView = null;
	private TextView phoneView = null;
	private NonQugoContactClickListener clickListener = null;
	private TextView nameView  = null; 
	private TextView phoneHeaderView = null;
	private Button startChatButton = null;
	private Toast toast = null;
	/**
	 * Set to true when the invite screen is opened and reset to false in onResume.
	 */
	private boolean chatLaunched = false;
	
	private void initActionBar(){
		
		ActionBarStyler.styleActionBarTitle(this);
	}
	
@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle extras = this.getIntent().getExtras();
		if(extras != null){
			contactName = extras.getString("CONTACT_NAME");
			// The key must match the sender's spelling exactly, or the number stays null and the
			// phone views are not shown.
			phoneNumber = extras.getString("PHONE_NUMER");
			
			if(debugEnabled){
				Log.v(NonQugoContactProfileActivity.class.getSimpleName(), " onCreate contactName = "+contactName+
						"PhoneNumber = "+phoneNumber);
				}
		}
		
		
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);

		
		
		LayoutInflater inflater = getLayoutInflater();
		rootView = inflater.inflate(R.layout.activity_non_qugo_profile, null);
		setContentView(rootView);
		
		startChatButton = (Button)rootView.findViewById(R.id.contact_start_chat);
		avatarView = (ImageView)rootView.findViewById(R.id.contact_profile_image_view);
		nameView  = (TextView)rootView.findViewById(R.id.profile_contact_name);

		
		phoneView = (TextView)rootView.findViewById(R.id.contact_profile_phoneNumber_id);	
		phoneHeaderView = (TextView)rootView.findViewById(R.id.contact_profile_phone_info_header);
		
		
		if(clickListener == null){
			clickListener = new NonQugoContactClickListener(this);
		}
		// The same button used to start a chat elsewhere is relabelled here to invite the contact.
		startChatButton.setText(R.string.contact_invite_friends);
		// Only the phone field and the button get the listener; the avatar has no click handling.
		phoneView.setOnClickListener(clickListener);
		startChatButton.setOnClickListener(clickListener);


		
		initActionBar();
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		boolean handled = false;
		
		switch(item.getItemId()){
			case android.R.id.home:
				handled = true;
				finish();
				break;
		
		}
		return handled;
	}
	
	private void bindContactToViews(){
		
		avatarView.setImageResource(R.drawable.ic_contact_picture_holo_light);
		// There is never a stored image here, so the placeholder is always shown and disabled.
		avatarView.setEnabled(false);
	
		
		if (contactName != null){
			nameView.setText(contactName);
		}
				
		
		// Without a number the header and field keep the visibility the layout gives them.
		if(phoneNumber != null){
				phoneHeaderView.setVisibility(View.VISIBLE);
				phoneView.setVisibility(View.VISIBLE);
				phoneView.setText(phoneNumber);
		}
	}
	
	
	
@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start; the values come from fields set once in onCreate, so each rebind
		// shows the same data.
		bindContactToViews();
			
	}

    @Override
	protected void onResume() {
    	chatLaunched = false;
	super.onResume();
	}
	private void startCall(String callnumber) {
		// Without telephony, a previous toast is cancelled and a short centred one is shown
		// instead of dialling.
		if (GenericIntents.hasTelephony(this)) {
			Intent intent = GenericIntents.createDialIntent(callnumber);
			startActivity(intent);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, R.string.call_not_supported,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();

		}

		
	}
	
	public static void startCallFor(NonQugoContactProfileActivity instance, String phoneNumber){
		instance.startCall(phoneNumber);
	}
	
	public static void openInviteScreenFor(NonQugoContactProfileActivity instance){
		instance.openInviteScreen();
	}
	

	private void openInviteScreen() {
		this.chatLaunched = true;
		Intent shareIntent = GenericIntents.createInviteIntent(this,(QugoApplication)getApplication());
		startActivity(shareIntent);
	}
	
@Override
	protected void onStop() {
		super.onStop();
	}

	
}
