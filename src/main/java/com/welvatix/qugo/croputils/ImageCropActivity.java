/*
 * Lets the user crop a picked image to a square, then either uploads it as the user's avatar,
 * uploads it as a group icon, or returns the crop to the caller for a new group. onCreate reads
 * the intent flags. An ordinary image is decoded and shown at once, while a gallery item is first
 * rendered by the image generation service and shown later through displayImage. cropAndSave takes
 * the crop from CropImageView, makes a 128 by 128 thumbnail and picks one of the three paths from
 * isGroup and isGroupUpdate. Each upload records a request time, which is -1 before an upload and
 * after a failed one, and a progress dialog is shown while a request is accepted.
 */
package com.welvatix.qugo.croputils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTaskAnimation;
import com.welvatix.qugo.widget.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

import unnamed.ApiClient;
import unnamed.AvatarService;
import unnamed.BitmapHelper;
import unnamed.BitmapUtils;
import unnamed.CropClickListener;
import unnamed.FeatureFlags;
import unnamed.GenerationListener;
import unnamed.ImageGenerationServiceConnectionHelper;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.UploadCallback;
import unnamed.UserCallback;

public class ImageCropActivity extends Activity implements UserCallback{

	private static final boolean debugEnabled = FeatureFlags.isToggleK();
	private static String logTag = "ImageCropActivity";

	private CropImageView cropView;
	private ImageView selectButton;
	private ImageView homeButton;
	private ProgressDialog progressDialog;
	private Toast toast;
	/**
	 * Full-size image in the crop view; cropAndSave replaces it with the cropped bitmap.
	 */
	private Bitmap workingBitmap = null;

	/**
	 * Saved and restored with the instance state; the crop view itself is set to 10:10 directly.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;
	private Uri photoUri = null;
	public Bitmap thumbnail;
	private QugoUser currentUser=null;
	/**
	 * -1 means no avatar upload is pending; otherwise it holds the millisecond time set just
	 * before the upload call.
	 */
	private long avatarRequestTime = -1l;
	private long groupRequestTime = -1l;
	private boolean isGroup = false;
	private String groupTopic = null;
	private boolean isGroupUpdate = false;
	private QugoDbQueryHelper dbHelper = null;
	private UploadCallback uploadCallback=null;
	private boolean isQugoGallery = false;

	private AvatarService avatarService = null;

	private ImageGenerationServiceConnectionHelper generationManager = null;
	/**
	 * Must hold the encoded image before displayImage(true) runs, because decoding reads its
	 * length.
	 */
	public byte[] photoBytes = null;
	private GenerationListener generationListener = null;
	public ImageGenerationServiceTask generationTask=null;
	
	/**
	 * Return image {@link ExifInterface}
	 * @param uri image uri
	 * @return {@link ExifInterface}
	 */
	private ExifInterface readExif(Uri uri) {
		// Returns null when the EXIF data at the URI's path cannot be read.
		ExifInterface exifInterface = null;
		int orientation;
		try {
			exifInterface = new ExifInterface(uri.getPath());
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,1);

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return exifInterface;
	}

	private String getFileNameWithoutExtension(String filePath){
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		int pos = fileName.lastIndexOf(".");
		if (pos > 0) fileName = fileName.substring(0, pos);
		return fileName;
	}

	public static void clearCropCache(Context context){
		AvatarCustomizer service = AvatarCustomizers.getService(context);
		// The id from getCurrentUserId is used as a directory path and the whole directory is
		// deleted. A missing folder is skipped, and an IOException is printed only when debugging
		// is on.
		File folder = new File(service.getCurrentUserId());
		if(folder.exists() && folder.isDirectory()){
			try {
				FileUtils.deleteDirectory(folder);
			} catch (IOException e) {
				if(debugEnabled)
					e.printStackTrace();
			}	
		}
	}

	/**
	 * These static entry points take the activity explicitly, giving code outside the class access
	 * to private methods and fields.
	 */
	public static void invokeFinishCrop(ImageCropActivity activity){
		activity.finishCrop();
	}

	public static void invokeDisplayImage(ImageCropActivity activity, boolean isImageSelected){
		activity.displayImage(isImageSelected);
	}

	private void displayImage(boolean isImageSelected){
		// The generation service is unbound on both paths, so this relies on startAvatarGeneration
		// having created generationManager and progressDialog.
		generationManager.doUnbind();
				
		if(isImageSelected){
			try{
				// Running out of memory while decoding is caught, so the failure branch below can
				// show a toast and finish.
				workingBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			} catch(OutOfMemoryError e){
				workingBitmap = null;
				if(debugEnabled) e.printStackTrace();
			}
		}
		// When isImageSelected is false, the bitmap already held is used; onCreate's gallery path
		// leaves it null, so that case finishes the activity.
		if(workingBitmap!=null){
			workingBitmap = BitmapUtils.addBackgroundColor(workingBitmap, this);
			cropView.setImageBitmap(workingBitmap, readExif(photoUri));
			// The view is sized to the bitmap's own pixel size and centred, then locked to a
			// square crop.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					workingBitmap.getWidth(), workingBitmap.getHeight(), Gravity.CENTER);

			cropView.setLayoutParams(layoutParams);
			cropView.requestLayout();

			cropView.setFixedAspectRatio(true);
			cropView.setAspectRatio(10, 10);
		}else{
			if (toast != null) toast.cancel();
			toast = Toast.makeText(ImageCropActivity.this, R.string.file_cannot_be_opned, Toast.LENGTH_SHORT);
			toast.show();	
			finish();
		}

		progressDialog.dismiss();
	}

	public static void invokeCropAndSave(ImageCropActivity activity){
		activity.cropAndSave();
	}
	public static void invokeReturnCropResult(ImageCropActivity activity){
		activity.returnCropResult();
	}
	public static boolean isDebugEnabled(){
		return debugEnabled;
	}
	public static long getAvatarRequestTime(ImageCropActivity activity){
		return activity.avatarRequestTime;
	}
	public static String getLogTag(){
		return logTag;
	}
	public static QugoUser getCurrentUser(ImageCropActivity activity){
		return activity.currentUser;
	}
	private void ensureAvatarService(){
		if(avatarService == null){
			avatarService = new AvatarService(this);
		}
	}

	public static UploadCallback getUploadCallback(ImageCropActivity activity) {
		return activity.uploadCallback;
	}

	private void ensureUploadCallback(){
		if(uploadCallback == null){
			uploadCallback = new UploadCallback(this);
			QugoApplication app = (QugoApplication)getApplication();
			dbHelper = app.getDbHelper();
		}
	}

	public static QugoDbQueryHelper getDbHelper(ImageCropActivity activity) {
		return activity.dbHelper;
	}

	private void finishCrop(){
		finish();
	}

	public static long getGroupRequestTime(ImageCropActivity activity){
		return activity.groupRequestTime;
	}
	
	private void startAvatarGeneration(String assetFile, int width, int height){
		if(progressDialog == null) progressDialog = new ProgressDialog(ImageCropActivity.this);

		progressDialog.setTitle(getResources().getString(R.string.avatar_loading));
		progressDialog.setMessage(getResources().getString(R.string.dialog_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		generationManager = new ImageGenerationServiceConnectionHelper(this);
		
		TypedValue tv = new TypedValue();
		getResources().getValue(R.dimen.avatar_sticker_aspect_ratio, tv, true);

		// The service height follows the width and the avatar_sticker_aspect_ratio dimension read
		// as a float. For example, width 300 with a ratio of 0.75 gives tmpHeight = 300 / 0.75 =
		// 400.
		int tmpHeight = (int) (width * 1.0f / tv.getFloat());
		if(debugEnabled) Log.d(logTag,"width:" + width + " height:" + tmpHeight);
		ImageGenerationServiceRegistration serviceRegistration =
				new ImageGenerationServiceRegistration(width, tmpHeight);
		generationListener = new GenerationListener(this);
		// The service is bound before the task is submitted, with a listener built around this
		// activity.
		generationManager.doBind(serviceRegistration, generationListener);
		QugoUser currentUser = ((QugoApplication)getApplication()).getActiveUser();
		// The task id is the current time in milliseconds. The category and avatar string come
		// from the active user fetched here, not from the currentUser field.
		generationTask = new ImageGenerationServiceTask(String.valueOf(System.currentTimeMillis())
				,currentUser.getCustomized_avatar_category(),currentUser.getUser_avatar_string());
		generationTask.addAnimation(new ImageGenerationServiceTaskAnimation(assetFile, 0.5f, false));
		generationManager.submitTask(generationTask);		
	}

	private void returnCropResult(){
		final Intent intent = getIntent();

		// The intent that started the activity is reused as the result. The thumbnail it carries
		// as JPEG bytes is set only by cropAndSave.
		intent.putExtra("image", BitmapUtils.bitmapToJpegBytes(thumbnail));

		final Rect cropRect=cropView.getDisplayRect();
		final Rect imageRect = cropView.getActualCropRect(cropRect);
		int[] imageDimentions= cropView.getImageDimentions();

		if (debugEnabled)
			Log.i(logTag, "Width = " + imageDimentions[0] +
					"height = "+imageDimentions[1]);

		// A crop is accepted only when its rectangle in image coordinates starts at or above 0 and
		// ends above 0 on both axes. Otherwise a toast is shown and the activity stays open.
		if((imageRect.left >=0)  &&
				(imageRect.top >= 0) &&
				(imageRect.bottom > 0) &&
				(imageRect.right > 0)){
			// Ten values in fixed order: the image crop left, top, right and bottom, then the
			// displayed crop rectangle in the same order, then the image width and height. A
			// receiver reads them by position.
			final ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(imageRect.left);
			list.add(imageRect.top);
			list.add(imageRect.right);
			list.add(imageRect.bottom);
			list.add(cropRect.left);
			list.add(cropRect.top);
			list.add(cropRect.right);
			list.add(cropRect.bottom);
			list.add(imageDimentions[0]);
			list.add(imageDimentions[1]);
			intent.putIntegerArrayListExtra("cropRect", list);
			intent.putExtra("requestCode", 2);
			if(photoUri == null){
				if(debugEnabled) Log.d(logTag, "NULL url");
			}
			intent.putExtra("url", photoUri.toString());

			intent.putExtra("isQugoGallery", isQugoGallery);
			setResult(RESULT_OK, intent);

			finish();
		}else{
			if (toast != null) toast.cancel();
			toast = Toast.makeText(ImageCropActivity.this, R.string.crop_area_validation, Toast.LENGTH_SHORT);
			toast.show();
			if (debugEnabled) Log.i(logTag, "Invalid selection");
		}
	}


	private void cropAndSave() {
		// The thumbnail is scaled to 128 by 128, and a null from either step counts as an invalid
		// selection.
		workingBitmap = cropView.getCroppedImage();
		thumbnail = BitmapUtils.scaleBitmap(workingBitmap, 128, 128);
		if(thumbnail == null || workingBitmap == null){
			if (toast != null) toast.cancel();
			toast = Toast.makeText(ImageCropActivity.this, R.string.crop_area_validation, Toast.LENGTH_SHORT);
			toast.show();	
			if (debugEnabled) Log.i(logTag, "Invalid selection");
			return;
		}

		// Updating an existing group uploads a group icon, a new group hands the crop back to the
		// caller without uploading, and anything else uploads the user avatar. The crop cache is
		// cleared only before uploads.
		if (isGroup && isGroupUpdate){
			clearCropCache(this);
			saveGroupIcon(workingBitmap,thumbnail);
		}
		else if(isGroup && !isGroupUpdate){
			returnCropResult();
		}
		else {
			clearCropCache(this);
			saveAvatar(workingBitmap,thumbnail);
		}
	}

	public static void invokeUpdateGroupImage(ImageCropActivity activity) {
		activity.updateGroupImage();
	}

	private void updateGroupImage(){
		try {
			// Stores the thumbnail, not the full crop, as JPEG bytes for groupTopic; a database
			// error is printed and otherwise ignored.
			dbHelper.updateGroupContactImage(uploadCallback,groupTopic,BitmapUtils.bitmapToJpegBytes(thumbnail),true);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	void showProgressDialog(int title) {
		if(progressDialog == null){
			progressDialog = new ProgressDialog(ImageCropActivity.this);
		}
		// A dialog already on screen is dismissed first so it is shown again with the new title.
		if(progressDialog.isShowing() )
			progressDialog.dismiss();

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The custom layout is set after show, replacing the layout the dialog builds when it is
		// first shown.
		progressDialog.setContentView(R.layout.conversation_retry_progressbar);
	}

	//*******************************************************************************
	// Avatar Update
	//*******************************************************************************

	public void saveAvatar(Bitmap updatedWorkingBitmap,Bitmap updatedThumbnail) {
		int retVal=-1;
		// The full image is encoded from workingBitmap, which cropAndSave has just set to the
		// cropped bitmap.
		byte[] avatarData = BitmapUtils.bitmapToJpegBytes(workingBitmap);

		try {
			// The same millisecond value is stored and passed with the upload, and
			// getAvatarRequestTime exposes it.
			avatarRequestTime = System.currentTimeMillis();
			retVal = ApiClient.uploadUserAvatar(this, avatarService, currentUser,
					avatarData, BitmapUtils.bitmapToJpegBytes(updatedThumbnail), avatarRequestTime, false);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Only a return of 8 counts as accepted. The value stays -1 if FileNotFoundException is
		// thrown, and -1, -100 or any other value shows the network toast and resets the request
		// time to -1.
		if(retVal == -100 ||
				retVal != 8){
			if (toast != null) toast.cancel();
			toast = Toast.makeText(this, R.string.network_not_avaialable, Toast.LENGTH_LONG);
			toast.show();	
			dismissProgressDialog();
			avatarRequestTime = -1l;
		}else{
			showProgressDialog(R.string.updating_avatar_image);
		}
	}

	@Override
	public void onUserLoaded(QugoUser user) {
		if(debugEnabled)
			Log.v(logTag , " onUserChanged user = " + user);
		// Fills currentUser, which both uploads pass on; it is null until this runs.
		this.currentUser = user;
	}

	public void dismissProgressDialog() {
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void saveGroupIcon(Bitmap updatedWorkingBitmap,Bitmap updatedThumbnail) {
		int retVal=-1;
		try {
			groupRequestTime = System.currentTimeMillis();
			retVal = ApiClient.uploadGroupImage(this,avatarService,
					currentUser, groupTopic,
					BitmapUtils.bitmapToJpegBytes(updatedWorkingBitmap),
					BitmapUtils.bitmapToJpegBytes(updatedThumbnail), groupRequestTime, false);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Same outcome rules as saveAvatar: only a return of 8 opens the group icon progress
		// dialog.
		if(retVal == -100 ||
				retVal != 8){
			if (toast != null) toast.cancel();
			toast = Toast.makeText(this, R.string.network_not_avaialable, Toast.LENGTH_LONG);
			toast.show();	
			dismissProgressDialog();
			groupRequestTime = -1l;
		}else{
			showProgressDialog(R.string.group_icon_updating);
		}
	}

	//*******************************************************************************
	// Activity LIfecycle
	//*******************************************************************************

	@Override
	public void onComplete() {
		QugoApplication app =  (QugoApplication) getApplication();
		app.showReverifyAlert(ImageCropActivity.this);

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.image_crop_activity);		
		photoUri = getIntent().getData();
		isQugoGallery = getIntent().getBooleanExtra("qugogallery", false);
		isGroup = getIntent().getBooleanExtra("isGroup", false);
		if(isGroup){
			// isGroupUpdate is read only for group crops, and groupTopic only for updates, so
			// otherwise both keep their defaults.
			isGroupUpdate = getIntent().getBooleanExtra("isGroupUpdate", false);
			if(isGroupUpdate){
				groupTopic = getIntent().getStringExtra("groupTopic");
			}
		}
		((QugoApplication) getApplication()).registerUserListener(this, this);

		CropClickListener cropListener = new CropClickListener(this);
		homeButton = (ImageView) findViewById(R.id.crop_home);
		homeButton.setOnClickListener(cropListener);		
		selectButton = (ImageView) findViewById(R.id.crop_select);
		selectButton.setOnClickListener(cropListener);

		cropView = (CropImageView) findViewById(R.id.CropImageView);
		if(debugEnabled){
			Log.i(logTag, "photoUri" + photoUri);
		}
		if(!isQugoGallery){
			// An ordinary image is decoded scaled to 800 by 600 bounds before it is shown.
			workingBitmap = BitmapHelper.decodeScaledBitmap(ImageCropActivity.this
															, photoUri, 800, 600);
			
			if(workingBitmap == null){
				if (toast != null) toast.cancel();
				toast = Toast.makeText(ImageCropActivity.this, R.string.file_cannot_be_opned, Toast.LENGTH_SHORT);
				toast.show();
				// finish does not return, so the service and callback setup below still runs for
				// an image that could not be opened.
				finish();
			}else{

				cropView.setImageBitmap(workingBitmap,readExif(photoUri));
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(10, 10);
			}
		}
		else{
			//for QUGO gallery dummy bitmap is set to clean previous selection of image before generate new image.
			cropView.setImageResource(R.drawable.ic_contact_picture_holo_light);
			// For a gallery item, the file name without its extension names the asset, generated
			// 300 pixels wide; displayImage later replaces the placeholder.
			startAvatarGeneration(getFileNameWithoutExtension(photoUri.toString()),
							300, 400);
		}
		// Runs on both paths. ensureUploadCallback also fetches dbHelper, which updateGroupImage
		// needs.
		ensureAvatarService();
		ensureUploadCallback();
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so it is not left on a window
		// that is going away.
		if(progressDialog != null) progressDialog.dismiss();
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// These keys must match the ones written in onSaveInstanceState.
		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}
}
