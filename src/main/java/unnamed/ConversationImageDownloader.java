/*
 * Downloads one conversation image into a list row and records it once it is on disk.
 * downloadImage copies the media fields and row holder into instance fields, then starts a load
 * through mediaStorage with a DownloadImageLoadingListener bound to this object. That listener
 * later calls getFileLength, insertUrlIntoDbForContact, getErrorMessage, stackTraceToString and
 * showError, all of which read the same fields. A second downloadImage call before the first load
 * reports back therefore replaces the state the first callback will read. The database insert is
 * completed by DownloadedMediaInsertListener, which matches its id against pendingInsertId.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ConversationImageDownloader {

	protected static final String	TAG			= ApiClient.getTag();

	/**
	 * Read once at class initialisation; the listener classes read this same flag to gate their
	 * debug logging.
	 */
	static final boolean			DEBUG		= FeatureFlags.isToggleR();

	WeakReference<ConversationActivity>	activityRef;
	ConversationCursorAdapter		messageAdapter;
	protected Toast						toast;
	/**
	 * Built on the first showError call and never reset, so each instance shows at most one error
	 * dialog; later calls do nothing.
	 */
	private AlertDialog.Builder			dialogBuilder	= null;

	protected QugoDbQueryHelper			dbQueryHelper	= null;
	protected DownloadedMediaInsertListener	insertListener	= null;
	protected List<QugoDownloadedMedia>	pendingMedia	= new ArrayList<QugoDownloadedMedia>();
	protected QugoUser					user			= null;
	protected QugoContact				contact			= null;
	protected List<QugoContact>			groupContacts	= null;
	protected long						downloadTime	= 0;
	protected int						conversationId	= 0;

	AvatarCustomizer						mediaStorage	= null;

	protected String						mediaUrl;
	protected int							status;
	protected String						contactTopic;
	protected String						groupMemberPubTopic;

	boolean								pendingLoad		= false;

	private DownloadImageLoadingListener	imageLoadingListener	= new DownloadImageLoadingListener(this);

	protected SparseIntArray				adapterStates	= new SparseIntArray();

	/**
	 * Id returned by the latest insertDownloadedImage call. DownloadedMediaInsertListener acts
	 * only on an insert with this id and then resets it to -1.
	 */
	int									pendingInsertId	= -1;

	ConversationViewHolder				viewHolder;

	QugoDownloadedMedia					downloadedMedia;

	public ConversationImageDownloader(ConversationActivity activity, QugoContact contact, AvatarCustomizer mediaStorage2) {
		this.activityRef = new WeakReference<ConversationActivity>(activity);
		this.mediaStorage = mediaStorage2;
		this.contact = contact;
		// The adapter is cast to ConversationCursorAdapter because the listener calls its retry
		// and layout methods; get() is non-null here because the caller still holds the activity.
		this.messageAdapter = (ConversationCursorAdapter) activityRef.get().listLoader.getAdapter();
	}

	/**
	 * Size of the file at mediaStorage's buildSafeName path, as a decimal string. A missing file
	 * gives "0" and so does an empty one, so callers cannot tell the two apart; a 2048-byte file
	 * gives "2048".
	 */
	protected String getFileLength(String message, long downloadTime, int status) {
		String fileLength = "0";
		String attachmentFile = mediaStorage.buildSafeName(message, downloadTime, status);
		File file = new File(attachmentFile);
		if (file.exists()) {
			fileLength = "" + file.length();
		}
		return fileLength;
	}

	/**
	 * Matches exception class names in the stack trace text, checking UnknownHostException first.
	 * A ConnectException trace containing neither ECONNREFUSED nor ENETUNREACH returns null, as
	 * does any unmatched trace. The listener shows no dialog for null.
	 */
	public String getErrorMessage(String parseStack, Resources res) {

		String dialogMessage = null;

		if (parseStack.contains("java.net.UnknownHostException")) {
			dialogMessage = res.getString(R.string.Network_NO_AVAILABLE);
		}
		else if (parseStack.contains("java.net.ConnectException")) {
			if (parseStack.contains("ECONNREFUSED")) {
				dialogMessage = res.getString(R.string.Server_Down);
			}
			else if (parseStack.contains("ENETUNREACH")) {
				dialogMessage = res.getString(R.string.Network_NO_AVAILABLE);
			}
		}
		else if (parseStack.contains("java.io.FileNotFoundException")) {
			dialogMessage = res.getString(R.string.download_expired);
		}

		if (dialogMessage == null) {
			if (DEBUG)
				Log.e("DownloadImage", " DownloadedImagePagerAdapter  onLoadingComplete parseStack = " + parseStack);
		}

		return dialogMessage;
	}

	/**
	 * Captures the full printed trace, including any cause chain, so getErrorMessage can search it
	 * as plain text.
	 */
	protected String stackTraceToString(Throwable e) {
		String ret;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		pw.flush();
		sw.flush();
		ret = sw.getBuffer().toString();
		return ret;
	}

	/**
	 * Stores the media fields and holder before starting the load, because the asynchronous
	 * listener callbacks read them from this object.
	 */
	public void downloadImage(QugoDownloadedMedia image,ConversationViewHolder holder){
		try {
			mediaUrl = image.get_media_url();
			status = image.get_status();
			contactTopic = image.get_contact_topic();
			groupMemberPubTopic = image.get_group_member_pub_topic();
			
			// check if the download time is 0
			if(image.get_download_time()==0){
				// The current time is written back into the media object itself, so the load below
				// and later file naming use the same value.
				image.set_download_time(System.currentTimeMillis());
			}
			
			downloadTime = image.get_download_time();
			conversationId = image.get_conversation_id();
			
			viewHolder = holder;
			downloadedMedia = image;
			
			if (DEBUG) Log.e("DownloadImage", " downloadImage image = " + downloadedMedia.toString() + " image view = " + viewHolder.soundImageView);
			// If starting the load throws, no listener callback runs and the row's display state
			// is left as it was.
			mediaStorage.loadImageInto(downloadedMedia.get_media_url(), downloadedMedia.get_download_time(), -1, viewHolder.soundImageView, imageLoadingListener);
		}
		catch (AvatarCustomizeException e) {
			e.printStackTrace();
			if (DEBUG)
				Log.e("DownloadImage", " downloadImage ResourceException = " + e);
		}
	}
	
	protected void showError(String errorMessage) {
		if (DEBUG) Log.e("DownloadImage", " Inside parseError error = " + errorMessage);
		if (dialogBuilder == null) {

			dialogBuilder = new AlertDialog.Builder(activityRef.get(), AlertDialog.THEME_HOLO_LIGHT);
			// setCancelable(false) stops back or outside taps from closing the dialog; OK closes
			// it because AlertDialog buttons dismiss by default, and the handler only logs.
			dialogBuilder.setMessage(errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (DEBUG) Log.e("DownloadImage", " Dialog Dismiss...");
				}
			});

			AlertDialog alert = dialogBuilder.create();

			alert.show();

		}

	}
	
	/**
	 * bitmapUri must hold at least two underscore-separated tokens, the second being a plain long:
	 * "pic_12345" gives name "pic" and time 12345, and any further tokens are ignored. Fewer
	 * tokens throw NoSuchElementException, and a non-numeric second token throws
	 * NumberFormatException.
	 */
	protected void insertUrlIntoDbForContact(String bitmapUri) {
		if (DEBUG) Log.e("DownloadImage", " DownloadImageViewActivity  insertUrlIntoDbForContact url = " + bitmapUri);
		if (mediaStorage != null) {
			StringTokenizer contentTokens = new StringTokenizer(bitmapUri, "_");
			String imageUriName = contentTokens.nextToken();
			long time = Long.parseLong(contentTokens.nextToken());

			if (DEBUG) Log.e("DownloadImage", " DownloadImageViewActivity  insertUrlIntoDbForContact imageUriName = " + imageUriName + " time = " + time + "status " + status);

			// A negative status from downloadImage skips both the database insert and the gallery
			// scan.
			if (status >= 0) {
				QugoDownloadedMedia mediaItem = new QugoDownloadedMedia();
				mediaItem.set_contact_topic(contactTopic);
				mediaItem.set_download_time(time);
				mediaItem.set_media_url(imageUriName);
				mediaItem.set_status(status);
				String length = getFileLength(imageUriName, time, status);
				mediaItem.set_length(length);
				mediaItem.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.IMAGE.ordinal());
				mediaItem.set_conversation_id(conversationId);

				// Any group state above NOT_GROUP also records which group member published the
				// image.
				if (contact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
					if (DEBUG) Log.e("DownloadImage", " DownloadImageViewActivity  insertUrlIntoDbForContact groupMemberPubTopic = " + groupMemberPubTopic);
					mediaItem.set_group_member_pub_topic(groupMemberPubTopic);
				}

				try {
					// Helper and insert listener are created lazily once and reused by later
					// inserts from this instance.
					if (dbQueryHelper == null) {
						dbQueryHelper = ((QugoApplication) activityRef.get().getApplication()).getDbHelper();
					}
					if(insertListener==null){
						insertListener = new DownloadedMediaInsertListener(this);
					}
					// The returned id is kept so that the asynchronous insert callback can
					// recognise this insert.
					pendingInsertId = dbQueryHelper.insertDownloadedImage(insertListener,mediaItem);
				}
				catch (QugoDbException e1) {
					// On failure pendingInsertId keeps its previous value and the gallery scan
					// below still runs.
					e1.printStackTrace();
				}

				// scan the media in gallery
				try {
					// This local status, a disk status from MediaStatusHelper, shadows the
					// download status field; any value of -1 or lower means the file is not on
					// disk.
					int status = MediaStatusHelper.getMediaStatus(mediaStorage, imageUriName, mediaItem.get_download_time());
					if (DEBUG) Log.d("DownloadImage", "Adding  android gallery status = " + status);
					final boolean isOnDisk = status > -1;
					if (DEBUG) Log.d("DownloadImage", "Adding  android gallery isOnDisk = " + isOnDisk);
					if (isOnDisk) {
						String attachmentFile = mediaStorage.buildCacheName(imageUriName,mediaItem.get_download_time(), status);
						if (DEBUG) Log.d("DownloadImage", "Adding attachmentFile:" + attachmentFile + " to android gallery");
						// Asks the system media scanner to index the file so it appears in the
						// device gallery.
						MediaScannerConnection.scanFile(activityRef.get(), new String[] { attachmentFile }, null, null);
					}
					else {
						if (DEBUG) Log.d("DownloadImage", "Attachment not on disk yet");
					}
				}
				catch (AvatarCustomizeException resourceException) {
					if (DEBUG) resourceException.printStackTrace();
					// SDcard missing or not mounted
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(activityRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}

	}

}
