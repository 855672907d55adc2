package com.welvatix.qugo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvatix.qugo.R;

import unnamed.ProfileSource;

/**
 * Fragment showing a title and a single button whose texts come from the hosting activity. Tapping
 * the button or the home item calls clearProfile on the host.
 */
public class QugoGenericMessageFragment extends Fragment{
	ProfileSource host;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement ProfileSource, or this cast throws
		// ClassCastException.
		host = (ProfileSource) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onOptionsItemSelected receives the android.R.id.home item.
		setHasOptionsMenu(true);
	}

	
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View theView = inflater.inflate(R.layout.generic_empty_fragment, null);
		((TextView)theView.findViewById(R.id.generic_empty_string)).setText(host.getLimitReachedMessage());
		Button button = (Button)(theView.findViewById(R.id.generic_empty_button));
		button.setText(host.getSubtitle());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				
				notifyHostBack();
				
			}
		});
		return theView;
	}	
    
    
	/**
	 * Does nothing while no host is attached.
	 */
	final void notifyHostBack(){
		if (host!=null)
			host.clearProfile();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the home item is consumed; any other item returns false so the activity can handle
	    // it.
	    boolean result = true;
		switch (item.getItemId()) {
	        case android.R.id.home:
	            notifyHostBack();
	            break;
	        default:
	            result = false;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
