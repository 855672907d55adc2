/*
 * Builds a shareable selfie image for a contact conversation by rendering an avatar animation and
 * stamping it with a message and watermark. Generation starts through the SelfieEditListener
 * callbacks: startImageGeneration passes the loaded user's avatar data to a
 * HighResAnimationImgGenHelper, and its onImageGenerated result is decoded and shown on the UI
 * thread. When creation is requested, the visible mood image, message text and watermark are drawn
 * into one square bitmap and PNG-encoded. After a storage check, the bytes are saved through an
 * AvatarCustomizer, registered in the MediaStore and offered in a share chooser. The generator is
 * created in onStart, and it is unbound and cleared in onStop and after every generated image; the
 * user arrives asynchronously through onUserLoaded.
 */
package com.welvatix.qugo.contentcreator;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.profile.NonQugoContactProfileActivity;
import com.welvatix.qugo.tracking.QugoTrackedActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.ActionBarStyler;
import unnamed.AvatarCustomizeException;
import unnamed.DensityBucket;
import unnamed.FeatureFlags;
import unnamed.FileCallback;
import unnamed.GenericIntents;
import unnamed.HighResAnimationImgGenHelper;
import unnamed.KeyboardUtils;
import unnamed.AvatarCustomizer;
import unnamed.QugoEventTracker;
import unnamed.ResultCallback;
import unnamed.ScreenUtils;
import unnamed.SelfieEditListener;
import unnamed.AvatarCustomizers;
import unnamed.StorageSpaceUtils;
import unnamed.UserCallback;

public class SelfieConversationActivity extends QugoTrackedActivity implements ResultCallback,View.OnClickListener,UserCallback,SelfieEditListener {
	private static final String TAG = "SelfieConversationActivity";
	
    /**
     * Gates every verbose log and stack-trace print in this activity.
     */
    static final boolean debugEnabled = FeatureFlags.isToggleB();
    TextView creatorMsgView;
	private TextView hintView;
	private ImageView watermarkView;
	private View containerView;
	/**
	 * Stays null until onUserLoaded runs; startImageGeneration dereferences it, so generation must
	 * only start after the user has loaded.
	 */
	QugoUser user = null;
	private ProgressBar progressBar = null;
	ProgressDialog loadingDialog = null;
	/**
	 * Holds the last decoded generated image; beginImageCreation refuses to build a selfie while
	 * this is null.
	 */
	private Bitmap moodBitmap = null;
	ImageView moodImageView = null;
	Toast toast = null;
	
	private ActionBar actionBar = null;
	private String contactName = null;
	private String phoneNumber = null;
	
	/**
	 * Recreated in onStart or lazily in startImageGeneration, and unbound and nulled after each
	 * result and in onStop.
	 */
	HighResAnimationImgGenHelper generator = null;
	
	
	/**
	 * Draws the live image and message views into an offscreen square bitmap; the canvas
	 * translations are cumulative, so each view is placed relative to the previous offset rather
	 * than to the origin.
	 */
	private Bitmap createSelfieBitmap(View imageView, View textView){
		int margin_top = (int) getResources().getDimension(R.dimen.margin_4dp);
		// Side length equals mood image size plus message height plus watermark height minus 30dp;
		// the float sum is truncated to int once, after the subtraction.
		int bunnyHeight = (int) (getResources().getDimension(R.dimen.mood_image_width_height) + getResources().getDimension(R.dimen.msg_textview_height) +getResources().getDimension(R.dimen.water_mark_height)- getResources().getDimension(R.dimen.margin_30dp));
		if(debugEnabled) {
			Log.v(TAG, "textView width = "+textView.getWidth()+"textView Right="+textView.getRight());
		}
		Bitmap addSpace = Bitmap.createBitmap(bunnyHeight,bunnyHeight, Bitmap.Config.ARGB_8888);
		Canvas addSpaceCanvas = new Canvas(addSpace);
		int marginLeft              = getResources().getDimensionPixelSize(R.dimen.margin_30dp);
		
		// Fills the whole square so any area the views don't cover encodes as white in the PNG
		// rather than transparent.
		addSpaceCanvas.drawColor(Color.WHITE);
		
		int x_pos = imageView.getLeft();
		boolean isTablet = ScreenUtils.isLargeScreen(this);
		int density = ScreenUtils.getDensityBucket(this);
		
		// Large or high-density screens use a quarter of the image's left offset
		if(isTablet || density == DensityBucket.XHDPI.ordinal() || density == DensityBucket.XXHDPI.ordinal()){
			// For example, a left offset of 120 px becomes 30 px on an xhdpi phone, while mdpi
			// keeps 120.
			x_pos = x_pos/4;
		}
		
		addSpaceCanvas.translate(x_pos, margin_top);
		imageView.draw(addSpaceCanvas);
		
		addSpaceCanvas.save();
		// Added to the earlier translation, so the text lands at twice x_pos horizontally and at
		// margin_top plus image height minus 30dp vertically.
		addSpaceCanvas.translate(x_pos, imageView.getBottom()-imageView.getTop()-marginLeft);
		
		if(debugEnabled) {
			Log.v(TAG, "moodImage left = "+imageView.getLeft()+"moodImage Bototm="+(imageView.getBottom()-imageView.getTop()-marginLeft));
		}
		
		textView.draw(addSpaceCanvas);
		// The text view's height positions the watermark near the bottom of the message.
		int textViewHeight = textView.getBottom() - textView.getTop();
		
		addSpaceCanvas.save();
		
		
		addSpaceCanvas.translate(0, 0);
		// Shifts the watermark right by the text width minus 50dp and down by the text height
		// minus margin_top, on top of the text's offset.
		addSpaceCanvas.translate(textView.getRight()-textView.getLeft()-getResources().getDimensionPixelSize(R.dimen.margin_50dp), textViewHeight-margin_top);
		watermarkView.draw(addSpaceCanvas);
		addSpaceCanvas.restore();
		
		return addSpace; 
	}
	
	/**
	 * Returns the new content URI as a string, or null when the file is absent or the resolver
	 * insert returns no URI; size is the caller's byte count, not a length read from the file.
	 */
	private String insertImageToMediaStore(String imageFolderPath, String imageFileName, int size)
	{
		String imagePath = imageFolderPath + File.separator + imageFileName;
		File imageFile = new File(imagePath); 
		
		if (!imageFile.exists()) {
			return null;
		}
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, imagePath);
		values.put(MediaStore.Images.Media.SIZE, size);
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri != null) {
			return uri.toString();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Opens the share chooser only when the MediaStore insert produced a URI; otherwise it does
	 * nothing and shows no message.
	 */
	final void shareImage(String imageFolderPath, String imageFileName, int size) {
		String imagePath = insertImageToMediaStore(imageFolderPath, imageFileName, size);
		if (imagePath != null) {
			Uri uri = Uri.parse(imagePath);
			if(debugEnabled) {
				Log.d(TAG, "share path:" + imagePath + " uri:" + uri);
			}
			startActivity(GenericIntents.createImageShareChooser(this, uri, getText(R.string.share_via).toString()));
		}
	}
	
	/**
	 * Called on the UI thread from onImageGenerated; the message and watermark are shown even when
	 * success is false.
	 */
	final void showGeneratedImage(byte[] imageArray, boolean success) {
        if (progressBar != null){
        	progressBar.setVisibility(View.GONE);
        }
        
        creatorMsgView.setVisibility(View.VISIBLE);
		watermarkView.setVisibility(View.VISIBLE);
		
        if (success){
    		try {
    			// A null array on success leaves moodBitmap as it was, so the previously generated
    			// image is shown again.
    			if(imageArray!=null){
	    		moodBitmap =BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
    			}
	    		moodImageView.setImageBitmap(moodBitmap);
	    		moodImageView.setVisibility(View.VISIBLE);
    		}catch (OutOfMemoryError e) {
    			if(debugEnabled) {
					e.printStackTrace();
				}
			}
        }
        	// Runs on every result, so the next startImageGeneration call creates a fresh helper.
        	if (generator != null) {
        		generator.unbind();
        	}
        	generator=null;
	}
	
	/**
	 * INVISIBLE keeps the image's layout space while the message and watermark are removed from
	 * layout with GONE.
	 */
	private void showHintView() {
		hintView.setVisibility(View.VISIBLE);
		moodImageView.setVisibility(View.INVISIBLE);
		creatorMsgView.setVisibility(View.GONE);
		watermarkView.setVisibility(View.GONE);
	}
	
	/**
	 * The selfie-created event is tracked on every call, including when no image exists yet and
	 * only a toast is shown.
	 */
	private void beginImageCreation() {
		QugoEventTracker.trackSelfieCreated((QugoApplication)getApplication());
			  if(moodBitmap != null && containerView != null){
					  // Drawing views and showing the dialog both require the UI thread, so the
					  // whole creation runs in one posted block.
					  runOnUiThread(new Runnable() {
						public void run() {
								Bitmap container = createSelfieBitmap(moodImageView, creatorMsgView);
								ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
								container.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
								AvatarCustomizer dataService = AvatarCustomizers.getService(SelfieConversationActivity.this);
								
								// The dialog is created once and reused across creations; it is
								// non-cancelable so it stays up until the save callback or an
								// error dismisses it.
								if (loadingDialog == null) {
									loadingDialog = new ProgressDialog(SelfieConversationActivity.this);
								}
								loadingDialog.setTitle(getResources().getString(R.string.mood_avatar_creator));
								loadingDialog.setMessage(getResources().getString(R.string.dialog_wait));
								loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								loadingDialog.setCancelable(false);
								loadingDialog.show();
								
								// The PNG byte count serves both as the required free space and as
								// the MediaStore SIZE value.
								final int imageSize = byteArrayOutputStream.size(); 
								boolean isProceed = true;
								String message = null;
								// Unmounted storage or too little free space skips saving and
								// shows the matching message instead.
								if (StorageSpaceUtils.isExternalStorageMounted()) {
									boolean enough = StorageSpaceUtils.hasEnoughExternalSpace(imageSize);
									if (!enough) {
										isProceed = false;
										message = getString(R.string.not_enough_space);
									}
								} 
								else {
									isProceed = false;
									message = getString(R.string.no_storage_card);
								}
								
								if (isProceed) {
									try{
										// onFileReady is handled as a failure with an error toast,
										// while onFilesReady continues to the share step using the
										// folder and file name.
										dataService.saveBytesWithCallback(SelfieConversationActivity.this, byteArrayOutputStream.toByteArray(), "1", new FileCallback()
										{
											@Override
											public void onFileReady(String imageFolderPath) {
												if (loadingDialog != null && loadingDialog.isShowing()) {
													loadingDialog.dismiss();
												}
												
												if (toast != null) {
													toast.cancel();
												}
												
												toast = Toast.makeText(SelfieConversationActivity.this, getString(R.string.unable_to_create_image), Toast.LENGTH_SHORT);
												toast.show();
											}

											@Override
											public void onFilesReady(String originalPath, String folderPath, String fileName){
												loadingDialog.dismiss();
												shareImage(folderPath, fileName, imageSize);
											}
										});
									}
									catch (AvatarCustomizeException e){
										if (toast != null) {
											toast.cancel();
										}
										toast = Toast.makeText(SelfieConversationActivity.this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
										toast.show();
										finish();
										
										if(debugEnabled) {
											e.printStackTrace();
										}
									}
								} 
								else {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									
									if (toast != null) {
										toast.cancel();
									}
									toast = Toast.makeText(SelfieConversationActivity.this, message, Toast.LENGTH_SHORT);
									toast.show();
								}
							}
					});
			  }
			  else{
				    // Without a generated image, the user is asked to pick an animation first.
				    if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(this, R.string.select_animation, Toast.LENGTH_SHORT);
					toast.show();
			  }
		}
	
	/**
	 * Replaces the title with the contact name and phone from the intent extras; both header views
	 * route taps to onClick.
	 */
	private void initCustomActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.non_qugo_contact_custom_title);
		View view = actionBar.getCustomView();
		TextView contactNameTextView = (TextView) view.findViewById(R.id.non_qugo_contact_actionbar_name);
		TextView contactNumberTextView = (TextView) view.findViewById(R.id.non_qugo_contact_actionbar_phone);
		contactNameTextView.setText(contactName);
		contactNumberTextView.setText(phoneNumber);
		view.findViewById(R.id.non_qugo_contact_home_notifier).setOnClickListener(this);
		view.findViewById(R.id.non_qugo_contact_title_bar).setOnClickListener(this);
	}

	@Override
	public void onUserLoaded(QugoUser user) {
		this.user = user;
		SelfieEditAreaFragment fragment = (SelfieEditAreaFragment) getFragmentManager().findFragmentById(R.id.selfie_edit_area_fragment);
		if(fragment != null){
			fragment.setUser(user);
		}
	}
	
	public void setCreatorMessage(CharSequence text) {
		creatorMsgView.setText(text);
	}

	/**
	 * Hides the hint, shows the progress bar above other views and starts rendering for the given
	 * encoded string.
	 */
	@Override
	public void startImageGeneration(String encodeString) 
	{
		hintView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
		// One height serves as both width and height, so the requested image is square; mdpi and
		// hdpi use the smaller dimension.
		int height = 0;
		int density = ScreenUtils.getDensityBucket(this);
		if (density == DensityBucket.MDPI.ordinal() || density == DensityBucket.HDPI.ordinal()) {
			height = getResources().getDimensionPixelSize(R.dimen.moodImageHeight_mdpi);
		} else{
			height = getResources().getDimensionPixelSize(R.dimen.moodImageHeight_xhdpi);				
		}
		
		if(debugEnabled) {
			Log.v(TAG,"Width = "+height);
		}
		if(generator == null) {
			generator = new HighResAnimationImgGenHelper(this);
		}
		
		generator.generate(user.getCustomized_avatar_category(), user.getUser_avatar_string(), encodeString, height, height);
	}
	
	@Override
	public void onImageGenerated(final byte[] imageArray, final boolean success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showGeneratedImage(imageArray, success);
			}
		});
	 	
	}

	@Override
	public void onComplete() {
	 }
	
	@Override
	public String getImageCacheKey(){
		return user != null ? "" + user.getUser_avatar_string().trim().hashCode() : null;
	}
	
	public void onImageCreationRequested() {
		beginImageCreation();
	}
	
	public void onHintRequested() {
		showHintView();
	}
	
	public void clearCreatorMessage() {
		creatorMsgView.setText("");
	}
	
	/**
	 * The home notifier closes this screen, and the title bar opens the contact's profile with the
	 * same name and phone.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){	
		case R.id.non_qugo_contact_home_notifier:
			finish();
			break;
		
		case R.id.non_qugo_contact_title_bar:
			Intent contactIntent = new Intent(this, NonQugoContactProfileActivity.class);
			contactIntent.putExtra("CONTACT_NAME", contactName);
			contactIntent.putExtra("PHONE_NUMER", phoneNumber);
			startActivity(contactIntent);
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_conversation_activity);
		
		if(containerView == null){
			containerView = findViewById(R.id.selfie_container);
		}
		
		ActionBarStyler.styleActionBarTitle(this);
	    
		QugoApplication application = (QugoApplication)getApplication();
		application.registerUserListener(this,this);
		
		moodImageView = (ImageView)findViewById(R.id.moodImage);
		hintView = (TextView)findViewById(R.id.selfie_hint_shower);
		watermarkView = (ImageView) findViewById(R.id.watermark);
		creatorMsgView = (TextView) findViewById(R.id.selfie_creator_msg);
		
		if(progressBar == null){
			progressBar = (ProgressBar) findViewById(R.id.mood_progress);
		}
		
		// With extras, the custom action bar is installed and the hint names the contact; without
		// them, the default bar and a generic hint are used.
		Bundle data = this.getIntent().getExtras();
		if(data != null) {
			contactName = data.getString("CONTACT_NAME");
			phoneNumber = data.getString("PHONE_NUMBER");
			
			initCustomActionBar();
			String text = String.format(getResources().getString(R.string.selfie_create_msg), contactName);
			hintView.setText(text);
		}else{
			hintView.setText(getResources().getString(R.string.selfie_create_msg_generic));
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if(progressBar != null){
			progressBar = null;
		}
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
				
			default:
				break;
		}

		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		generator = new HighResAnimationImgGenHelper(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (generator != null) {
			generator.unbind();
		}
		generator = null;
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		KeyboardUtils.hideKeyboard(this);
	}
}
