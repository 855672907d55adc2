/*
 * Shows a user's or contact's picture full screen in a zoomable view. onCreate reads the subtopic,
 * userName and isGroup extras, registers with the application for the user, and shows a progress
 * dialog. onUserLoaded then looks up the contact by topic, updates the avatar entry flag, and
 * loads the image by topic through the AvatarCustomizer. That load hides the progress dialog and
 * shows the bitmap, or shows a network message and closes the screen. UserPreviewContactListener
 * returns the contact query result through the static accessors.
 */
package com.welvatix.qugo.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.widget.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.FeatureFlags;
import unnamed.ActionBarStyler;
import unnamed.UserCallback;
import unnamed.UserPreviewContactListener;
import unnamed.AvatarCustomizeException;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;

public class UserPreviewImageActivity extends Activity implements UserCallback{

	private static final String TAG = "userPreviewImageActivity";
	private static final boolean debug = FeatureFlags.isDebugEnabled();
	private Toast toast;
	TouchImageView imageView = null;
	AvatarCustomizer imageLoader = null;
	private String contactTopic = null;
	/**
	 * Stays -1 until getContactByTopic returns a value; a failing query leaves it unchanged.
	 */
	private int contactId = -1;
	private QugoDbQueryHelper dbQueryHelper = null;
	private QugoContact contact = null;
	/**
	 * Gets the contact query result and stores it through setContact and runShowContactImage.
	 */
	private UserPreviewContactListener contactCallback = new UserPreviewContactListener(this);
	private QugoUser user;
	private boolean isGroup = false;
	private ProgressDialog progressDialog;


	private void loadContactByTopic(String contactTopic) {
		try{
			// The id is returned at once, and the contact itself arrives later through
			// contactCallback.
			this.contactId = dbQueryHelper.getContactByTopic(this.contactCallback, contactTopic);
		}
		catch (QugoDbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * sets the current action bar title to the
	 * specified message
	 * @param aTitle the message to update
	 */
	private void setActionBarTitle(String aTitle) {
		// Styling is applied before the title is set; the title may be null when no userName extra
		// was sent.
		ActionBarStyler.styleActionBarTitle(this);
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle(aTitle);
	}

	private void loadUserImage() {
		// The loader is obtained once and then reused by loadContactImage.
		if (imageLoader == null) {
			imageLoader = AvatarCustomizers.getService(this);
		}
		if(user != null){
			try {
				// The two calls differ only in the final flag, which mirrors isGroup.
				if(isGroup){
					imageLoader.updateAvatarEntryFlag(R.drawable.ic_contact_picture_holo_light,
							R.drawable.ic_contact_picture_holo_light,
							this.user.getUser_id(),user.getUser_passwd(),true);

				}else{
					imageLoader.updateAvatarEntryFlag(R.drawable.ic_contact_picture_holo_light,
							R.drawable.ic_contact_picture_holo_light,
							this.user.getUser_id(),user.getUser_passwd(),false);
				}
			} catch (AvatarCustomizeException cex) {
				if (debug)
					cex.printStackTrace();
				// On a customizer failure, any pending toast is replaced by the not-mounted
				// message and the screen closes.
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, R.string.error_sd_card_not_mounted,
						Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}
		}
	}

	private void showContactImage() {
		// Reads contact directly, so it needs setContact to have run first; the bitmap is shown
		// only when bytes and the view both exist.
		final byte[] bitmap = contact.getContact_image();
		if (imageView != null && bitmap != null) {
			final Bitmap b = BitmapFactory.decodeByteArray(bitmap, 0,
					bitmap.length);
			imageView.setImageBitmap(b);
		}
	}

	final void showNetworkUnavailable() {
		// Replaces any pending toast with the network message and closes the screen; the failed
		// image load calls this.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, R.string.network_not_avaialable,
				Toast.LENGTH_SHORT);
		toast.show();
		finish();
	}

	private void loadContactImage() {
		// imageLoader is set by loadUserImage, so that call must come first in onUserLoaded, or
		// nothing loads here.
		if (imageLoader != null) {
			try {
				imageLoader.loadImage(contactTopic, imageView,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								hideProgress();
								imageView.setImageBitmap(loadedImage);

							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// On failure, the group placeholder is shown briefly before the
								// network message closes the screen.
								imageView.setImageResource(R.drawable.ic_contact_picture_group_holo_light);
								hideProgress();
								showNetworkUnavailable();
							}

						});
			} catch (AvatarCustomizeException cex) {
				if (debug)
					cex.printStackTrace();
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, R.string.error_sd_card_not_mounted,
						Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}
		}
	}

	@Override
	public void onUserLoaded(QugoUser user) {
		if (debug)
			Log.v(TAG, " onUserChanged user = " + user);
		this.user = user;
		// The order matters: the contact query, then loadUserImage, which creates imageLoader,
		// then the image load that uses it.
		loadContactByTopic(contactTopic);
		loadUserImage();
		loadContactImage();
	}

	void showProgress() {
		// One dialog is reused, and a showing one is dismissed before it is shown again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.setCancelable(true);
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.show();
		// Set after show because a progress dialog builds its own layout when first shown, which
		// would replace a layout set earlier.
		progressDialog.setContentView(R.layout.conversation_retry_progressbar);
	}

	/**
	 * Hands the re-verify prompt to the application with this activity as its host.
	 */
	@Override
	public void onComplete() {
		((QugoApplication) getApplication()).showReverifyAlert(this);
	}

	void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent and used as the whole content view.
		this.imageView = (TouchImageView) getLayoutInflater().inflate(R.layout.user_image_preview, null);
		Bundle bundle = getIntent().getExtras();
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		((QugoApplication) getApplication()).registerUserListener(this,
				this);
		dbQueryHelper = ((QugoApplication) UserPreviewImageActivity.this
				.getApplication()).getDbHelper();
		// Shown before the content and dismissed only by the image load's success or failure
		// handler.
		showProgress();
		setContentView(imageView);
		if (bundle != null) {
			// A missing subtopic keeps the current null value; isGroup defaults to false and the
			// title to null.
			contactTopic = bundle.getString(
					"subtopic",
					contactTopic);
			if (debug)
				Log.v(TAG, " onCreate contactTopic = " + contactTopic);
		}
		String title = bundle != null ? bundle.getString("userName",null) : null;
		isGroup = bundle != null && bundle.getBoolean("isGroup",false);
		setActionBarTitle(title);
	}


	@Override
	protected void onDestroy() {
		// Dismissed so no dialog window outlives the activity.
		hideProgress();
		progressDialog = null;		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the action bar.
			if (imageLoader != null) {
				// The loader's state is reset before the Up button closes the screen.
				imageLoader.resetState();
			}
			
			finish();
			return true;
		}
		return false;

	}

	// Accessors used by the contact query listener

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Static accessors taking the activity explicitly, for the contact query listener.
	 */
	public static QugoContact getContact(UserPreviewImageActivity activity) {
		return activity.contact;
	}

	public static void setContact(UserPreviewImageActivity activity, QugoContact contact) {
		activity.contact = contact;
	}

	public static void runShowContactImage(UserPreviewImageActivity activity) {
		activity.showContactImage();
	}
}
