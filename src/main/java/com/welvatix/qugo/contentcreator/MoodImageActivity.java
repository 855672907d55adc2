/*
 * Builds a shareable mood image out of a header area, a caption field and a generated avatar
 * animation. The header's background is an image from the user's avatar category, picked from a
 * grid of swatches. onStart registers for the active user, and onUserLoaded then sizes and wires
 * the views through initViews. Tapping the mood image opens an avatar picker; its result starts
 * generation through a bound service, and the static onPreviewGenerated entry point calls
 * loadPreview to show the decoded bytes. The done menu item captures the header as a PNG, checks
 * external storage, saves through AvatarCustomizer, inserts the saved file into the MediaStore and
 * opens a share chooser.
 */
package com.welvatix.qugo.contentcreator;

import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTaskAnimation;
import com.welvatix.qugo.imageview.GridViewAvatarImageActivity;
import com.welvatix.qugo.tracking.QugoTrackedActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import unnamed.ResourcePaths;
import unnamed.AvatarCustomizeException;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.ActionBarStyler;
import unnamed.BitmapUtils;
import unnamed.CaptionWatcher;
import unnamed.ColorAdapter;
import unnamed.FeatureFlags;
import unnamed.FileCallback;
import unnamed.GenericIntents;
import unnamed.GenerationCallback;
import unnamed.ImageGenerationServiceConnectionHelper;
import unnamed.KeyboardUtils;
import android.app.ProgressDialog;
import unnamed.ScalingLogic;
import unnamed.StorageSpaceUtils;
import unnamed.UserCallback;
import unnamed.AvatarManagerProvider;

public class MoodImageActivity extends QugoTrackedActivity implements View.OnClickListener, UserCallback, AvatarManagerProvider
{
	
	/**
	 * Screen width minus the conversation margin, and the full screen height, both in pixels. Both
	 * are set by measureScreen and kept across recreation through the saved instance state.
	 */
	private int layoutWidth;
	private int layoutHeight;
	
	/** Debug Flag */
	private static final boolean debug = FeatureFlags.isToggleB();
	
	/** Debug TAG */
	private static final String TAG = "MoodImage";


	ImageView moodImage = null;
	
	ProgressDialog progressDialog = null;
	
	private EditText captionText;

	private ColorAdapter colorAdapter;

	private List<String> avatarNames;

	private ImageGenerationServiceConnectionHelper generationRunner = null;
	private GenerationCallback generationCallback = null;
	
	/** Ready-made Image bytes */
	public byte[] imageBytes = null;
	
	/** Generation Task */
	public ImageGenerationServiceTask generationTask = null;
	
	/** The mood image is ready to be posted */
	private boolean imageReady = false;
	
	private View imageContainer = null;
	
	View headerParent = null;
	
	Toast toast = null;
	
	/** The Color Grid View */
	private GridView colorGrid = null;
	
	/** The Color Grid View header */
	private TextView colorHeader = null;
	
	/** The water marker */
	private ImageView watermark = null;
	
	/** The preview Bitmap */
	private Bitmap previewBitmap = null;
	
	/** The current background Bitmap */
	private Bitmap backgroundBitmap = null;
	
	/** The cached Bitmap */
	private Bitmap cachedBitmap = null;

	AvatarCustomizer avatarManager = null;
	/**
	 * Static, so it is shared by every instance and reassigned on each initViews call.
	 */
	private static TextView moodCreatorText = null;
	
	private QugoUser user = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mood_image_creator, menu);
		return true;
	}
	
	
	/**
	 * Capture a view's canvas, return a bitmap that can be used in a layout
	 * @param view The view
	 * @return the Bitmap
	 */
	private Bitmap captureView(View view) {
		// The view must already be laid out, because Bitmap.createBitmap throws for a zero width
		// or height. The view's background is drawn first (or white when it has none), and then
		// view.draw paints the whole view over it.
		Bitmap mBitmap = Bitmap.createBitmap(view.getWidth(),
										view.getHeight(),
										Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);
		
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(mCanvas);
        } else{
            mCanvas.drawColor(Color.WHITE);
        }
		view.draw(mCanvas);
		return mBitmap;
	}
	
	
	/**
	 * Save an image in the Media Store
	 * @param path The path 
	 * @param name The file name
	 * @param size The file size
	 * @return the file URI
	 */
	private String saveImageToMediaStore(String path,String name,int size) {
		
		String result = null;
		String filePath = path + File.separator + name;
		
		/** Check the file */
		File file = new File(filePath);
		
		if( file.exists() == true) {

			/** Insert the file into the Media Store */
			ContentValues values = new ContentValues();
		    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		    values.put(MediaStore.Images.Media.DATA, filePath);
		    values.put(MediaStore.Images.Media.SIZE, size);
		    
		    /** Add the image to the Media Store */
		    Uri imageUri = MoodImageActivity.this.getContentResolver()
		    	.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		    
		    if(imageUri != null) {
		    	result = imageUri.toString();
		    }
		}
		return result;
	}
	
	/**
	 * Shows mm in the mood image slot, or the placeholder when mm is null, and applies nn as the
	 * header background. The header is layoutWidth wide; its height is the screen height until a
	 * preview exists, then the preview's height. For example, a 1040 px layout width and a 540 px
	 * tall preview give a 1040x540 header.
	 */
	private void updatePreview(Bitmap mm,Bitmap nn){
		if(mm == null){
			moodImage.setImageResource(R.drawable.ic_mood_select);
		}else{
			moodImage.setImageBitmap(mm);
		}
		Drawable layoutBackground = new BitmapDrawable(nn);

		android.widget.RelativeLayout.LayoutParams params = null;
		if(previewBitmap == null){
			params = new android.widget.RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		}else{			
			params = new android.widget.RelativeLayout.LayoutParams(layoutWidth, previewBitmap.getHeight());
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerParent.setLayoutParams(params);
		headerParent.setBackgroundDrawable(layoutBackground);
	}

	private void setCaptionSizeLarge(EditText captionText) {
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		captionText.setHint("");
	}

	/** Shrinks the caption text of the given activity */
	public static void shrinkCaption(MoodImageActivity activity, EditText captionText) {
		activity.setCaptionSizeSmall(captionText);
	}

	/** Shows the generated preview of the given activity */
	public static void onPreviewGenerated(MoodImageActivity activity, boolean inverted) {
		// Outside entry point that closes the progress dialog and shows the generated image.
		activity.loadPreview(inverted);
	}

	private void setCaptionSizeSmall(EditText captionText) {
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
	}

	/** Enlarges the caption text of the given activity and clears its hint */
	public static void enlargeCaption(MoodImageActivity activity, EditText captionText) {
		activity.setCaptionSizeLarge(captionText);
	}

	/**
	 * Dismiss the progress dialog and show the generated preview
	 * @param inverted whether the generated image bytes should be decoded
	 */
	private void loadPreview(boolean inverted) {

		/** Show that's loaded */
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}
		try {
			/* Decode the generated image */
			if(inverted == true && imageBytes != null) {
				previewBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			}
		} catch(OutOfMemoryError ooe) {
			previewBitmap = null;
			if(debug == true) {
				ooe.printStackTrace();
			}
		}
		if(previewBitmap != null) {
			if(moodCreatorText != null){
				moodCreatorText.setVisibility(View.GONE);
			}

			moodImage.setPadding(0,0,0,0);
			updatePreview(previewBitmap, backgroundBitmap);
			imageReady = true;
		}

		if( generationRunner != null ) { 
			this.generationRunner.doUnbind();
		}
	}
	
	private void openAvatarPicker(){
		Intent avatarIntent = new Intent(this, GridViewAvatarImageActivity.class);
		// Request code 1002 is matched in onActivityResult.
		startActivityForResult(avatarIntent, 1002);		
	}

	private void saveMoodImage() {
		
		if(imageReady == false || imageContainer == null) {
			
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(MoodImageActivity.this, R.string.select_animation, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		// hide caption border when taking screen shot
		captionText.setCursorVisible(false);	
		captionText.setHint("");
		int color = this.getResources().getColor(R.color.trans);
		captionText.setBackgroundColor(color);
		captionText.clearComposingText();
		
		moodCreatorText.setVisibility(View.GONE);
		
		// This is called from a menu selection on the UI thread, so runOnUiThread runs the block
		// immediately and the capture sees the state that was just changed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Bitmap mm = captureView(headerParent);
				
				ByteArrayOutputStream bbos = new ByteArrayOutputStream();
				mm.compress(Bitmap.CompressFormat.PNG, 100, bbos);

				AvatarCustomizer mService = AvatarCustomizers.getService(MoodImageActivity.this);
			
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(MoodImageActivity.this);
				}
				progressDialog.setTitle(MoodImageActivity.this.getResources().getString(R.string.mood_avatar_creator));
				progressDialog.setMessage(MoodImageActivity.this.getResources().getString(R.string.dialog_wait));
				progressDialog.setProgressStyle(0);
				progressDialog.setCancelable(false);

				progressDialog.show();
				
				/* Get the file size */
				final int size = bbos.size();
				// Stays 0 only when external storage is mounted and has room for the PNG. Any
				// other value is the string resource for the error toast.
				int errorId = 0;
				
				/* Verify if external storage is mounted */
				if(StorageSpaceUtils.isExternalStorageMounted() == true) {
					
					/* Verify there is enough space for the image */
					if(StorageSpaceUtils.hasEnoughExternalSpace(size) == false) {
					
						errorId = R.string.not_enough_space; 
					}
				}
				else {
					
					errorId = R.string.no_storage_card;
				}

				if(errorId != 0) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if(toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(MoodImageActivity.this, errorId, Toast.LENGTH_SHORT);
					toast.show();
				}
				else {
					try{
						mService.saveBytesWithCallback( MoodImageActivity.this,
											bbos.toByteArray(),
											"1",
											new FileCallback() {
												@Override
												public void onFilesReady(String fileName,String path,
														String miniName) {
													
													progressDialog.dismiss();
													shareImage(path,miniName,size);
												}
				
												@Override
												public void onFileReady(String fileName) {
													if (progressDialog != null && progressDialog.isShowing())
														progressDialog.dismiss();
													
													if (toast != null)
														toast.cancel();
													toast = Toast.makeText(
															MoodImageActivity.this,
															MoodImageActivity.this.getString(R.string.unable_to_create_image),
															Toast.LENGTH_SHORT);
													toast.show();												
												}
										});
					}catch(AvatarCustomizeException ee){
						if (toast != null) {
							toast.cancel();
						}
						toast = Toast.makeText(MoodImageActivity.this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
						toast.show();
						// A save exception ends the activity after the toast.
						finish();
						if(isDebugEnabled()){
							ee.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Share the Image on available apps
	 */
	final void shareImage(String path,String miniName,int totalSize) 
	{
		/* To store it in the Media Store */
		String savedImageUrl = saveImageToMediaStore(path,miniName,totalSize);
		
		if(savedImageUrl != null)
		{
			/* Url */
			Uri imageUri =  Uri.parse(savedImageUrl);
			
			/* Debug */
			if (debug) {
				Log.d(TAG, "share path:"+savedImageUrl+" uri:"+imageUri);
			}
			/* Let the user pick an app to share it with */
			startActivity(Intent.createChooser(GenericIntents.createImageShareIntent(imageUri),
					getText(R.string.share_via)));
			
			finish();
		}
	}

	/**
	 * Returns the screen to its empty state. The header background goes back to the first avatar
	 * name, which is still the cached bitmap, and previewBitmap is dropped so the next
	 * updatePreview sizes the header from the screen height.
	 */
	private void resetMood(){
		if(moodImage == null || captionText == null){
			return;
		}
		imageReady = false;
		moodImage.setImageResource(R.drawable.ic_mood_select);
		if(avatarNames != null){
			setSwatchBackground(avatarNames.get(0), headerParent);
		}
		captionText.setText(null);
		captionText.setCursorVisible(true);
		captionText.setHint(R.string.mood_creation_caption_Text);
		moodCreatorText.setVisibility(View.VISIBLE);
		previewBitmap = null;
	}

	/**
	 * @return the debug
	 */
	public static boolean isDebugEnabled() {
		return debug;
	}
	public void setBackgroundBitmap(Bitmap bitmap){
		backgroundBitmap = bitmap;
		updatePreview(previewBitmap, backgroundBitmap);
	}

	private void initAvatarManager(){
		if(avatarManager == null){
			
			avatarManager = AvatarCustomizers.getService(this);
			
			try {
				avatarManager.setAvatarValue(user.getCustomized_avatar_category(),
						R.drawable.ic_close,
						R.drawable.ic_close);
			} catch (AvatarCustomizeException ee) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(MoodImageActivity.this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
				toast.show();
				finish();
				if(isDebugEnabled()){
					ee.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserLoaded(QugoUser mUser) {
		// Accepts states whose enum ordinal is ACTIVE or later. Any other user is ignored and the
		// views are not set up.
		if(mUser.getUser_active_state() >= QugoUserContract.USER_STATE.ACTIVE.ordinal()){
			this.user = mUser;
			if(user != null){
				initViews();
			}
		}
	}

	
	/**
	 * Set AvatarCategory bar as preview header
	 */
	public void setAvatarBackground(String image, View view) {
		// The path is the MiPath folder of the user's avatar category (category 0 without a user),
		// a separator, and the image name. The image is decoded to fit the view's current size, so
		// the view must already be laid out.
		Bitmap bitmap = BitmapUtils.decodeSampledFile(ResourcePaths.getMiPath(""+(user != null ? user.getCustomized_avatar_category() : 0))+File.separator+image,  view.getWidth(), view.getHeight(),ScalingLogic.FIT);
		setBackgroundBitmap(bitmap);
	}
	
	/**
	 * Stores the layout size and returns the full screen height. For example, a 1080x1920 screen
	 * with a 40 px margin gives a layoutWidth of 1040 and a return value of 1920.
	 */
	private int measureScreen(){
		int col_filter_space = this.getResources().getDimensionPixelSize(R.dimen.conversation_margin);
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		layoutWidth = metrics.widthPixels;
		layoutHeight = metrics.heightPixels;

		layoutWidth = layoutWidth - col_filter_space ;
		return layoutHeight;
	}
	
	/**
	 * onStart registers for the user every time, so this can run more than once. Each view is
	 * looked up behind a null check, so watchers, adapters and listeners are attached only once.
	 * The creator text is rebuilt on every call.
	 */
	private void initViews(){
		if(imageContainer == null){
			imageContainer = (View)findViewById(R.id.moodImageContainer);
		}
	
		
		
		int h_height = measureScreen();
		if(headerParent == null ){
			headerParent = (View)findViewById(R.id.mood_header_parent);

			// The header starts at half the screen height, until updatePreview resizes it to fit a
			// preview.
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(layoutWidth,h_height /2);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			headerParent.setLayoutParams(params);
		}
		
		if ( captionText == null ) {
			
			// The caption takes the left half of the layout width, and the mood image the right
			// half.
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(layoutWidth/2,  RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			captionText = (EditText)findViewById(R.id.mood_caption_text);
			CaptionWatcher watcher = new CaptionWatcher(this, captionText);
			captionText.addTextChangedListener(watcher);
			captionText.setLayoutParams(params);
		}

		if( watermark == null ) {
			watermark = (ImageView)findViewById(R.id.water_mark);
		}
		
		if ( colorHeader == null ) {
			
			colorHeader = (TextView)findViewById(R.id.color_header);
		}
		
		if( colorGrid == null ) {
			
			colorGrid = (GridView)findViewById(R.id.color_container);
			/*  init avatar manager */
			initAvatarManager();
			
			try {
				if(avatarNames == null){
					// Loaded once per activity. If this throws, avatarNames stays null and the
					// grid's adapter gets null.
					avatarNames = avatarManager.listAvatarNames(user.getCustomized_avatar_category());
				}
				
			} catch (AvatarCustomizeException ee) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(MoodImageActivity.this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
				toast.show();
			}
			if(avatarNames != null){
				setSwatchBackground(avatarNames.get(0), headerParent);
			}
			colorAdapter = new ColorAdapter(this, avatarNames);
			colorGrid.setAdapter(colorAdapter);
			colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					
					String name = (String)view.getTag();
					// Each swatch cell carries its image name as its view tag.
					setAvatarBackground(name,headerParent);
				}
			});
		}
		
		if ( moodImage == null ) {
			
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(layoutWidth/2,  RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			moodImage = (ImageView)findViewById(R.id.moodImage);
			moodImage.setOnClickListener(this);
			moodImage.setLayoutParams(params);
			
		}
		
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(layoutWidth/2,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, R.id.moodImage);
		moodCreatorText = (TextView)findViewById(R.id.text_mood_creator);
		moodCreatorText.setOnClickListener(null);
		moodCreatorText.clearComposingText();
		moodCreatorText.setGravity(Gravity.CENTER);
		int pad = this.getResources().getDimensionPixelSize(R.dimen.conversation_name_margin);
		moodCreatorText.setPadding(0,pad,0,0);
		moodCreatorText.setLayoutParams(params);

	}
	
	
	/**
	 * Set AvatarCategory bar as preview background
	 */
	private void setSwatchBackground(String image, View view) {
		// Only the first call decodes mPath. After that, every call sets the same cached bitmap as
		// both the background field and the view's drawable.
		String mPath = ResourcePaths.getMiPath(""+(user != null ? user.getCustomized_avatar_category() : 0))+File.separator+image;
		if(cachedBitmap == null){
			cachedBitmap = BitmapUtils.decodeSampledFile(mPath,  layoutWidth, layoutHeight,ScalingLogic.FIT);
		}
		
		backgroundBitmap = cachedBitmap;
		Drawable avatarBackground = new BitmapDrawable(cachedBitmap);
		view.setBackgroundDrawable(avatarBackground);
	}

	@Override
	public void onClick(View v) {

		/** Depending on Click */
		switch (v.getId()) {
		case R.id.moodImage:
		case R.id.text_mood_creator:
			openAvatarPicker();
			break;

		
		default:

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only a successful result from the avatar picker, carrying the chosen animation
		// name.
		if( 1002 == requestCode && resultCode == RESULT_OK) {
			
			/* Result from Avatar Creation */
			Bundle extras = data.getExtras();
			if( extras != null ) {

				String animationName = extras.getString("animationName", null);
				
				int h_height = measureScreen();
				/** Start generating the chosen animation */
				generateAnimatedAvatar(animationName,layoutWidth/2,h_height/2);
			}
		}
	}

	/**
	 * Start generating the animated avatar image
	 */
	private void generateAnimatedAvatar(String lAnimationName, int width, int height ) {
		
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(MoodImageActivity.this);
		}
		progressDialog.setTitle(this.getResources().getString(R.string.avatar_loading));
		progressDialog.setMessage(this.getResources().getString(R.string.dialog_wait));
		progressDialog.setProgressStyle(0);
		progressDialog.setCancelable(false);
		progressDialog.show();
		

		/* Initialize the generation service */
		generationRunner = new ImageGenerationServiceConnectionHelper(this);
		
		TypedValue outValue = new TypedValue();
		
		/** Get the Desired AspectRatio Values */
		getResources().getValue(R.dimen.avatar_sticker_aspect_ratio, outValue, true);
		float aspectRatio = outValue.getFloat();
		/** Adjust the height depending on the width and aspect ratio */
		height = (int)((width * 1.0f) / aspectRatio);
		
		
		if(debug == true) {
			Log.d(TAG,"width:"+width+" "+"height:"+height);
		}
		ImageGenerationServiceRegistration registration = new ImageGenerationServiceRegistration(width,height); 
		generationCallback = new GenerationCallback(this);

		generationRunner.doBind(registration,generationCallback);
		
		/* Avatar */
		QugoApplication mApp = (QugoApplication) MoodImageActivity.this
				.getApplication();
		QugoUser lcuser = mApp.getActiveUser();
		
		
		// The current time in milliseconds serves as the task id. The avatar comes from the
		// application's active user, not the user field.
		generationTask = new ImageGenerationServiceTask(String.valueOf(System.currentTimeMillis()),lcuser.getCustomized_avatar_category(),lcuser.getUser_avatar_string());
		
		generationTask.addAnimation(new ImageGenerationServiceTaskAnimation(lAnimationName,0.5f,true));
		generationRunner.submitTask(generationTask);
	}

	@Override
	public void onComplete() {
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mood_image_creator);
	
		ActionBar bar = getActionBar();
		bar.setHomeButtonEnabled(true);
		ActionBarStyler.styleActionBarTitle(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (avatarManager != null) {
			// Frees the background loader that belongs to the avatar manager created in
			// initAvatarManager.
			avatarManager.releaseMoodBackgroundLoader();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.mood_image_reset:
			resetMood();
			break;
		case R.id.mood_image_done:
			saveMoodImage();
			break;
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			// Restores the measured size kept by onSaveInstanceState, falling back to the current
			// values when a key is missing.
			layoutWidth = savedInstanceState.getInt("MOOD_WIDTH", layoutWidth);
			layoutHeight = savedInstanceState.getInt("MOOD_HEIGHT", layoutHeight);
		}
	}
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			outState.putInt("MOOD_WIDTH", layoutWidth);
			outState.putInt("MOOD_HEIGHT", layoutHeight);
		}
		
	}


	@Override
	protected void onStart() {
		super.onStart();
		
		if(debug){
			Log.v(TAG, " onStart  calling register user ");
		}
		((QugoApplication)getApplication()).registerUserListener(this, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	public AvatarCustomizer getAvatarManager() {
		// Null until initViews has created the manager for an active user.
		return avatarManager != null ? avatarManager : null;
	}
}
