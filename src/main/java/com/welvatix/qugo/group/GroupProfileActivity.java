/*
 * Hosts GroupProfileFragment in the group_profile container for the group named by the
 * "groupTopic" intent extra, and registers with the application as a user listener. Fragments hand
 * it the selected pub topics and a topic array, which it stores and returns unchanged.
 * setSelectedTopics pops the top fragment and, when no topics are given but an update is required,
 * pushes a generic message fragment onto the back stack. Back and start both clear the stored
 * topics, and back pops one entry or finishes the activity. Several listener methods return fixed
 * answers instead of stored state.
 */
package com.welvatix.qugo.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.main.QugoGenericMessageFragment;
import com.welvatix.qugo.widget.QugoFragmentActivity;

import java.util.ArrayList;

import unnamed.FeatureFlags;
import unnamed.KeyboardUtils;
import unnamed.UserCallback;
import unnamed.ContactsListListener;
import unnamed.PubTopicSource;
import unnamed.ProfileSource;
import unnamed.ContactSyncState;
import unnamed.ContactSyncResultListener;

public class GroupProfileActivity extends QugoFragmentActivity implements UserCallback, ContactsListListener,  PubTopicSource, ProfileSource 
{
	private ArrayList<String> contactTopics = null;
	private String[] contactArray;
	private String groupTopic = null;
	private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_profile);
		((QugoApplication) getApplication()).registerUserListener(this, this);
		this.groupTopic = getIntent().getStringExtra("groupTopic");
		GroupProfileFragment profileFragment = new GroupProfileFragment();
		FragmentManager	fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.group_profile, profileFragment, "groupProfileFragement");
		fragmentTransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onContactSelected(ContactSyncResultListener listener) {
	}
	
	@Override
	public void selectTopic(String messageId) 
	{
	}

	@Override
	public ContactSyncState getContact() 
	{
		// Fixed invalid state; this activity keeps no sync state.
		return ContactSyncState.CONTACT_SYNC_INVALID;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public String getUserSubTopic() {
		// Null until a user is available.
		return getQugoUser() != null ? getQugoUser().getUser_sub_topic() : null;
	}

	@Override
	public String getTopic() 
	{
		return this.groupTopic;
	}

	@Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public String getLimitReachedMessage()
	{
		return getResources().getString(R.string.group_no_more_contacts_add);
	}

	@Override
	public String getSubtitle() 
	{
		return getResources().getString(R.string.group_contact_launch_profile);
	}

	@Override
	public void onBackPressed()
	{
		// Clears the list in place, which also empties the list object the caller passed to
		// setSelectedTopics.
		if(this.contactTopics!= null)
			contactTopics.clear();
		handleBackPress();	
	}

	@Override
	public ArrayList<String> getPubTopicList() 
	{
		return contactTopics;
	}
	
	@Override
	public void	clearProfile()
	{
		FragmentManager		fragmentManager;
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Pops the top entry at once; the transaction holds no operations.
		fragmentManager.popBackStackImmediate();
		fragmentTransaction.commit();
	}

	@Override
	public void setSelectedTopics(ArrayList<String> pubTopics, boolean updateRequired) 
	{
		// Stores the caller's list itself, not a copy, before popping the current fragment.
		KeyboardUtils.hideKeyboard(this);
		this.contactTopics = pubTopics;
		clearProfile();
		FragmentManager	fragmentManager = getSupportFragmentManager();
		if(pubTopics == null && updateRequired)
		{
			QugoGenericMessageFragment msgFragment = new QugoGenericMessageFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.group_profile, msgFragment, "groupemptyMsgFragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onStart()
	{
		// The selected topics are emptied each time the activity starts.
		if(this.contactTopics!= null)
			contactTopics.clear();
		super.onStart();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if(debugEnabled)
			Log.e("GroupProfileActivity", "OnDestroy");
	}
	
	private void handleBackPress()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// With no back-stack entries, back finishes the activity; otherwise it pops one entry
		// immediately.
		if(fragmentManager.getBackStackEntryCount() < 1)
		{
			finish();
		}
		else
		{
		    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		    fragmentManager.popBackStackImmediate();
		    fragmentTransaction.commit();	
		}
	}

	@Override
	public int getSelectedCount()
	{
		// Fixed count, independent of contactTopics.
		return 2;
	}


	@Override
	public void setPubTopics(String[] pubTopics) 
	{
		// Stores the array itself; getTopics returns that same array.
		this.contactArray = pubTopics;
	}


	@Override
	public String[] getTopics() 
	{
		return this.contactArray;
	}
}
