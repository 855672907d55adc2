/*
 * Shows the comic preview in a dialog fragment that takes its bitmap from the hosting
 * ComicCreationActivity. onCreateView makes the dialog untitled, undimmed and closable by an
 * outside touch, and wires up the close and select buttons. onStart sets the host's current
 * previewBitmap on the image each time the dialog starts.
 */
package com.welvatix.qugo.contentcreator;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import unnamed.FeatureFlags;

public class ComicPreviewer extends DialogFragment implements View.OnClickListener {
	private boolean debugEnabled = FeatureFlags.enabled();
	private String logTag = "ComicPreviewer";
	ImageView previewImage = null;
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);	
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public void onClick(View v) {
		QugoApplication app = (QugoApplication) getActivity().getApplication();
		switch (v.getId()) {
			case R.id.preview_close:
				dismiss();
				break;
				
			case R.id.preview_select:
				ComicCreationActivity activity = (ComicCreationActivity) getActivity();
				dismiss();
				break;
				
			default:
				break;
		}
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState){   	   		
		// These window changes come before the dialog's content view is set, which requestFeature
		// requires.
		Dialog dlg = getDialog();
		// Turn on outside touches
		dlg.setCanceledOnTouchOutside(true);
		// Remove the title bar leaving just the content view
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Remove the dimming behind the dialog
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		View view = (View)inflater.inflate(R.layout.comic_preview, containerView); 
		previewImage = (ImageView)view.findViewById(R.id.preview_img);
		
		ImageView close = (ImageView)view.findViewById(R.id.preview_close);
		ImageView select = (ImageView)view.findViewById(R.id.preview_select);

		close.setOnClickListener(this);
		select.setOnClickListener(this);
		return view;
	}	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// previewImage is set in onCreateView. The host must be a ComicCreationActivity for this
		// cast, and a null previewBitmap leaves the image empty.
		if (previewImage != null) {			 
			 ComicCreationActivity activity = (ComicCreationActivity) getActivity();
			 previewImage.setImageBitmap(activity.getPreviewBitmap());
		}
		
		if (debugEnabled)
			Log.i(logTag, "onStart - Init Conttoller ");

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
