/*
 * Shows the host activity's preview bitmap in a GPU-rendered view and lets the user switch filters
 * or save the filtered result. onCreateView wires the filter buttons, the close and select buttons
 * and the preview view to one click handler, and onStart then loads the bitmap from the host. Each
 * filter button's view tag is the filter name: it is shown as the button's label and passed to
 * FilterFactory when the button is tapped. The host must be a ComicCreationActivity, because the
 * code casts to it both to read the preview and to save the result.
 */
package com.welvatix.qugo.contentcreator;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import unnamed.FeatureFlags;
import unnamed.FilterFactory;
import unnamed.FilterHelper;

/**
 * Dialog previewing the comic with selectable image filters
 */
public class ComicPreviewerFilter extends DialogFragment implements View.OnClickListener 
{
	/**
	 * Read once per dialog instance; it only gates the log line in onStart.
	 */
	private boolean debug = FeatureFlags.isToggleB();
	private String logTag = "ComicPreviewer";
	private LinearLayout filterContainer = null;
	private GPUImageView previewView;
	// The current filter
	private GPUImageFilter filter;
	private FilterHelper filterHelper;
	// The preview width
	private int previewWidth = 0;
	// The preview height
	private int previewHeight = 0;

	/**
	 * Replaces the filter only when none is set, or when the new one is non-null and of a
	 * different class. Picking a filter of the same class again keeps the existing instance and
	 * its helper. A null argument is ignored once a filter is set.
	 */
	private void setCurrentFilter(GPUImageFilter imgFilter) 
	{
		if (filter == null || (imgFilter != null && !filter.getClass().equals(imgFilter.getClass()))) 
		{
			filter = imgFilter;
			previewView.setFilter(filter);
			// Rebuilt with every replacement so the helper always wraps the filter currently on
			// the view.
			filterHelper = new FilterHelper(filter);
		}
		return;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}

	@Override
	public void onClick(View v)
	{
		QugoApplication myApp = (QugoApplication)this.getActivity().getApplication();
		
		switch (v.getId()) 
		{
			// Close Button
			case R.id.preview_close:
				dismiss();
				break;
			// Select Button
			case R.id.preview_select:	
			// Tapping the preview image itself saves, just like the select button.
			case R.id.gpuimage:
				
				ComicCreationActivity comicCreationActivity = (ComicCreationActivity)this.getActivity();
				
				try {
					// Saves the bitmap with the current filter rendered into it. On any exception
					// the dialog stays open and a toast reports the failure.
					comicCreationActivity.saveComic(previewView.getGPUImage().getBitmapWithFilterApplied());
					dismiss();
				}
				catch(Exception ex) {
					ex.printStackTrace();
					Toast.makeText(this.getActivity(), "The comic could not be saved.", Toast.LENGTH_SHORT).show();
				}
				break;
			// Filter buttons
			default:
				// Filter buttons carry their filter name as the view tag. An untagged view that
				// reaches this branch is ignored.
				String mTag = (String)v.getTag();
				if(mTag != null){
					GPUImageFilter filter = FilterFactory.createFilter(this.getActivity(),mTag);
					if(filter != null ){
						setCurrentFilter(filter);
						previewView.requestRender();
					}else{
						ComicCreationActivity comicCreationActivity1 = (ComicCreationActivity)this.getActivity();
						// With the field cleared, the next setCurrentFilter call accepts whatever
						// filter it is given. A plain GPUImageFilter shows the image unfiltered.
						this.filter = null;
						previewView.setFilter(new GPUImageFilter());
						previewView.requestRender();
					}
				}
				break;
		}
	}

	/**
	 * show() only schedules the fragment transaction, so the size is stored before onCreateView
	 * runs.
	 */
	public void showWithSize(FragmentManager fm, String tag,int width,int height)
	{ 
		show(fm, tag);
		previewWidth = width;
		previewHeight = height;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		Window window = getDialog().getWindow();
		getDialog().setCanceledOnTouchOutside(true);
		// Window features must be requested before content is added, which is why this comes
		// before the layout is inflated.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		final View view = inflater.inflate(R.layout.comic_filter_dialog, container);
		view.findViewById(R.id.Hefe).setOnClickListener(this);
		view.findViewById(R.id.Hudson).setOnClickListener(this);
		view.findViewById(R.id.Sutro).setOnClickListener(this);
		view.findViewById(R.id.Sierra).setOnClickListener(this);
		view.findViewById(R.id.Orig).setOnClickListener(this);
		
		TextView hefe_text=(TextView)view.findViewById(R.id.Hefe_text);
		TextView orig_text=(TextView)view.findViewById(R.id.normal_text);
		TextView hudson_text=(TextView)view.findViewById(R.id.Hudson_text);
		TextView sutro_text=(TextView)view.findViewById(R.id.Sutro_text);
		TextView sierra_text=(TextView)view.findViewById(R.id.Sierra_text);
		
		// Each label copies its button's tag, so the visible name matches the string later passed
		// to FilterFactory.
		String tagHefe = (String)view.findViewById(R.id.Hefe).getTag();
		hefe_text.setText(tagHefe);
		
		String tagOrig = (String)view.findViewById(R.id.Orig).getTag();
		orig_text.setText(tagOrig);
		
		String tagHudson = (String)view.findViewById(R.id.Hudson).getTag();
		hudson_text.setText(tagHudson);
		
		String tagSutro = (String)view.findViewById(R.id.Sutro).getTag();
		sutro_text.setText(tagSutro);
			
		String tagSierra = (String)view.findViewById(R.id.Sierra).getTag();
		sierra_text.setText(tagSierra);

		
		ImageView closeButton = (ImageView) view.findViewById(R.id.preview_close);
		ImageView selectButton = (ImageView) view.findViewById(R.id.preview_select);
		closeButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

		// Get Filter Container
		filterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
		// Capture previewView
		previewView = (GPUImageView)view.findViewById(R.id.gpuimage);
		previewView.setOnClickListener(this);
		// CENTER_INSIDE scales the comic to fit, so the whole page stays visible inside the view.
		previewView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		int color = this.getActivity().getResources().getColor(R.color.white);
		// GPUImage takes colour channels as floats from 0 to 1, so 1,1,1 is white.
		previewView.setBackgroundColor(1.0f,1.0f,1.0f);
		
	
		return view;
	}


	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStart() 
	{
		super.onStart();

		// previewView exists only after onCreateView. onStart follows it, so the host's current
		// preview is reloaded every time the dialog starts.
		if(previewView != null){
			ComicCreationActivity comicCreationActivity = (ComicCreationActivity)this.getActivity();
			previewView.setImage(comicCreationActivity.getPreviewBitmap());
		}
		if (debug) 
		{
			Log.i(this.logTag, "onStart - Init Conttoller ");
		}
		FilterFactory.registerFilterListener(this.getActivity(), null);
	}
	@Override
	public void onStop() 
	{	super.onStop();	}
}
