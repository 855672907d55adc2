/*
 * Static HTTP gateway for the app's server calls. Most request methods follow one path: check
 * connectivity, take a fresh id from nextToken, put Basic-auth and client-version headers on a
 * shared client, build an HTTPS URL from baseUrl, and pass the reply to a per-operation handler
 * that reports to the caller's RequestCallback. Those methods return the id at once, before any
 * reply, or a negative code such as -100 when offline; the upload methods return fixed status
 * numbers instead. init must run first, because it fixes host, port and baseUrl and installs one
 * SSL factory on all three clients. Headers stay on the shared clients between calls, while
 * canceledTokens and downloadingUrls track cancelled ids and video downloads in flight.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.welvatix.common.messages.ContactSearch;
import com.welvatix.common.messages.GroupRemoveRequest;
import com.welvatix.common.messages.GroupRequest;
import com.welvatix.common.messages.GroupSearchRequest;
import com.welvatix.common.messages.OTPVerificationRequest;
import com.welvatix.common.messages.PushNotification;
import com.welvatix.common.messages.RegistrationRequest;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.DeviceOSType;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

public class ApiClient {

	/**
	 * Set only through setHost from init; stays null before init, and getHostAddress returns it
	 * unchanged.
	 */
	private static String host = null;
	/**
	 * Holds the port with its leading colon, because updateBaseUrl pastes it directly after the
	 * host.
	 */
	private static String hostPort = null;
	
	/**
	 * Scheme, host, port and a trailing slash. buildUrl appends every request path to it, so paths
	 * are written without a leading slash. It is public and can be reassigned from outside, which
	 * would redirect every later request.
	 */
	public static String baseUrl = null;
	
	static final boolean DEBUG = FeatureFlags.isDebugLogEnabled();
    /**
     * True whenever DEBUG is true, so logs guarded by verbose also appear in any debug-logging
     * build.
     */
    static final boolean verbose =  FeatureFlags.isVerboseLogEnabled() || DEBUG ;
	
	static long lastUpdateTime = 0;
	static long pendingTime = 0;
	/**
	 * Set by registerUser to the wall-clock time in milliseconds just before a registration post
	 * goes out.
	 */
	static long lastRegisterTime = 0;
	static long lastCheckTime = 0;
	/**
	 * Encodes request objects to JSON strings. A null result is treated as failure by callers,
	 * which then return -1 or -2 or skip the request.
	 */
	static MessageCodec codec = CodecFactory.create(1);
	
	/**
	 * Shared asynchronous client used by most methods. Headers added to it stay for every later
	 * request until they are removed or overwritten, which is why some methods clear a header
	 * before adding it.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Blocking client used only by uploadPhoneBook. Its post returns only after the handler has
	 * run.
	 */
	private static SyncHttpClient requestClient =  new SyncHttpClient();
	/**
	 * Blocking client used only by downloadAnimationPackThumbnailSync, so the result can be
	 * returned directly to the caller.
	 */
	private static SyncHttpClient mediaClient =  new SyncHttpClient();
	/**
	 * Single dialog shared by every method that shows progress. showProgressDialog creates it only
	 * while this field is null.
	 */
	static ProgressDialog progressDialog = null;
	
	private static Map<String ,String > extraHeaders = null;
	
	static ContactInsertListener contactInsertListener = new ContactInsertListener();
	
	private static Context appContext = null;
	private static QugoDbQueryHelper dbHelper = null;
	
	static SparseArray<RequestCallback> callbacks = new SparseArray<RequestCallback>();
	static SparseIntArray requestCodes = new SparseIntArray();
	static SparseIntArray requestIds = new SparseIntArray();
	
	static int lastTokenA = -1;
	static int lastTokenB = -1;
	
	private static int tokenCounter = 0;
	
	static String uploadTopicKey = "file_upload_user_topic";
	/**
	 * Multipart form field names for uploads. attachmentKey carries the file or image bytes,
	 * requestIdKey the numeric request id as text, fileNameKey the file name and userObjectKey the
	 * JSON description of the user or group.
	 */
	static String attachmentKey = "attachment";
	static String requestIdKey = "file_upload_request_id";
	static String fileNameKey = "fileName";
	static String userObjectKey = "file_upload_user_object";
	/**
	 * Form field names for the OTP requests. resendKey is sent only when a resend is asked for.
	 */
	private static String phoneKey = "ph_no";
	private static String resendKey = "isResend";
	/**
	 * Ids of cancelled requests, stored as decimal strings, so id 42 is stored as "42". It is a
	 * list, so cancelling the same id twice stores it twice, and startDownload removes one copy
	 * per call.
	 */
	static List<String> canceledTokens = new ArrayList<String>();
	/**
	 * URLs of videos whose download has been started by downloadVideo. isDownloading checks this
	 * list.
	 */
	static List<String> downloadingUrls = new ArrayList<String>();
	
	/**
	 * Suffix for animation audio temp files built by getAnimationAudioFile.
	 */
	public static String audioExtension = ".m4a";
	
	/**
	 * Runs once when the class is first used and loads three native libraries in the listed order.
	 * A failure caught here is only logged, and the class stays usable for HTTP calls.
	 */
	static
    {
	  try
		{
		  System.loadLibrary("crypto_1_0_0");
		  System.loadLibrary("ssl_1_0_0");
		  System.loadLibrary("Mosquitto");
		  if(DEBUG)Log.v("HttpClient", "finished loading so files....");
		}
		catch(Exception e){
			e.printStackTrace();
			if(DEBUG)Log.e("HttpClient", "Error loading libMosquitto.so");
		}
    }

	/**
	 * Posts the contact search criteria as JSON on the blocking client, so the calling thread
	 * waits for the reply. Returns -100 when offline, -1 when encoding fails or the handler
	 * reported a non-zero state, or the new id on success. It is not synchronized, unlike most
	 * methods here, so it does not hold the class lock while it blocks.
	 */
	public static int uploadPhoneBook(Context context, QugoUser user, 
			Map<String,QugoContact> existing_contacts_map,
			ContactSearch mobi_contacts, 
			final ContactPool contact_pool){
		
		UploadStatus requestState = new UploadStatus();
		
		int result = -1;
		
		if(!isOnline(context)){
			result = -100;
		}
		else{
		if(requestClient ==null)requestClient =  new SyncHttpClient();
		requestClient.removeHeader("Accept-Encoding");
			int token_request = nextToken();
			
			applyAuthHeaders(requestClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			// The whole ContactSearch object is encoded as the request body. A null result skips
			// the request and yields -1.
			String jsonString = codec.encode(mobi_contacts, mobi_contacts.getClass());
			if(DEBUG)Log.v("HttpClient", " uploadPhoneBook jsonString = \n " +jsonString);
			if(jsonString != null){
				RequestParams requestParams = new RequestParams();
				requestParams.put("ContactSearch", mobi_contacts.getSearchCriteriaList());
				requestParams.setUseJsonStreamer(true);
				StringEntity entity = toStringEntity(jsonString);
					String urlPath =  buildUrl("mobi_auth/users/search");
					requestClient.post(context, urlPath, entity, "application/json" ,
							new UploadPhoneBookHandler( 1, 
									contact_pool,context,
							existing_contacts_map,requestState));
				
				// The blocking post completes, and the handler has run, before this line executes.
				// requestState therefore already holds what the handler stored: 0 returns the id,
				// anything else returns -1.
				result = requestState.value == 0 ? token_request : -1;
			}
			else result = -1;
		}
		return result;
	}
	/**
	 * Sends a registration request. There is no auth header because the user has no credentials
	 * yet; only the client-version header is added. Returns -100 when offline, -2 when the request
	 * cannot be encoded, or the id. The registration handler receives showDialog so it can close
	 * the dialog opened here.
	 */
	public static synchronized int registerUser(Context context, RequestCallback callback, 
			RegistrationRequest request, boolean showDialog){
		int token_request = -100;
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		token_request = nextToken();
		
		// The device type is always forced to ANDROID, whatever the caller put in the request.
		request.setDeviceType(DeviceOSType.ANDROID.name());
		if(DEBUG)Log.v("HttpClient", "sendRegistrationRequest request = " +request);
		String jsonString = codec.encode(request, request.getClass());
		if(DEBUG)Log.v("HttpClient", "sendRegistrationRequest request json string = " +jsonString);
		
		StringEntity entity = jsonString == null ? null : toStringEntity(jsonString);
		
		// The dialog is opened before the encoding result is checked, so it also appears when the
		// method goes on to return -2.
		if(showDialog){
			showProgressDialog(true, context);
		}
		
		if(entity!= null && jsonString != null ){
			lastRegisterTime = System.currentTimeMillis();
			if(DEBUG)Log.v("HttpClient", "jsonString = " +jsonString);
			httpClient.addHeader("X-MOBI-CLIENT-VERSION" , "" +QugoApplication.getAppVersionName(context));
				httpClient.post(context, buildUrl("mobi_auth/register"), entity, "application/json" ,
						new RegistrationRequestHandler(token_request, callback, showDialog,context));
		}
		else token_request = -2;
		
		return token_request;
	}
	
	/**
	 * Sends an authenticated DELETE for the user's account. The inactive check comes before
	 * nextToken, so an inactive user gets -200 without using up an id.
	 */
	public static synchronized int unregisterUser(Context context, RequestCallback callback, QugoUser user){
		if(DEBUG)Log.v("HttpClient", " unregisterUser invoked");
		int token_request = -100;
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		if(user.getUser_active_state() == QugoUserContract.USER_STATE.INACTIVE.ordinal()){
			token_request = -200;
			return token_request;
		}
		
		token_request = nextToken();
		
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		httpClient.delete(context, buildUrl("mobi_auth/user"), new UnregisterUserHandler(token_request, callback, user));
		
		return token_request;
	}
	
	/**
	 * Sends the user's online status with a PUT to the status path of their own sub topic.
	 * update_time is not sent; it is handed to the handler. Example: status_code 2 produces the
	 * body "st=2".
	 */
	public static synchronized int updateOnlineStatus(Context context, RequestCallback callback,
			QugoUser user, int status_code, long update_time){
		int token_request = -100;
		
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		token_request = nextToken();
		
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/user/"+user.getUser_sub_topic()+"/status/";
		StringEntity entity = toStringEntity("st="+status_code);
		if(DEBUG)Log.v("HttpClient", "updateOnlineStatus set status = " +status_code);
		httpClient.put(context, buildUrl(urlPath), entity, "application/x-www-form-urlencoded" ,
				new UpdateOnlineStatusHandler(token_request, update_time, callback));
		return token_request;
	}
	
	/**
	 * Fetches a single animation from a pack by id. category, voiceCode and localToken are not
	 * sent; they go to the handler, which uses them for the result. Returns -100 when offline,
	 * otherwise the new id.
	 */
	public static synchronized int downloadAnimationById(Context context,
			RequestCallback callback, QugoUser user, int category,
			String animationpack_id, 
			String animation_id, String voiceCode, final int localToken){
		int token_request = -100;
		
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		token_request = nextToken();
		
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationPackById token = " +token_request);
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/dlc/animation/"+animationpack_id+"/"+animation_id;
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationById urlPath = " +urlPath);
		httpClient.get(context, buildUrl(urlPath), 
				new DownloadAnimationByIdHandler(context, token_request,
						category, animationpack_id, voiceCode, localToken, callback));
		return token_request;
	}
	
	/**
	 * Same as downloadAnimationById, but requestKey is appended under a voice segment of the path.
	 * For pack "p1", animation "a2" and key "k" the path is mobi_auth/dlc/animation/p1/a2/voice/k.
	 */
	public static synchronized int downloadAnimationAndVoice(Context context,
			RequestCallback callback, QugoUser user, int category,
			String animationpack_id, 
			String animation_id, String voiceCode, final int localToken, String requestKey){
		int token_request = -100;
		
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		token_request = nextToken();
		
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/dlc/animation/"+animationpack_id+"/"+animation_id+"/voice/"+requestKey;
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationAndVoiceFile urlPath = " +urlPath);
		httpClient.get(context, buildUrl(urlPath), 
				new DownloadAnimationAndVoiceHandler(context, token_request,
						category, animationpack_id, voiceCode, localToken, requestKey, callback));
		return token_request;
	}
	
	/**
	 * Shared multipart upload behind uploadMedia. It returns status numbers rather than an id: 8
	 * when the post was queued, 12 when the size check fails, 14 when there is nothing to send.
	 * The auth headers are set before the content check, so they stay on the shared client even
	 * when nothing is posted.
	 */
	private static int uploadFile(final Context context,
			RequestCallback callback, QugoUser user, ResourceFileEntry resourceFileEntry,
			boolean showProgressDialog, 
			String urlPath, MediaType media_type) throws FileNotFoundException{
		int result = -1;
		
		RequestParams requestParams = new RequestParams();
		
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		long file_upload_requestId = -1;
		long file__imageSize = -1;
		
		File file = resourceFileEntry.getFile();
		byte[] dataBytes = resourceFileEntry.getData();
		
		// A file takes priority over in-memory bytes. Bytes are sent as a stream named after the
		// entry with ".jpg" appended, whatever the media type.
		if(file != null){
			requestParams.put(attachmentKey, file);
			file__imageSize = file.length(); 
		}
		else if(dataBytes != null){
			InputStream stream = new ByteArrayInputStream(dataBytes);
			file__imageSize = dataBytes.length;
			
			if(DEBUG)Log.v("HttpClient", " Number of Bytes  " + file__imageSize);
			
			requestParams.put(attachmentKey, stream, resourceFileEntry.getName() + ".jpg");	
		}
		else{
			result = 14;
		}
		// Covers both the case with no content, where the size is still -1, and an empty file or
		// array of length 0. Both give 14.
		if(file__imageSize <= 0){
			result = 14;
		}else{
			
			// Whole megabytes, rounded down by integer division. Example: 3,500,000 bytes gives 3,
			// which passes the 5*1024 limit below.
			long upload_file_size = file__imageSize/(1024*1024);
			
			// The upload id given to the handler and sent under requestIdKey is whatever the
			// entry's getSize returns.
			file_upload_requestId = resourceFileEntry.getSize();
			
			if(DEBUG)Log.v("HttpClient", " initiateFileUpload requestId = " + file_upload_requestId);
			
			if(upload_file_size <= (5*1024) )
			{
				
				requestParams.put(ApiClient.requestIdKey, String.valueOf(resourceFileEntry.getSize()));
				requestParams.setForceMultipartEntityContentType(true);

				String file_name = resourceFileEntry.getName();
				if(DEBUG)Log.v("HttpClient", " initiateFileUpload fileName = " + file_name);
				
				requestParams.put(ApiClient.fileNameKey, file_name);
				
				// Only file uploads give the handler a path; byte uploads pass null.
				String filePath = file != null ? file.getAbsolutePath() : null;

				RequestHandle requestHandle = httpClient.post(context,
						buildUrl(urlPath), requestParams,
						new UploadRequestHandler(file_upload_requestId, file_name,
								callback, context, media_type, filePath));

				if (DEBUG)
					Log.v("HttpClient", " initiateFileUpload tag requestId = "
							+ requestHandle.getTag());
				result = 8;

			}
			else{
				// larger than 5120 MB
				result = 12;
			}
				
		}
		
		
		return result;
	}	
	/**
	 * Checks connectivity and input, then picks the endpoint by media type: images and videos have
	 * their own paths, and every other type, including null, goes to the voice path. Returns -100
	 * when offline, 13 when user or entry is null, otherwise uploadFile's status.
	 */
	public static int uploadMedia(Context context, RequestCallback callback, 
			QugoUser user, ResourceFileEntry resourceFileEntry, 
			boolean showProgressDialog, 
			MediaType media_type) throws FileNotFoundException{
		
		int result = -1;
		if(!isOnline(context)){
			result = -100;
			return result;
		}
		
		if(user != null && resourceFileEntry != null) {
			if(media_type == MediaType.MEDIA_IMAGE){
			
			String image_upload_path = "mobi_auth/media/upload/";
			result = uploadFile(context, callback, user, resourceFileEntry, showProgressDialog, 
					image_upload_path, media_type);
			}
			else if(media_type == MediaType.MEDIA_VIDEO){
			
			String video_upload_path = "mobi_auth/media/upload/video";
			result = uploadFile(context, callback, user, resourceFileEntry, showProgressDialog, 
					video_upload_path, media_type);
			
			}
			else{
			String voice_message_upload_path = "mobi_auth/media/upload/voice";
			result = uploadFile(context, callback, user, resourceFileEntry, showProgressDialog, 
					voice_message_upload_path, media_type);
			}
		}
		else
			result = 13;
		
		
		return result;
	}
	
	/**
	 * Fetches a group's contact card using the trimmed group topic. A null topic returns -1 after
	 * an id has already been used up.
	 */
	public static synchronized int getGroupContactCard(
			Context context, RequestCallback callback,
			QugoUser user, String group_contact_pub_topic) {
		int token_get = -100;
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		if (group_contact_pub_topic != null) {
			token_get = nextToken();
			String search_uri = "mobi_auth/group/"	+ group_contact_pub_topic.trim() + "/contactCard/";
			applyAuthHeaders(httpClient, user.getUser_id(),
					user.getUser_passwd(), context);
			httpClient.get(context, buildUrl(search_uri),
					new ContactCardHandler(token_get, user, context, callback));
		} else {
			token_get = -1;
		}
		return token_get;
	
	}

    /**
     * Asks for the online status of another user's topic. The update time is only logged and
     * passed to the handler, which receives the topic as well so it can tell replies apart.
     */
    public static synchronized int queryOnlineStatus(Context context, RequestCallback callback,
    		QugoUser user, String target_pub_topic, long update_time){
    	int token_query = -100;
    	
    	if(!isOnline(context)){
			token_query = -100;
			return token_query;
		}
    	
    	token_query = nextToken();
    	applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
    	String urlPath = "mobi_auth/user/"+target_pub_topic+"/status/";
    	if(DEBUG)Log.d("HttpClient", "queryOnlineStatus  _time: "+update_time + " topic = " + target_pub_topic);
    	httpClient.get(context, buildUrl(urlPath), new QueryOnlineStatusHandler(token_query, update_time,target_pub_topic,callback));
    	return token_query;
    }

	/**
	 * Fetches the animation configuration for the user's avatar category and source. The earlier
	 * If-None-Match header is always removed first, because client headers persist. A new one is
	 * added only when a version string is known, so the server can reply not-modified instead of
	 * resending the configuration.
	 */
	public static synchronized int downloadAnimationConfig(Context context, RequestCallback callback,
			QugoUser user, String existing_version_string, String source){
		
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationConfig token = " +token_get +
				" version = " +existing_version_string);
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		
		httpClient.removeHeader("If-None-Match");
		
		if(existing_version_string != null){
			httpClient.addHeader("If-None-Match", existing_version_string);
		}
		
		String urlPath = "mobi_auth/dlc/category/"+user.getCustomized_avatar_category()+"/"+source;
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationConfig urlPath = " +urlPath);
		
		httpClient.get(context, buildUrl(urlPath), new DownloadAnimationConfigHandler(token_get, callback));
				
		return token_get;
	}
	/**
	 * Downloads an animation pack into the file chosen by getPackFile for the user's avatar
	 * category and pack id. The target path is fixed before the request is sent. The pack id is
	 * passed to the handler twice.
	 */
	public static synchronized int downloadAnimationPack(Context context, RequestCallback callback,
			QugoUser user, String animation_id, 
			String local_version_string, String source){
		
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationPackById token = " +token_get);
		File file = getPackFile(context, user.getCustomized_avatar_category(), animation_id);
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/dlc/animationpack/"+animation_id+"/"+source;
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationPackById urlPath = " +urlPath);
		httpClient.get(context, buildUrl(urlPath), new DownloadAnimationPackHandler(token_get,
				user.getCustomized_avatar_category(), 
				animation_id, file, callback, animation_id));
				
		return token_get;
	}	
	
	/**
	 * Posts a group status update built by createGroupSearchEntity, with the trimmed and encrypted
	 * name and an optional image. Auth headers are added only when the entity exists. A failed
	 * encoding returns -1.
	 */
	public static synchronized int updateGroup(Context context, RequestCallback callback,
			QugoUser user, String groupTopic, String groupName, byte[] group_image){
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		
		String encryptedGroupName = null;
		if(groupName != null){
			encryptedGroupName = EncryptionUtils.encrypt(groupName.trim());
		}
		
		StringEntity requestEntity = createGroupSearchEntity(user, groupTopic, encryptedGroupName, group_image);
		String url = "mobi_auth/group/" + groupTopic+ "/statusUpdate";
		
		if (DEBUG) {
			Log.v("HttpClient", " updateGroup groupTopic = " + groupTopic +
					" groupName = " +groupName + " group_image = " +group_image )	;
		}
		
		if(requestEntity!= null ){
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			httpClient.post(context, buildUrl(url), requestEntity, "application/json" ,
					new TokenRequestHandler(token_get, callback, groupTopic));
		}
		else token_get = -1;
		return token_get;
		
	}
	
	/**
	 * Turns push notifications on or off for one device with a JSON PUT to the user's own pn path.
	 * Both the flag and the device topic also go to the handler.
	 */
	public static synchronized int updatePushNotification(Context context,
			RequestCallback callback, QugoUser user, String device_topic,
			boolean isNotificationsOn) {

		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);

		String urlPath = "mobi_auth/user/" + user.getUser_sub_topic() + "/pn/";

		PushNotification pn = new PushNotification();
		pn.setEnable(isNotificationsOn);
		pn.setDeviceIdentifier(device_topic);

		String jsonString = codec.encode(pn, pn.getClass());
		StringEntity entity = toStringEntity(jsonString);

		httpClient.put(context, buildUrl(urlPath), entity, "application/json",
				new UpdateGcmRegistrationHandler(token_get, callback, isNotificationsOn,
						device_topic));

		return token_get;

	}
	
	/**
	 * Starts a video download into a new timestamped file and records it at once in
	 * downloadingUrls, so isDownloading is true even before the request leaves. The handler
	 * receives a copy of the media record, which holds the contact or group, the URL, duration,
	 * length, time, conversation id and the received status.
	 */
	public static synchronized int downloadVideo(Context context,
			RequestCallback callback, QugoUser user,
			String contact_topic_or_group_name, boolean isGroup,
			String video_or_media_url, String duration_string,
			String bytes_string, int conversation_id) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();

		applyAuthHeaders(httpClient, user.getUser_id(), user.getUser_passwd(),
				context);

		String urlPath = "mobi_auth/media/download/video/" + video_or_media_url;

		long time = System.currentTimeMillis();
		// The same millisecond time feeds the date key, the file name and the record's download
		// time, so the three stay consistent.
		String date_string = ConvertorUtils.formatDateKey(time);

		AvatarCustomizer service = AvatarCustomizers.getService(context);
		String fileName = service.buildKeyedName(video_or_media_url, date_string, time);

		if (DEBUG) Log.v("HttpClient",
				" : downloadVideo fileName = " + fileName + " time =  "
						+ time);

		File filePath = new File(service.getStringById(context,
				QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal()), fileName);
		applyAuthHeaders(httpClient, user.getUser_id(), user.getUser_passwd(),
				context);

		QugoDownloadedMedia downloadMedia = new QugoDownloadedMedia();
		downloadMedia.set_contact_topic(contact_topic_or_group_name);
		downloadMedia.set_media_url(video_or_media_url);
		downloadMedia
				.set_status(QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal());
		downloadMedia.set_download_time(time);
		downloadMedia
				.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
		downloadMedia.set_duration(duration_string);
		downloadMedia.set_length(bytes_string);

		// For group videos, the record stores the user's own sub topic as the member topic.
		if (isGroup)
			downloadMedia.set_group_member_pub_topic(user.getUser_sub_topic());
		downloadMedia.set_conversation_id(conversation_id);

		if (DEBUG)
			Log.v("HttpClient",
					" : downloadVideo conversationId = " + conversation_id
							+ " local_token =  " + token_get);

		if (DEBUG)
			Log.v("HttpClient", " : downloadVideo urlPath = " + urlPath
					+ " filePath = " + filePath.getAbsolutePath());

		downloadingUrls.add(video_or_media_url);
		httpClient.get(context, buildUrl(urlPath), new VideoDownloadHandler(
				token_get, downloadMedia.copy(), filePath, context, callback));

		return token_get;
	}
	
	/**
	 * Uploads a group image as multipart: the high-resolution bytes as the attachment and the
	 * low-resolution bytes inside the JSON object. Returns 8 once queued, or 13 when the user is
	 * null or either image is missing or empty. The caller's requestId, not an id from nextToken,
	 * identifies the upload.
	 */
	public synchronized static int uploadGroupImage(Context context,
			RequestCallback callback, QugoUser user, String groupTopic,
			byte[] hiResImage, byte[] lowResImage, final long requestId,
			final boolean overwriteExisting) throws FileNotFoundException {

		int token_request = -100;
		
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		if (user != null && hiResImage != null && lowResImage != null && hiResImage.length > 0 && lowResImage.length > 0) {

			String urlPath = "mobi_auth/group/" + groupTopic + "/upload/";

			GroupSearchRequest groupSearchRequest = new GroupSearchRequest();
			groupSearchRequest.setGroup_topic(groupTopic);
			groupSearchRequest.setQueried_by_sub_topic(user.getUser_sub_topic());
			if (lowResImage != null) {
				groupSearchRequest.setGroup_icon(lowResImage);
			}
			String jsonString = codec.encode(groupSearchRequest,
					groupSearchRequest.getClass());
			applyAuthHeaders(httpClient, user.getUser_id(), user.getUser_passwd(), context);

			// The attachment name is the hash of the group topic plus ".jpg", so uploads for the
			// same group always carry the same name.
			String fileName = ConvertorUtils.hashString(groupTopic);

			RequestParams rp = new RequestParams();
			rp.put(ApiClient.requestIdKey, String.valueOf(requestId));

			InputStream stream = new ByteArrayInputStream(hiResImage);
			rp.put(ApiClient.attachmentKey, stream, fileName + ".jpg");

			rp.put(ApiClient.userObjectKey, jsonString);

			rp.setForceMultipartEntityContentType(true);

			if (DEBUG)
				Log.v("HttpClient", " uploadFileToServer fileName = " + fileName);

			rp.put(ApiClient.fileNameKey, fileName);

			httpClient.post(context, buildUrl(urlPath), rp,
					new UploadRequestHandler(requestId, fileName, callback, context));

			token_request = 8;
		} else {
			token_request = 13;
		}
		return token_request;
	}


	/**
	 * Same multipart layout as uploadGroupImage, but for the user's own avatar on the user path.
	 * The hashed sub topic names the attachment. Returns 8 once queued or 13 when the input is
	 * incomplete.
	 */
	public synchronized static int uploadUserAvatar(Context context,
			RequestCallback callback, QugoUser user, byte[] hiResImage,
			byte[] lowResImage, final long requestId,
			final boolean overwriteExisting) throws FileNotFoundException {

		int token_request = -100;
		
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		if (user != null && hiResImage != null && lowResImage != null && hiResImage.length > 0 && lowResImage.length > 0) {

			String urlPath = "mobi_auth/user/" + user.getUser_sub_topic() + "/upload/";

			User reqObj = new User();
			reqObj.setSubTopic(user.getUser_sub_topic());
			if (lowResImage != null)
				reqObj.setUser2DImage(lowResImage);

			String jsonString = codec.encode(reqObj, reqObj.getClass());
			applyAuthHeaders(httpClient, user.getUser_id(),
					user.getUser_passwd(), context);

			String fileName = ConvertorUtils.hashString(user.getUser_sub_topic());

			RequestParams rp = new RequestParams();
			rp.put(ApiClient.requestIdKey, String.valueOf(requestId));

			InputStream stream = new ByteArrayInputStream(hiResImage);
			rp.put(ApiClient.attachmentKey, stream, fileName + ".jpg");

			rp.put(ApiClient.userObjectKey, jsonString);

			rp.setForceMultipartEntityContentType(true);

			if (DEBUG)
				Log.v("HttpClient", " uploadFileToServer fileName = "
						+ fileName);

			rp.put(ApiClient.fileNameKey, fileName);

			httpClient.post(context, buildUrl(urlPath), rp,
					new UploadRequestHandler(requestId, fileName, callback, context));

			token_request = 8;
		} else {
			token_request = 13;
		}
		return token_request;
	}

	/**
	 * Asks for a one-time code by voice call for the number. There is no auth header, only the
	 * client version. The id is used up before the number is checked, and an empty or null number
	 * returns -1.
	 */
	public static synchronized int requestVoiceOtp(Context context,
			RequestCallback callback, String mobileNo) {

		int token_TFA_get = -100;
		
		if(!isOnline(context)){
			token_TFA_get = -100;
			return token_TFA_get;
		}
		
		token_TFA_get = nextToken();

		if (mobileNo != null && !mobileNo.isEmpty()) {
			RequestParams requestParams = new RequestParams();
			requestParams.put(ApiClient.phoneKey, mobileNo);
			httpClient.addHeader("X-MOBI-CLIENT-VERSION" , "" +QugoApplication.getAppVersionName(context));
			httpClient.post(context,
					buildUrl("mobi_auth/otp/voice"), requestParams,
					new RequestVoiceCallOtpHandler(token_TFA_get, callback));

		} else {
			token_TFA_get = -1;
		}

		return token_TFA_get;
	}
	
	/**
	 * Posts a request to leave the group. The entity lists the user's own sub topic as the member
	 * to remove and gives no admin topic. Returns -1 when encoding fails.
	 */
	public static synchronized int exitGroup(Context context, RequestCallback callback,
			 String user_topic, QugoUser user,String group_topic){
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		
		StringEntity requestEntity = createGroupRemoveEntity(group_topic, 
				user_topic, null, user.getUser_sub_topic());
		String url = "mobi_auth/group/" + group_topic + "/exit";
		
		if(requestEntity!= null ){
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			httpClient.post(context, buildUrl(url), requestEntity, "application/json" ,
					new GroupExitHandler(token_get, callback, group_topic));
		}
		else token_get = -1;
		return token_get;
	}
	
	/**
	 * Posts an admin's request to remove one member from the group. The entity holds the group
	 * topic, the admin's sub topic and the member's topic, and the handler gets the group and
	 * member topics. Returns -1 when encoding fails.
	 */
	public static synchronized int removeUserFromGroup(Context context, RequestCallback callback,
			String user_topic, QugoUser user, String groupTopic,
			String contact_pub_topic_to_remove, String group_admin_sub_topic
    		){
        int token_remove = -100;
		
		if(!isOnline(context)){
			token_remove = -100;
			return token_remove;
		}
		
        token_remove = nextToken();
        
    	StringEntity requestEntity = createGroupRemoveEntity(groupTopic, user_topic,
    			group_admin_sub_topic, contact_pub_topic_to_remove);
		String url = "mobi_auth/group/" + groupTopic + "/remove";
		if(verbose)Log.v("HttpClient", " removeUserFromGroup groupTopic = " +groupTopic 
				 +" contact_pub_topic_to_remove = " +contact_pub_topic_to_remove);
		if(verbose)Log.v("HttpClient", " removeUserFromGroup entity = " +requestEntity);
		
		if(requestEntity!= null ){
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			httpClient.post(context, buildUrl(url), requestEntity, "application/json" ,
					new RemoveUserFromGroupHandler(token_remove, callback, groupTopic, contact_pub_topic_to_remove));
		}
		else token_remove = -1;
		return token_remove;
    }

    /**
     * Posts a group info lookup. search_string fills both the URL segment and the request's group
     * topic, while groupTopic goes into the request's group name field. joining and key are only
     * passed to the handler.
     */
    public static synchronized int fetchGroupInfo(Context context, RequestCallback callback,
			String groupTopic, QugoUser user, String search_string, boolean joining, String key){
		int token_search = -100;
		
		if(!isOnline(context)){
			token_search = -100;
			return token_search;
		}
		
		token_search = nextToken();
		
		
		StringEntity requestEntity = createGroupSearchEntity(user, search_string, groupTopic, null);
		String url = "mobi_auth/group/" + search_string + "/info";
		
		if(requestEntity!= null ){
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			httpClient.post(context, buildUrl(url), requestEntity, "application/json" ,
					new SearchGroupHandler(token_search, user, context, callback, joining, key));
		}
		else token_search = -1;
		return token_search;
	}
	
	/**
	 * Fetches a user's record by topic. The id is used up before the null check, so a null topic
	 * returns -1 after consuming one.
	 */
	public static synchronized int downloadContactByTopic(Context context,
			RequestCallback callback, String topic, QugoUser user,
			boolean show_dialog) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		if (topic != null) {
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			String urlPath = "mobi_auth/user/topic/" + topic;
			if (DEBUG) Log.v("HttpClient", " downloadContactByTopic = " + urlPath);
			httpClient.get(context, buildUrl(urlPath),
					new ContactByTopicDownloadHandler(token_get, topic, context,
							show_dialog, callback));
		} else {
			token_get = -1;
		}

		return token_get;
	}
    /**
     * Posts the phone number and the code as JSON for verification, without an auth header. Both
     * must be non-empty; otherwise the method returns -1 after using up an id.
     */
    public synchronized static int requestOtpVerification(Context context, RequestCallback callback,
    		String mobileNo, String otp){
    	int token_TFA_get = -100;
		
		if(!isOnline(context)){
			token_TFA_get = -100;
			return token_TFA_get;
		}
		
		token_TFA_get = nextToken();
		
    	if(mobileNo!= null && !mobileNo.isEmpty() && 
    			otp!= null && !otp.isEmpty() ){
    		OTPVerificationRequest OTPVerificationRequest = new OTPVerificationRequest();
    		OTPVerificationRequest.setOtp(otp);
    		OTPVerificationRequest.setPhoneNo(mobileNo);
    		String jsonString = codec.encode(OTPVerificationRequest, OTPVerificationRequest.getClass());
    		StringEntity entity = toStringEntity(jsonString);
    		httpClient.post(context, buildUrl( "mobi_auth/otpv"), entity, "application/json" ,
					new VerifyOtpHandler(token_TFA_get, callback));
    	}
    	else
    		 token_TFA_get = -1;
    	
    	return token_TFA_get;
    }
    
    /**
     * Posts an add-member request built by createGroupEntity. The group topic goes into the
     * request's name field, and admin_topic is the only member listed. The id is passed to the
     * handler twice.
     */
    public static synchronized int addGroupMember(Context context, RequestCallback callback,
    		String group_topic, String admin_topic, QugoUser user){
    	int token_update = -100;
		
		if(!isOnline(context)){
			token_update = -100;
			return token_update;
		}
		
		token_update = nextToken();
		
    	StringEntity requestEntity = createGroupEntity(user, 
    			group_topic, null, admin_topic);
		String url = "mobi_auth/group/" + group_topic + "/add";
		
		if(requestEntity!= null ){
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			httpClient.post(context, buildUrl(url), requestEntity, "application/json" ,
					new JoinGroupHandler(token_update, group_topic, admin_topic, callback, token_update));
		}
		else token_update = -1;
		return token_update;
    }
    
	/**
	 * Posts the user's profile: image, trimmed and encrypted name, and trimmed and encrypted
	 * status, where null values stay null. No auth header is added here, so the request carries
	 * whatever Authorization header an earlier call left on the shared client. Returns -2 when
	 * encoding fails.
	 */
	public static synchronized int updateUserAvatarImage(Context context,
			RequestCallback callback, String user_sub_topic, String status,
			String user_personal_msg, String user_name, byte[] user_2d_img) {
		int token_update = -100;
		if(!isOnline(context)){
			token_update = -100;
			return token_update;
		}
		
		if(DEBUG)Log.v("HttpClient" , " updateUserAvatarImage user_sub_topic = " +user_sub_topic 
				+" userAvatar = " +status +" userName = " +user_name);
		
		if(DEBUG)Log.v("HttpClient" , " updateUserAvatarImage statusMessage = " +user_personal_msg);

		token_update = nextToken();

		com.welvatix.common.messages.User reqObj = new com.welvatix.common.messages.User();
		reqObj.setSubTopic(user_sub_topic);

		byte[] imageBytes = user_2d_img;
		reqObj.setUser2DImage(imageBytes);
		if (user_name != null) {
			user_name = user_name.trim();
			user_name = EncryptionUtils.encrypt(user_name);
		}
		reqObj.setUserName(user_name);
		
		if (user_personal_msg != null) {
			user_personal_msg = user_personal_msg.trim();
			user_personal_msg = EncryptionUtils.encrypt(user_personal_msg);
		}
		reqObj.setUserStatus(user_personal_msg);

		String jsonString = codec.encode(reqObj, reqObj.getClass());
		StringEntity entity = toStringEntity(jsonString);

		if (entity != null && jsonString != null) {
			if(DEBUG)Log.v("HttpClient" , " : updateUserAvatarImage : " +buildUrl( "mobi_auth/user"));
			if(DEBUG)Log.v("HttpClient" , " : jsonString : " + jsonString);
			
			httpClient.post(context, buildUrl( "mobi_auth/user"), entity,
					"application/json", new UpdateUserAvatarHandler(token_update,
							callback));
		} else {
			token_update = -2;
		}

		return token_update;
	}

	/**
	 * Creates a group from a non-empty member list. A null or empty list returns 0, and an
	 * encoding failure returns -1. When both images are present it sends multipart, with the
	 * high-resolution image attached and the low-resolution icon in the JSON. Otherwise it sends
	 * plain JSON with no icon. Example: a low-resolution image with an empty high-resolution array
	 * takes the JSON path.
	 */
	public static synchronized int createGroup(Context context, 
			RequestCallback callback,
			String groupName, 
			List<String> groupParticipantsList, 
			QugoUser user,
			byte[] hiResImage, byte[] lowResImage, final boolean showDialog) {
		int token_create_get = -100;
		if(!isOnline(context)){
			token_create_get = -100;
			return token_create_get;
		}
		
		token_create_get = nextToken();

		// The same id identifies the request for both response handlers, whichever path is taken.
		int localToken = token_create_get;

		if (verbose) Log.v("HttpClient", " createGroup groupName = "  + groupName + 
				" contact_pub_topics = " +groupParticipantsList);
		if(groupParticipantsList!= null && groupParticipantsList.size() != 0){
			StringEntity requestEntity = null;
		 
			String encryptedGroupName = null;
			if(groupName!= null){
				encryptedGroupName = EncryptionUtils.encrypt(groupName.trim());	
			}
			
			GroupRequest groupRequest = new GroupRequest();
			groupRequest.setName(encryptedGroupName);
			if(hiResImage != null && hiResImage.length > 0 && 
					lowResImage != null && lowResImage.length > 0)groupRequest.setGroupIcon(lowResImage);
			groupRequest.setOwner(user.getUser_sub_topic());
			groupRequest.setMembers_topics(groupParticipantsList);
			String jsonString = codec.encode(groupRequest, groupRequest.getClass());
			if (verbose) Log.v("HttpClient", " createGroup jsonString = " +jsonString);
			
			CreateGroupHttpsResponseHandler createGroupResponseHandler
			 = new CreateGroupHttpsResponseHandler(localToken,
					null, callback, context, groupParticipantsList, lowResImage,
					groupName, user, context, showDialog);
			
			if(jsonString != null ){
				
					if(verbose) {
								Log.v("HttpClient", " : createGroup : " +buildUrl("mobi_auth/group/create") 
									+ " group name ="  +groupName  );
					}

						applyAuthHeaders(httpClient, user.getUser_id(), 
								user.getUser_passwd(), context);
						
						// The current time in milliseconds serves as the multipart request id.
						long imageSize = System.currentTimeMillis();
						
						RequestParams rp = new RequestParams();
						rp.put(ApiClient.requestIdKey, String.valueOf(imageSize));
						boolean sendBinaryData = false;
						if(hiResImage != null && hiResImage.length > 0 && 
								lowResImage != null && lowResImage.length > 0){//can be resubmitted without sending image
							sendBinaryData = true;
							InputStream stream = new ByteArrayInputStream(hiResImage);
							// The attachment name comes from the plain, unencrypted group name,
							// even though the name sent in the JSON is encrypted.
							rp.put(ApiClient.attachmentKey, stream, groupName + ".jpg");	
							if(verbose){
								Log.v("HttpClient", " : createGroup : high res length = " +hiResImage.length);
							}
						}
						
						rp.put(ApiClient.userObjectKey, jsonString);
						rp.setForceMultipartEntityContentType(true);
						
						if(sendBinaryData){
							
							httpClient.post(context, buildUrl("mobi_auth/group/create"), rp,
										createGroupResponseHandler);
						}
						else{
							
							// The JSON path re-encodes the request through
							// createGroupRequestEntity with a null icon, rather than reusing
							// jsonString.
							requestEntity = createGroupRequestEntity(user, 
								 encryptedGroupName, null, groupParticipantsList);

							httpClient.post(context, buildUrl("mobi_auth/group/create"), requestEntity,
									"application/json",
									new CreateGroupResponseHandler(localToken, groupParticipantsList,
											groupName, user, context, showDialog, callback));
						}

			}
			else{
				token_create_get = -1;
			}
		}
		else {
			token_create_get = 0;
		}

		return token_create_get;
	}
	/**
	 * Posts the phone number to the server to look up the matching user.
	 */
	public static synchronized int checkPhoneNumber(Context context,
			RequestCallback callback, String phone_number, boolean showProgressDialog) {
		int token_request = -100;
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
			token_request = nextToken();
			// No auth header is set, and the number is inserted into the path as is. A null number
			// returns -2 after an id has been used up, and in that case the dialog is never
			// opened.
			if (phone_number != null) {
				if(showProgressDialog)showProgressDialog(true, context);
				String urlPath = "mobi_auth/user/phone/" + phone_number;
				httpClient.post(context, buildUrl(urlPath), null,
						"application/json", new AddContactResponseHandler(token_request,
								context, callback, showProgressDialog, 
								phone_number));
				
			} else {
				token_request = -2;
			}

		return token_request;
	}
	
	/**
	 * Checks a user by topic. The id is taken only after the null check, so a null topic returns
	 * -1 without using one up. The flags checkPhoneNumber, moveToTop and showProgressDialog are
	 * not sent; they only steer the handler.
	 */
	public static synchronized int checkContactByTopic(Context context,
			RequestCallback callback, String userTopic, boolean checkPhoneNumber,
			boolean showProgressDialog, QugoUser user, boolean moveToTop) {
		int token_request = -100;
		if(!isOnline(context)){
			token_request = -100;
			return token_request;
		}
		
		if (userTopic != null) {
			if (showProgressDialog)
				showProgressDialog(true, context);
			token_request = nextToken();
			if(DEBUG)Log.v("HttpClient", " : checkContactByTopic token = " +token_request);
			applyAuthHeaders(httpClient, user.getUser_id(), 
					user.getUser_passwd(), context);
			String urlPath = "mobi_auth/user/topic/" + userTopic;
			httpClient.get(context, buildUrl(urlPath),
					new ContactByTopicCheckHandler(token_request, userTopic,
							context, moveToTop, checkPhoneNumber,callback,
							showProgressDialog));
		} else {
			token_request = -1;
		}
		return token_request;
	}
 
	/**
	 * Asks the avatar service for the pack path, giving the category as a decimal string. Example:
	 * category 3 is passed as "3".
	 */
	private static File getPackFile(Context context, int category, String pack){
		String fullPath = AvatarCustomizers.getService(context).buildPackPath("" + category,
				pack);
		File file = new File(fullPath);
		return file;
	}
	/**
	 * Names the file after the source's hashCode in the service's temp directory. Example: source
	 * "a" has hash 97 and becomes 97.m4a. A negative hash gives a name starting with "-", and two
	 * sources with the same hash share one file.
	 */
	private static File getAnimationAudioFile(Context context, String filename){
		AvatarCustomizer service = AvatarCustomizers.getService(context);
		String path = service.getTempDirectory(context);
		if(DEBUG)Log.v("HttpClient", " : getFileForAnimationAudio path = " +path);
		File file = new File(service.getTempDirectory(context), filename.hashCode() +audioExtension);
		return file;
	}
	
	/**
	 * Builds the full image download prefix from baseUrl, so the result only makes sense after
	 * init.
	 */
	public static String getImageDownloadUrl(){
		String urlPath = baseUrl + "mobi_auth/media/download/image/";
		return urlPath;
	}
	
	/**
	 * Builds the JSON body shared by group updates and group info lookups. The icon is set only
	 * when bytes are given. Returns null when encoding fails, and callers then return -1.
	 */
	private static StringEntity createGroupSearchEntity(
			QugoUser user, String group_topic,
			String group_name, byte[] group_image) {

		GroupSearchRequest reqObj = new GroupSearchRequest();

		reqObj.setGroup_name(group_name);

		reqObj.setGroup_topic(group_topic);

		reqObj.setQueried_by_sub_topic(user.getUser_sub_topic());
		
		byte[] imageBytes = group_image;
		if (imageBytes != null) {
			reqObj.setGroup_icon(imageBytes);
		}
		

		String jsonString= codec.encode(reqObj, reqObj.getClass());
		if(DEBUG)Log.v("HttpClient", " createGroupSearchRequestEntity json = " +jsonString);
		return jsonString == null ? null : toStringEntity(jsonString);
	}
	/**
	 * Wraps a single topic into a one-member GroupRequest owned by the user. Returns null when
	 * encoding fails.
	 */
	private static StringEntity createGroupEntity(QugoUser user,
			String group_name, byte[] group_image_bytes, String user_pub_topic) {
		
		GroupRequest groupRequest = new GroupRequest();
		groupRequest.setName(group_name);
		groupRequest.setGroupIcon(group_image_bytes);
		groupRequest.setOwner(user.getUser_sub_topic());
		List<String> participants_topics = new ArrayList<String>();
		participants_topics.add(user_pub_topic);
		groupRequest.setMembers_topics(participants_topics);
		
		String jsonString = codec.encode(groupRequest, groupRequest.getClass());
		if(DEBUG)Log.v("HttpClient", " createGroupRequestEntity jsonString = " +jsonString);
		return jsonString == null ? null : toStringEntity(jsonString);
	
	}
	
	/**
	 * Like createGroupEntity, but the caller's list is used directly as the member list.
	 */
	private static StringEntity createGroupRequestEntity(QugoUser user,
			String group_name, byte[] group_image_bytes, 
			List<String> otp) {
		
		GroupRequest groupRequest = new GroupRequest();
		groupRequest.setName(group_name);
		groupRequest.setGroupIcon(group_image_bytes);
		groupRequest.setOwner(user.getUser_sub_topic());
		List<String> participants_topics = otp;
		groupRequest.setMembers_topics(participants_topics);
		String jsonString = codec.encode(groupRequest, groupRequest.getClass());
		if(DEBUG)Log.v("HttpClient", " createGroupRequestEntity jsonString = " +jsonString);
		return jsonString == null ? null : toStringEntity(jsonString);
		
	}

	
	/**
	 * Marks the entity as JSON. Returns null only when the string entity cannot be created, and
	 * callers that check for null treat that as a failed request.
	 */
	public static StringEntity toStringEntity(String jsonString)
	{
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString);
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * admin_topic is not copied into the request. Only the group topic, the member to remove and
	 * the admin sub topic are set.
	 */
	private static StringEntity createGroupRemoveEntity(String group_topic,
			String admin_topic, String group_admin_sub_topic, 
			String contact_pub_topic_to_remove) {
		GroupRemoveRequest reqObj = new GroupRemoveRequest();
		reqObj.setGroup_topic(group_topic);
		reqObj.setUser_sub_topic(contact_pub_topic_to_remove);
		reqObj.setGroup_admin_sub_topic(group_admin_sub_topic);
		String jsonString = codec.encode(reqObj, reqObj.getClass());
		if(DEBUG)Log.v("HttpClient", " createGroupRemoveRequestEntity jsonString = " +jsonString);
		return jsonString == null ? null : toStringEntity(jsonString);
	}
	
	/**
	 * Records the id as cancelled, then asks the async client to cancel requests tagged with the
	 * same string, interrupting them if they are already running. Recording first means a handler
	 * that checks isRequestCanceled sees the cancellation even if the cancel call arrives too
	 * late.
	 */
	public static synchronized void cancelRequest(int token){
		if(DEBUG)Log.v("HttpClient", " : cancelHttpRequest token = " +token +" string token = "+String.valueOf(token));
		
		canceledTokens.add(String.valueOf(token));
		
		if(DEBUG)Log.v("HttpClient", " : canceledTokenListt size = " +canceledTokens.size());
		
		httpClient.cancelRequestsByTAG(String.valueOf(token), true);
	}

	/**
	 * Must run before any request. The host and port must be set before updateBaseUrl, because
	 * baseUrl is built once from them. Until then baseUrl is null and buildUrl would produce URLs
	 * starting with "null". configureSsl turns any setup error into an AssertionError, so init
	 * fails loudly.
	 */
	public static void init(final Context c) {

				setHost("api.chat-service.example");
				setHostPort(":443");
				updateBaseUrl();
				configureSsl(c);
	}

	private static void applyAuthHeaders(AsyncHttpClient httpClient, 
			String user_id, String user_password, Context context){
	
		String userAuthString = user_id + ":" + user_password;
		// NO_WRAP keeps the Base64 text on one line, which a header value needs. Example: id "u1"
		// with password "p" gives "u1:p", encoded as "Basic dTE6cA==".
		String headerString = "Basic " + new String(Base64.encode(userAuthString.getBytes(), Base64.NO_WRAP));
    	// Both headers stay on the passed client for all later requests until they are replaced.
    	httpClient.addHeader("Authorization", headerString);
    	httpClient.addHeader("X-MOBI-CLIENT-VERSION" , "" +QugoApplication.getAppVersionName(context));
	}

	/**
	 * Fetches a pack thumbnail on the blocking media client, so the calling thread waits. Returns
	 * the bytes the handler stored in dataHolder, or null when offline or when the handler stored
	 * nothing. The 3D flag becomes the last path segment, "1" or "0".
	 */
	public static synchronized byte[] downloadAnimationPackThumbnailSync(
			Context context, QugoUser user, String animation_pack_id,
			String thumbnail_source, boolean thumbnail_3d) {
		
		
		if (!isOnline(context)) {
			return null;
		}

		if (mediaClient == null) {
			mediaClient = new SyncHttpClient();
		}

		mediaClient.removeHeader("Accept-Encoding");

		int token_get = nextToken();
		
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationPackThumbnailSync token = " +token_get);
		
		DataHolder dataHolder = new DataHolder();

		applyAuthHeaders(mediaClient, user.getUser_id(),
				user.getUser_passwd(), context);
		
		String urlPath = "mobi_auth/dlc/animationpack/" + animation_pack_id
				+ "/" + thumbnail_source + "/thumbnail/" + (thumbnail_3d ? "1" : "0");
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationPackThumbnailSync  urlPath = " +urlPath);
		mediaClient
				.get(context, buildUrl(urlPath),
						new DownloadAnimationPackThumbnailHandler(token_get, context, user,
								animation_pack_id, thumbnail_3d, dataHolder));

		// The blocking get has already run the handler, so dataHolder holds its final value here.
		return dataHolder.data;
	}

	/**
	 * Reports the app version with a PUT to the user's cv path. Both the sub topic and the version
	 * are URL-encoded, for example "1.2 beta" becomes "1.2+beta"; the other methods here insert
	 * path values without encoding.
	 */
	public static synchronized int sendVersionToServer(Context context,
			RequestCallback callback, QugoUser user) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		applyAuthHeaders(httpClient, user.getUser_id(), user.getUser_passwd(), 
					context);
			String version = QugoApplication.getAppVersionName(context);
			if(DEBUG)Log.v("HttpClient", "sendVersionToServer version = " +version);
			String urlPath = "mobi_auth/user/" + URLEncoder.encode(user.getUser_sub_topic()) + "/cv/" + URLEncoder.encode(version);
			if(DEBUG)Log.v("HttpClient", "sendVersionToServer urlPath = " +urlPath);
			httpClient.put(context, buildUrl(urlPath), null,
					new SendVersionHandler(token_get, callback));
		
		return token_get;
	}

	/**
	 * Downloads a voice file by source name into the temp file from getAnimationAudioFile. The
	 * request carries audio/m4a as its content type and has no body.
	 */
	public static synchronized int downloadAnimationAudio(Context context,
			RequestCallback callback, QugoUser user, String source) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationAudioFile token = " +token_get +" fileName = " +source);
		File file = getAnimationAudioFile(context, source);
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationAudioFile file path = " +file.getAbsolutePath());
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath ="mobi_auth/media/download/voice/" +source;
		
		if(DEBUG)Log.v("HttpClient", " : downloadAnimationAudioFile urlPath = " +urlPath);
		httpClient.get(context, buildUrl(urlPath), null,"audio/m4a",
				new DownloadAnimationAudioHandler(token_get,
						user.getCustomized_avatar_category(), source, file, callback, source));
		return token_get;
	}
	/**
	 * Posts an empty text/plain request that makes a member an admin of the group. Returns -100
	 * when offline, otherwise the id, which is also handed to the handler a second time.
	 */
	public static synchronized int makeGroupMemberAdmin(Context context,
			RequestCallback callback, QugoUser user, String group_topic, String member_pub_topic) {
		
		if(!isOnline(context)){
			return -100;
		}
		
		if(verbose)Log.v("HttpClient", " : makeGroupMemberAdmin group_topic = " +group_topic);
		
		int token_get = nextToken();
		
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		
		String urlPath = "mobi_auth/group/" + group_topic + "/admin/" + member_pub_topic;
		if(verbose)Log.v("HttpClient", " : makeGroupMemberAdmin group_topic = " +urlPath);
		
		httpClient.post(context, buildUrl(urlPath), null,"text/plain", 
				new MakeGroupMemberAdminHandler(token_get, group_topic, 
						member_pub_topic, callback, token_get));
		return token_get;
		
	}
	
	/**
	 * Asks for a one-time code by SMS, without auth. The resend field is added only when resend is
	 * true, so a first request does not carry the field at all. An empty or null number returns -1
	 * after an id has been used up.
	 */
	public static synchronized int requestOtp(Context context, RequestCallback callback,
			 String mobileNo, boolean resend){
		int token_TFA_get = -100;
		
		if(!isOnline(context)){
			token_TFA_get = -100;
			return token_TFA_get;
		}
		
		token_TFA_get = nextToken();
		
    	if(mobileNo != null && !mobileNo.isEmpty()){
    		RequestParams requestParams = new RequestParams();
			requestParams.put(ApiClient.phoneKey, mobileNo);
			if(resend)
			requestParams.put(ApiClient.resendKey, resend);
			httpClient.addHeader("X-MOBI-CLIENT-VERSION" , "" +QugoApplication.getAppVersionName(context));
			httpClient.post(context,
					buildUrl("mobi_auth/otp"), requestParams,
					new SendPhoneNumberSmsHandler(token_TFA_get, callback));
    	}
    	else 
    		 token_TFA_get = -1;
    	
    	return token_TFA_get;
	}

	/**
	 * Returns the value of the first header named "x-mobi-last-seen" (header names match in any
	 * case). Returns -1 when no such header is present. A non-numeric value makes
	 * Long.parseLong throw NumberFormatException, and a null array throws NullPointerException.
	 */
	static synchronized long parseLastSeen(Header[] headers) {
		long receivedLastSeenTime = -1;
		for(Header header: headers){
			if (DEBUG)
				Log.v("HttpClient", " header = " + header.getName()							
							+ " value = " + header.getValue());
			if(header.getName().equalsIgnoreCase("x-mobi-last-seen")){
				receivedLastSeenTime = Long.parseLong(header.getValue());
				break;
			}
		}
		return receivedLastSeenTime;
	}
	
	/**
	 * Caches one helper for the last context seen. Example: the first call with context A fetches
	 * the helper for A; a later call with A reuses it; a call with B replaces both the context and
	 * the helper. Context equality is by reference, and the method is not synchronized.
	 */
	static QugoDbQueryHelper getDbHelper(Context context,
			QugoDbQueryHelperListener queryHelperListener) {

		if (appContext == null) {
			appContext = context;
		}

		if ((appContext != context)) {
			appContext = context;
			dbHelper = QugoDbQueryHelper.getInstance(appContext);
		}

		if (dbHelper == null) {
			dbHelper = QugoDbQueryHelper.getInstance(appContext);
		}

		return dbHelper;
	}

	public static String getHostAddress(){
		return host;
	}

	/**
	 * The tag this client logs under.
	 */
	public static String getTag(){
		return "HttpClient";
	}

	/**
	 * True while a video download of the url is in flight: from downloadVideo until the request
	 * finishes.
	 */
	public static synchronized boolean isDownloading(String url){
		return url != null && downloadingUrls.contains(url);
	}
	
	/**
	 * Takes the token off canceledTokens, so that its download handler reports and stores again.
	 */
	public static synchronized void startDownload(int token){
		canceledTokens.remove(String.valueOf(token));
	}

	/**
	 * String form of cancelRequest. The string is recorded and used as the cancel tag exactly as
	 * given.
	 */
	public static synchronized void cancelRequestByToken(String tokenString){
		if(DEBUG)Log.v("HttpClient", " : cancelHttpRequest string token = " +tokenString);
		
		canceledTokens.add(tokenString);
		
		httpClient.cancelRequestsByTAG(tokenString, true);
	}
	
	/**
	 * Shows the shared indeterminate dialog when flag is true and none exists, and dismisses it
	 * when flag is false. Because it builds and shows a dialog, it must be called on the UI
	 * thread. setCancelable(true) lets the user dismiss it with the back key.
	 */
	static void showProgressDialog(boolean flag, Context context){
		if(flag && progressDialog == null){
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(context.getResources().getString(R.string.dialog_processing));
			progressDialog.setMessage(context.getResources().getString(R.string.dialog_wait));
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		else if(!flag && progressDialog != null){
			progressDialog.dismiss();
		}
	}

	/**
	 * True only when an active network exists and is both available and connected. A missing
	 * connectivity service, no active network, or an exception while querying all give false.
	 */
	public static boolean isOnline(final Context ctx) {
		boolean isConnected = false;
		if(DEBUG)Log.v("HttpClient", "isOnline ... ");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
			try {
				NetworkInfo cip = cm.getActiveNetworkInfo();
				if(cip!=null){
					isConnected = cip.isAvailable() && cip.isConnected();
				}
				else isConnected = false;				
			}
			catch(Exception e)
			{
				if(DEBUG)e.printStackTrace();
			}
			
		}
		else isConnected = false;

	
	    if(DEBUG)Log.v("HttpClient", "isOnline:"+isConnected);
		return isConnected;
	}

	/**
	 * Fetches the user's referral code with an authenticated GET on the refcode path. The result
	 * goes through SearchContactByPhoneHandler as named.
	 */
	public static synchronized int fetchReferralCode(Context context,
			final RequestCallback result_handler, QugoUser user) {
		int token_TFA_get = -100;
		
		if(!isOnline(context)){
			token_TFA_get = -100;
			return token_TFA_get;
		}
		
		token_TFA_get = nextToken();
		
		String urlPath = "mobi_auth/user/" + user.getUser_sub_topic() + "/refcode";
		if(DEBUG)Log.d("HttpClient", "searchContactByPhone urlPath:"+urlPath);
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		httpClient.get(context, buildUrl(urlPath),
				new SearchContactByPhoneHandler(token_TFA_get, result_handler));
		return token_TFA_get;

	}

	/**
	 * Posts an empty body to the user's campaign path for the given key, authenticated, with
	 * ClearOnlineStatusHandler handling the reply.
	 */
	public static synchronized int requestCampaign(Context context,
			final RequestCallback result_handler, QugoUser user, String campaign_key) {
		int token_TFA_get = -100;
		
		if(!isOnline(context)){
			token_TFA_get = -100;
			return token_TFA_get;
		}
		
		token_TFA_get = nextToken();

		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/user/" + user.getUser_sub_topic() + "/campaign/" + campaign_key;
		httpClient.post(context, buildUrl(urlPath), null ,
					new ClearOnlineStatusHandler(token_TFA_get, result_handler));
		return token_TFA_get;

	}

	/**
	 * Builds the HTTPS socket factory from a trust store bundled in the app assets, unlocked with
	 * a key from MqttMessagingClient. With a null key the store is left unloaded. Strict hostname
	 * checking requires the certificate name to match the host. Any failure becomes an
	 * AssertionError.
	 */
	private static SSLSocketFactory createSslFactory(Context context) {
		try {

			KeyStore localTrustStore = KeyStore.getInstance("UBER","BC");

			InputStream in = context.getAssets().open("ts.ks");

			try {
				String trust_pass_input = MqttMessagingClient.getKey(
						"idn");
				if (trust_pass_input != null) {
					localTrustStore.load(in, trust_pass_input.toCharArray());
				}

				if (DEBUG) {
					Enumeration<String> aliases = localTrustStore.aliases();
					while (aliases.hasMoreElements()) {
						String alias = aliases.nextElement();
						Log.d("HttpClient", "alias name: " + alias);
						Log.d("HttpClient", localTrustStore.getCertificate(alias).toString());
					}
				}
			} finally {
				// The finally block closes the asset stream whether or not the load succeeds.
				in.close();
			}

			SSLSocketFactory socketFactory = new SSLSocketFactory(
					localTrustStore);
			socketFactory
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			return socketFactory;

		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A null id counts as not cancelled. Matching is by exact string, so it must use the decimal
	 * form that cancelRequest stores.
	 */
	public static boolean isRequestCanceled(String tokenString) {
			return tokenString == null ? false : canceledTokens.contains(tokenString);
	}

	/**
	 * Asks the server to subscribe the user to automatic channels with an empty PUT. The id is
	 * passed to the handler twice.
	 */
	public static synchronized int subscribeAutoChannels(Context context,
			RequestCallback callbackHolder, QugoUser user) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
        token_get = nextToken();
        applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
        String urlPath = "mobi_auth/channels/subscribe";
        if(DEBUG)Log.v("HttpClient", "downloadAutoSubscribedChannels urlPath = " +urlPath);
        httpClient.put(context, buildUrl(urlPath), null , new AutoSubscribedChannelsHandler(token_get, context, callbackHolder, token_get));

        return token_get;

	}
	/**
	 * Subscribes to one channel with an empty JSON PUT. The topic goes into the path unencoded and
	 * is also given to the handler.
	 */
	public static synchronized int subscribeChannel(Context context,
			RequestCallback callbackHolder, QugoUser user,
			String target_channel_topic) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		if(DEBUG)Log.v("HttpClient", " : channelSubscribe topic = " +target_channel_topic);
        token_get = nextToken();
        applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
        String urlPath = "mobi_auth/channels/"+target_channel_topic+"/subscribe";
        httpClient.put(context, buildUrl(urlPath), null ,"application/json", new ChannelSubscribeHandler(
    		   token_get, 0, target_channel_topic, 
    		   callbackHolder, context));

        return token_get;

	}
	/**
	 * Plain concatenation with no separator. Example: "mobi_auth/otp" becomes baseUrl followed by
	 * mobi_auth/otp, so paths must not start with a slash.
	 */
	private static String buildUrl(String urlPath){
		String urlHit = baseUrl+urlPath;
		return urlHit;
	}
	/**
	 * Installs one factory on all three clients, so every request, async or blocking, uses the
	 * same trust store.
	 */
	private static void configureSsl(Context context){
		SSLSocketFactory ssl = createSslFactory(context);
		httpClient.setSSLSocketFactory(ssl);
		requestClient.setSSLSocketFactory(ssl);
		mediaClient.setSSLSocketFactory(ssl);
		
	}
	/**
	 * Unsubscribes from one channel with a DELETE on the channel's unsubscribe path.
	 */
	public static synchronized int unsubscribeChannel(Context context,
			RequestCallback callbackHolder, QugoUser user,
			String target_channel_topic) {
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		if(DEBUG)Log.v("HttpClient", " : channelUnsubscribe topic = " +target_channel_topic);
        token_get = nextToken();
        applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
        String urlPath = "mobi_auth/channels/"+target_channel_topic+"/unsubscribe";
        
        httpClient.delete(context, buildUrl(urlPath), new ChannelUnsubscribeHandler(
    		   token_get, 0, target_channel_topic, context, callbackHolder));

        return token_get;

	}	
	private static void setHost(String host){
		if(DEBUG)Log.d("HttpClient", "Hostadress :"+host);
		ApiClient.host = host;
	}
	/**
	 * Searches channels by the given string. The previous If-None-Match is always cleared and set
	 * again only when the user's channel update time is positive; for example, time 1500 sends
	 * "1500". The handler receives the current time at the moment of the request.
	 */
	public static synchronized int searchChannels(Context context, RequestCallback callbackHolder,
			QugoUser user, String search_string) {
		
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		token_get = nextToken();
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/channels/" + search_string;
		httpClient.removeHeader("If-None-Match");
		long last_updated_time = user.getUser_channel_updated_time();
		String localTime = "";
		if(DEBUG)Log.v("HttpClient", "channelSearch last_updated_time = " +last_updated_time);
		 if(last_updated_time > 0){
			 localTime = last_updated_time +"";
			 httpClient.addHeader("If-None-Match", localTime);
		 }
		
		 httpClient.get(context, buildUrl(urlPath), null,"application/json" , new ChannelSearchHandler(
    		   token_get,System.currentTimeMillis(), callbackHolder, context));
        return token_get;
	}
	/**
	 * The value must include its leading colon, for example ":443", because it is appended
	 * directly to the host.
	 */
	private static void setHostPort(String host_port){
		if(DEBUG)Log.d("HttpClient", "HOST_PORT :"+host_port);
		ApiClient.hostPort = host_port;
	}
	/**
	 * Sends an empty text/plain PUT for a video URL, authenticated. The URL is also passed to the
	 * handler.
	 */
	public static synchronized int touchVideoUrl(Context context, RequestCallback callbackHolder, QugoUser user, String url){
		int token_get = -100;
		
		if(!isOnline(context)){
			token_get = -100;
			return token_get;
		}
		
		if(DEBUG)Log.v("HttpClient", " : touchVideoUrl url = " +url);
		token_get = nextToken();
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		String urlPath = "mobi_auth/media/video/" + url;
		httpClient.put(context, buildUrl(urlPath), null,"text/plain" , new TouchVideoUrlHandler(
    		   token_get,callbackHolder, url));
        return token_get;
		
	}
	/**
	 * Posts an empty request to the install statistics path. The referrer code fills the user
	 * segment of the path. Returns -100 when offline, otherwise the id, which is given to the
	 * handler twice.
	 */
	public static synchronized int requestDownloadStatistics(Context context,
			RequestCallback callback, QugoUser user,String referrer_code) {
		
		if(!isOnline(context)){
			return -100;
		}
		
		if(DEBUG)Log.v("HttpClient", " : requestDownloadStatistics referrer_code = " +referrer_code);
		int token_get = nextToken();
		applyAuthHeaders(httpClient, user.getUser_id(), 
				user.getUser_passwd(), context);
		
		String urlPath = "mobi_auth/user/"+ referrer_code + "/installstats";
		if(DEBUG)Log.v("HttpClient", " : requestDownloadStatistics group_topic = " +urlPath);
		
		httpClient.post(context, buildUrl(urlPath), null,"text/plain", 
				new DownloadStatisticsHandler(token_get, referrer_code, 
						callback, token_get));
		return token_get;
	}

	private static void updateBaseUrl(){
		baseUrl = "https://" + host + hostPort +"/";
	}

	// Wraps back to 1 before reaching Integer.MAX_VALUE
	private static synchronized int nextToken() {
		// The counter starts at 0, so the first id is 1. Ids are never zero or negative, which
		// keeps them apart from the negative error codes. The increment and check happen under the
		// class lock, so concurrent callers never get the same value.
		tokenCounter++;
		if (tokenCounter == Integer.MAX_VALUE) {
			tokenCounter = 1;
		}
		return tokenCounter;
	}
}
