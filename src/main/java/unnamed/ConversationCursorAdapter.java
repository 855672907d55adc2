/*
 * Backs the conversation list with a CursorAdapter whose rows come from a conversation cursor,
 * with date headers placed between them, so list positions and cursor rows differ. Header
 * positions come from a scan of the cursor into sectionHeaders. getCount, getItemViewType, getItem
 * and getView map list positions back to cursor rows through getSectionForPosition. For each row,
 * bindView fills a ConversationViewHolder from the cursor, then updateViewWithData picks a
 * renderer from the content of the message segment: text, animation, voice, image, video or
 * contact. Click, touch and long-click handling, transfer states keyed by conversation id, and the
 * avatar and voice player callbacks all work on the holder stored as a view tag.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.common.messages.AttachmentContactDS;
import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.controller.helper.internal.MobiAccessoryInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMeshCustomizationImpl;
import com.welvatix.controller.helper.internal.MobiMessageInterfaceImpl;
import com.welvatix.controller.helper.internal.MobiMessageScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAnimationInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAvatarInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentCallOutInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentInterfaceImpl;
import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.AttachedContactDisplayActivity;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_STATUS_;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.downloadablecontent.DownloadableAnimActivity;
import com.welvatix.qugo.imageview.DisplayDownloadedImageActivity;
import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.qugo.video.VideoViewerActivity;
import com.welvatix.qugo.widget.QugoTextViewBold;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * View types used by this adapter:
 * 0 section header, 1 received message, 2 sent message, 3 group status,
 * 4 received animation, 5 sent animation.
 */
public class ConversationCursorAdapter extends CursorAdapter 
implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AnimationChangeListener, PlaybackListener, AudioPlaybackListener, AnimationCallback{

	/**
	 * Both flags read the same feature toggle. The verbose flag covers rendering and click paths;
	 * the section flag covers header scans and database binding.
	 */
	static final boolean verboseLogging = FeatureFlags.isToggleH();
	static final boolean sectionLogging = FeatureFlags.isToggleH();

	/**
	 * Scale passed to the sticker image loader for every animation thumbnail, for both outgoing
	 * and received rows.
	 */
	private static float avatarScale= .5f;
	/**
	 * Static, so the color strings read from resources are loaded once per process and shared by
	 * every adapter instance; only nextColorIndex belongs to each instance.
	 */
	private static ArrayList<String> groupUserColors= null;

	static String[] sampleAnimationPaths = {
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mobi/liza/sleep.mobiAnim",
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mobi/liza/hi.mobiAnim",
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mobi/liza/angry.mobiAnim"};
	static String[] sampleAnimationFiles = {"sleep.mobiAnim", "hi.mobiAnim", "angry.mobiAnim"};

	/**
	 * A single toast reference, so each new short message cancels the one on screen instead of
	 * queuing behind it.
	 */
	private Toast toast = null;

	/**
	 * Id of the most recent conversation for which section headers were calculated.
	 * Used in {@link #checkAndCalculateSectionHeaders(long, Cursor, boolean)}
	 */
	private int mostRecentConversationId = -1;

	/**
	 * Decodes the stored message bytes on every bind and encodes them again on resend; it is
	 * created with codec id 1 in the constructor and passed to the message helper.
	 */
	private MessageCodec messageParser = null;
	private ConversationMessageUtils animationHelper = null;
	private ConversationListener attachmentListener;
	private StickerImageLoader avatarImageLoader = null;
	/**
	 * Column positions are resolved from the first cursor that reaches
	 * checkAndCalculateSectionHeaders and reused for every later cursor, so swapped cursors need
	 * the same projection.
	 */
	ConversationColumnIndices columnIndexes = null;
	Bitmap placeholderBitmap = null;

	private boolean longPressed = false;

	/**
	 * Held weakly, so the adapter does not keep the activity alive; each use calls get() at that
	 * moment to reach the activity.
	 */
	private WeakReference<ConversationActivity> activityRef=null;

	private ProgressDialog progressDialog =null;

	String userTopic = null;
	private AvatarCustomizer resourceManager=null;

	private ConversationPlayer avatarPlayer;

	private final LayoutInflater inflater;

	/**
	 * @see QugoUser#getUser_avatar_string()
	 */
	String userAvatarString=null;

	int sizeHint=0;
	/**
	 * Chooses the layout state of each row and supplies the thumbnail size. The constructor builds
	 * it once the screen width and both aspect ratios are known.
	 */
	ConversationDisplayProcessor displayProcessor = null;
	private Point screenSize=null;
	private int mWidthOfThumbnail=0,mHeightOfThumbnail=0;
	/**
	 * Starting values only. The constructor replaces both from dimension resources, but the avatar
	 * player has already been created by then with the starting player ratio of 2.0.
	 */
	private float avatarPlayerAspectRatio=2.0f,avatarStickerAspectRatio = .83f;
	private boolean groupChat=false;
	String avatarCategory=null;
	MediaPlayerUtil voicePlayer =null;

	/**
	 * Rescans the headers whenever the registered cursor reports a change. It passes -1 as the
	 * deleted id, so the scan leaves sectionsChanged false and the pending auto-play is kept.
	 */
	private DataSetObserver dataObserver = new DataSetObserver(){
		@Override
		public void onChanged(){
			checkAndCalculateSectionHeaders(-1,getCursor(),false);
		}
	};

	/**
	 * Id of the last cursor row seen by checkAndCalculateSectionHeaders. It is updated on every
	 * call, even when the headers are not rebuilt.
	 */
	private int latestConversationId=0;
	/**
	 * Set by a header scan when a non-negative deleted id was given but that row is not in the new
	 * cursor. swapCursorWithDelete then drops the pending auto-play target.
	 */
	private boolean sectionsChanged=false;
	/**
	 * Display state of a download or upload, keyed by conversation id so it survives view
	 * recycling. An id with no entry reads back as 0, and SHOW_NONE removes the entry.
	 */
	public SparseIntArray downloadStateArray = new SparseIntArray();

	/**
	 * Panel last built for playback. isCurrentMessage compares its message id with a tapped row,
	 * so a second tap on the same row replays it without building it again.
	 */
	private MobiMessageInterface currentPanel=null;

	/**
	 * Conversation that should start playing when its row is next rendered; -1 means none.
	 * Renderers for rows that cannot auto-play clear it when they bind that row.
	 */
	private int conversationIdToPlay=-1;

	/**
	 * Maps a sender topic to its color string. getMemberColor creates and fills it on first use.
	 */
	private Map<String, String> memberColors=null;

	private int nextColorIndex=0;

	/**
	 * Set by onLoadFailed and cleared by onPackStatus and onAnimationLoaded. While it is true, the
	 * animation renderers skip loading sticker thumbnails.
	 */
	boolean playbackFailed=false;
	/**
	 * Ids of selected conversations. Only checked ids are stored, so size() equals the number of
	 * selected rows.
	 */
	private SparseBooleanArray selectedItems;

	/**
	 * Maps the list position of each date header to its label. Keys are inserted in ascending
	 * order, and getSectionForPosition relies on that when it stops at the first key that is not
	 * below a position.
	 */
	LinkedHashMap<Integer,String> sectionHeaders;
	private QugoUser contact;


	/**
	 * The order of steps matters. activityRef is assigned before populateColorsForMembers and the
	 * inflater read the activity. The cursor is scanned for headers only when it holds rows, and
	 * the observer is then registered so later changes trigger a rescan. Thumbnail width and
	 * height come from the display processor and size both the sticker loader and the sticker
	 * views created later.
	 */
	public ConversationCursorAdapter(WeakReference<ConversationActivity> context, Cursor c, int flags, QugoUser contact,List<StringPair> preFetchPanels) throws AvatarCustomizeException {
		super(context.get(), c, flags);
		this.activityRef  = context;
		this.attachmentListener = context.get();
		this.userTopic = null;
		this.contact = contact;
		populateColorsForMembers();
		nextColorIndex=0;
		sectionHeaders = new LinkedHashMap<>();
		inflater = LayoutInflater.from(activityRef.get());
		messageParser = CodecFactory.create(1);
		if( c != null ){
			// Headers are computed here when c holds rows. Otherwise they are built on the
			// first change of c or the first swapCursorWithDelete.
			if( c.getCount() > 0 )
				checkAndCalculateSectionHeaders(-1,c,false);
			c.registerDataSetObserver(dataObserver);
		}
		
		animationHelper = new ConversationMessageUtils(messageParser);
		resourceManager = AvatarCustomizers.getService(activityRef.get());
		avatarPlayer = new ConversationPlayer(activityRef.get(),this,this,avatarPlayerAspectRatio);

		userAvatarString = contact.getUser_avatar_string();
		if(verboseLogging)Log.v("ConversationCursorAdapter", " customizedAvtarrUser = " + userAvatarString);
		// The avatar string is trimmed and hashed, and the decimal text of the hash becomes the
		// avatar id given to updateAnimationFrame. onLoadFailed builds the same id the same way.
		// Example: a trimmed string whose hashCode is -12345 becomes the id "-12345".
		int avatarIdValue = userAvatarString.trim().hashCode();
		
		resourceManager.updateAnimationFrame(contact.getCustomized_avatar_category(),avatarIdValue+"",
				R.drawable.keypad_deafult_rect_drawable,R.drawable.keypad_deafult_rect_drawable);


		if(verboseLogging)Log.v("ConversationCursorAdapter", " displayProcessor = " + displayProcessor);

		avatarCategory = "0";
		DisplayMetrics dm = new DisplayMetrics();
		activityRef.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenSize = new Point(dm.widthPixels,dm.heightPixels);
		TypedValue playerAspectRatio = new TypedValue();
		// The resource holds a unitless ratio, so it is read through TypedValue.getFloat rather
		// than as a pixel dimension.
		context.get().getResources().getValue(R.dimen.avatar_player_area_aspect_ratio, playerAspectRatio, true);
		avatarPlayerAspectRatio = playerAspectRatio.getFloat();

		TypedValue stickerAspectRatio = new TypedValue();
		context.get().getResources().getValue(R.dimen.avatar_sticker_aspect_ratio, stickerAspectRatio, true);
		avatarStickerAspectRatio = stickerAspectRatio.getFloat();

		// The processor is chosen from the user's sub topic and sized from the screen width and
		// both aspect ratios. Its count and state values then become the thumbnail height and
		// width.
		displayProcessor = ConversationDisplayProcessorFactory.createProcessor(contact.getUser_sub_topic(), this.activityRef.get(), screenSize.x, avatarPlayerAspectRatio, avatarStickerAspectRatio);
		mHeightOfThumbnail = displayProcessor.getCount();
		mWidthOfThumbnail = displayProcessor.getState();
		if(verboseLogging)Log.v("ConversationCursorAdapter", " mWidthOfThumbnail = " + mWidthOfThumbnail + " mHeightOfThumbnail:"+mHeightOfThumbnail);

		// selectedItems has no initializer, so on a new instance this branch always creates the
		// array.
		if( this.selectedItems == null )
			this.selectedItems = new SparseBooleanArray();
		avatarImageLoader = StickerImageLoader.create(activityRef.get(),mWidthOfThumbnail,mHeightOfThumbnail);

	}

	/**
	 * Group variant. groupChat is set only after the main constructor returns, so the first header
	 * scan and all setup run as in a one-to-one chat; preFetchPanels is passed as null.
	 */
	public ConversationCursorAdapter(WeakReference<ConversationActivity> context, Cursor c, int flags, QugoUser contact,boolean groupChat) throws AvatarCustomizeException {
		this(context, c, flags, contact, null);
		this.groupChat  = groupChat;

	}

	/**
	 * Gives each sender topic a stable color. The first lookup for a topic takes the next color in
	 * the rotation and stores it; later lookups return the stored color. Example with three
	 * colors: topics a, b, c and d get colors 0, 1, 2 and 0, and a later lookup for b returns
	 * color 1 again. A null topic is stored and colored like any other key.
	 */
	private String getMemberColor(String member_topic) {
		String color = null;
		if(memberColors==null)
			memberColors = new HashMap<>();
		color = memberColors.get(member_topic);
		if(verboseLogging)Log.v("ConversationCursorAdapter", "member_topic = " + member_topic + " color = "+color );
		if( color == null ){
			color = getNextColor();
			memberColors.put(member_topic, color);
		}
		return color;

	}

	/**
	 * Create a view holder instance for the given view type, and set the appropriate views on the List view item layout to the view holder
	 * @param view
	 * @param view_type
	 * @return
	 */
	private ConversationViewHolder createViewHolder(View view,int view_type) {
		// Only views that exist in the layout of the type are looked up. Types 1 and 2 get the
		// attachment, retry, spinner, download and contact views; types 4 and 5 get the animation
		// covers, sticker and sound icon. Three views are looked up after the switch for every
		// type.
		ConversationViewHolder holder = new ConversationViewHolder();
		switch (view_type) {
		case 1 :
		case 2 :

			holder.soundImageView = (ImageView)view.findViewById(R.id.conversation_attached_image_view);
			holder.attachmentSizeView = (TextView)view.findViewById(R.id.conversation_video_size);
			holder.attachmentDurationView = (TextView)view.findViewById(R.id.conversation_video_duration);
			holder.videoPlayView = (ImageView)view.findViewById(R.id.video_play);
			holder.voiceImageView = (ImageView)view.findViewById(R.id.conversation_retry_progresbar);
			holder.progressBar = (ProgressBar)view.findViewById(R.id.conversation_busy_spinner);
			holder.videoThumbView = (ImageView)view.findViewById(R.id.conversation_download_imgView);
			holder.contentLayout = (RelativeLayout)view.findViewById(R.id.conversation_attached_contact_parent);

			break;
		case 4 :
		case 5 :
			holder.stickerImageView  = (ImageView) view.findViewById(R.id.conversation_animation_download_cover);
			holder.contactImageView = (ImageView) view.findViewById(R.id.conversation_animation_retry_cover);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.conversation_animation_busy_spinner);
			holder.attachedImageView = (ImageView)view.findViewById(R.id.conversation_avatar_sticker);
			holder.soundIcon = (ImageView)view.findViewById(R.id.conversation_sound);

			// The sticker view is given the thumbnail width and height from the display processor
			// in place of the layout's own size.
			RelativeLayout.LayoutParams thumbnailSize = new RelativeLayout.LayoutParams(mWidthOfThumbnail, mHeightOfThumbnail);
			holder.attachedImageView.setLayoutParams(thumbnailSize);
			setupAnimationClickListeners(holder);
			break;

		default:
			break;
		}
		holder.messageTextView = (TextView)view.findViewById(R.id.conversation_name);
		holder.textView = (QugoTextViewBold)view.findViewById(R.id.conversation_msg_text_view);
		holder.animationImageView = (ImageView)view.findViewById(R.id.conversation_timer_text_view);
		holder.viewType=view_type;		
		return holder;
	}



	/**
	 * Identify the type of message that needs to be displayed based on the contents of the segment and blob
	 * @param segment
	 * @param blob
	 * @return
	 */
	private ConversationDisplayState getConversationState(Segment segment, Blob blob) {
		// A blob with a MIME type decides first, by exact string match; a type outside the four
		// known strings leaves the state null. With no blob or no type, an animation id gives
		// TEXT_ANIMATION or ONLY_ANIMATION, depending on whether the decrypted text is non-empty;
		// otherwise the state is ONLY_TEXT. A null result makes updateViewWithData show the
		// version mismatch message and makes isPlainMessage treat the row as plain.
		ConversationDisplayState mState = null;
		String animationId = segment.getAnimationID();
		String text_message = EncryptionUtils.decrypt(segment.getText());	
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getConversationState animationId =  " + animationId);
		String media_type = blob != null ? blob.getMimeType() : null;

		if(blob != null && media_type != null){
			if (media_type.equals("Voice"))  
				mState = ConversationDisplayState.ANIM_VOICE_ATTACHMENT;

			if (media_type.equals("Contact Attachment")) 
				mState = ConversationDisplayState.CONTACT_ATTACHMENT;			


			if (media_type.equals("Image Attachment")) 
				mState = ConversationDisplayState.IMAGE_ATTACHMENT;			


			if (media_type.equals("Video")) 
				mState = ConversationDisplayState.VIDEO_ATTACHMENT;

		} else {
			if (animationId != null ) {			

				if(text_message != null && !text_message.isEmpty())
					mState = ConversationDisplayState.TEXT_ANIMATION;			
				else 
					mState = ConversationDisplayState.ONLY_ANIMATION;
			} else {
				mState = ConversationDisplayState.ONLY_TEXT;
			}
		}
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getConversationState state =  " + mState);

		return mState;
	}
	
	/**
	 * Check state of cursor and see if the section header calculation needs to be done. If it needs to be done
	 * compute the headers again.
	 * @param c
	 */
	void checkAndCalculateSectionHeaders(long deletedConversationId, final Cursor c, boolean force) {		
		if(sectionLogging)Log.v("ConversationCursorAdapter", " checkAndcalculateSectionHeaders ...Cursor = " + c);
		if( c != null ) {
			c.moveToLast(); // And we assume that the most recent conversation would be loaded in the db

			if(sectionLogging)Log.v("ConversationCursorAdapter", " checkAndcalculateSectionHeaders ...cursor count = " + c.getCount());
			
			// Column indexes are resolved from whichever cursor first arrives here and then kept
			// for the life of the adapter.
			if( columnIndexes == null ) 
				columnIndexes = new ConversationColumnIndices(c);

			// The id of the last row is the signal for a change. Headers are rebuilt when it
			// differs from the last scanned id, when a positive deleted id is given, or when force
			// is set. Example: a new message moves the last id from 41 to 42 and triggers a
			// rescan; a status change on an older row keeps 42 and does not.
			final int id = c.getInt(columnIndexes.idIndex);
			latestConversationId = id;
			
			if(sectionLogging)Log.v("ConversationCursorAdapter", "checkAndcalculateSectionHeaders  cursor count  = " + c.getCount());
			if(sectionLogging)Log.v("ConversationCursorAdapter", "checkAndcalculateSectionHeaders  conversationId = " + id);
			if(sectionLogging)Log.v("ConversationCursorAdapter", "checkAndcalculateSectionHeaders  mostRecentConversationId = " + mostRecentConversationId);
			if( id != mostRecentConversationId ||  deletedConversationId > 0 || force) {
				mostRecentConversationId = id;
				updateSectionHeaders(c, deletedConversationId);
			} 
		}
	}

	/**
	 * Scan the cursor of conversations to find the different sections. Each section is identified by date. Each conversation
	 * has a timestamp, and the section headers are updated accordingly
	 * @param c
	 */
	private void updateSectionHeaders(Cursor c, long deletedConversationId) {
		// Move cursor to ensure we scan from start of result set
		c.moveToPosition(-1);
		// Reset section headers
		sectionHeaders.clear();
		// Set last displayed section
		String lastSection = "";
		// Position in list view
		int index = 0;
		// Each row's formatted timestamp is compared with the previous row's, and a new label
		// starts a header. The header key is the row index plus the number of headers already
		// placed, which is the list position the header takes. Example: labels A, A and B give
		// keys 0 and 3, so the list reads header A, row 0, row 1, header B, row 2.
		long previousTimestamp=0;
		boolean deletopConversationFound=false;
		int duplicateRows=0;
		// lastSection starts empty, so the first row always gets a header, and position 0 of a
		// non-empty list is always a header.
		while( c.moveToNext() ) {
			final long conversationTime = c.getLong(columnIndexes.timeIndex);
			final int conversationId = c.getInt(columnIndexes.idIndex);

			if(deletedConversationId>0&&(deletedConversationId==conversationId)){
				if(sectionLogging)Log.v("ConversationCursorAdapter", " deletedConversationId == conversationId ");
				deletopConversationFound=true;
			}
			String currentSection;
			if( ((conversationTime - previousTimestamp)/1000 < 60) ) {
				currentSection = formatTimestamp(conversationTime);
				previousTimestamp=conversationTime;
			} else {
				currentSection = formatTimestamp(conversationTime);
			}

			if(sectionLogging)Log.v("ConversationCursorAdapter", " updateSectionHeaders conversation id = " + conversationId);
			if(sectionLogging)Log.v("ConversationCursorAdapter", " updateSectionHeaders conversation_time = " + conversationTime);
			if(sectionLogging)Log.v("ConversationCursorAdapter", " updateSectionHeaders date  = " + currentSection);

			if( !(lastSection.equals(currentSection)) ) { 
				sectionHeaders.put(index + duplicateRows, currentSection);

				if(verboseLogging)Log.v("ConversationCursorAdapter", "Group " + currentSection + "at position: " + (index+ duplicateRows));
				duplicateRows++;
			} else {				
				if(verboseLogging)Log.v("ConversationCursorAdapter", "conv Id = "+conversationId+" is part of Group "+currentSection + "at position: "+ (index+ duplicateRows));
				currentSection = lastSection;
			}
			index++;
			lastSection = currentSection;
		}

		// sectionsChanged stays false when no deletion was asked for (a negative id) or when the
		// deleted row is still in the cursor. It becomes true for a non-negative id that was not
		// found, and swapCursorWithDelete then cancels the pending auto-play.
		if(deletopConversationFound||deletedConversationId<0){
			sectionsChanged=false;
		} else {
			sectionsChanged=true;
		}
		if(sectionLogging){
			int length = sectionHeaders.size();
			Log.v("ConversationCursorAdapter", "Section Indexer size : "+length);
			for (int key : sectionHeaders.keySet()) {   
				Log.v("ConversationCursorAdapter", "Section Indexer  Key = "+key+" Value  = "+sectionHeaders.get(key));
			}    

		}

	}

	/**
	 * Update the state of the view holder and the various attributes of conversations with information from the cursor
	 * @param c Cursor of conversations from db
	 * @param holder View holder where the information is to be stored
	 */
	private void updateViewHolderWithDbData(Cursor c,ConversationViewHolder holder) {
		// Status is read first because setAttachmentStates and the later checks split outgoing
		// rows (status below 4) from received rows by it.
		holder.conversationStatus=c.getInt(columnIndexes.statusIndex);
		if(sectionLogging)Log.v("ConversationCursorAdapter", " *****************  updateViewHolderWithDbData    **********************/");
		holder.conversationId = c.getInt(columnIndexes.idIndex);
		if(sectionLogging)Log.v("ConversationCursorAdapter", " conversation_id = " + holder.conversationId);
		if(sectionLogging)Log.v("ConversationCursorAdapter", " conversation_status = " + holder.conversationStatus);
		holder.conversationTime = c.getLong(columnIndexes.timeIndex);
		holder.senderPubTopic = c.getString(columnIndexes.senderTopicIndex);
		// In group chats senderName is the contact name column for messages from other members,
		// and null for the user's own messages; see getGroupMemberTopic.
		if(groupChat){
			String senderName = getGroupMemberTopic(c);
			holder.senderName = senderName;
		}
		

		holder.animationPackId = c.getString(columnIndexes.packIdIndex);

		holder.animationUsageState =c.getInt(columnIndexes.animationUsageStateIndex);

		if(sectionLogging)Log.v("ConversationCursorAdapter", "updateViewHolderWithDbData animation_pack_id = " + holder.animationPackId);

		if(sectionLogging)Log.v("ConversationCursorAdapter", "updateViewHolderWithDbData animation_usage_state = " + holder.animationUsageState);
		// Animation id, media download time and media metadata are looked up by column name on
		// each bind rather than through columnIndexes.
		holder.animationId = c.getString(c.getColumnIndex("conversation_animation_id"));
		if(sectionLogging)Log.v("ConversationCursorAdapter", "updateViewHolderWithDbData  conversation_animation_id = " + holder.animationId);

		if(holder.senderName != null )
			holder.messageTextView.setVisibility(View.VISIBLE);

		holder.downloadedMediaTime = c.getLong(c.getColumnIndex("media_downloaded_time"));

		if(sectionLogging)Log.v("ConversationCursorAdapter", "updateViewHolderWithDbData holder.downloaded_media_time = " + holder.downloadedMediaTime);


		// Attachment display states are derived from conversationStatus and conversationId, so
		// both must be set on the holder before this call.
		setAttachmentStates(holder);
		holder.mediaMetadata = c.getBlob(c.getColumnIndex("media_metadata"));
		byte[] text = c.getBlob(columnIndexes.messageIndex);
		Message message = messageParser.decode(text);
		String version = c.getString(columnIndexes.versionIndex);
		// The version is stored as a string and compared as a float with the app's combined
		// version code. A null version counts as 0, so such a row is never treated as coming from
		// a newer app.
		float dbVersion = version!=null?Float.parseFloat(version):0;
		float currentVersion = QugoApplication.getCombinedVersionCode(activityRef.get().getApplicationContext());

		if(dbVersion > currentVersion ){
			// Message was created by a newer client; show the version mismatch message instead
			QugoAnimation animDownload = resourceManager.getCurrentAnimation();
			// With no current animation the method returns here, before holder.message,
			// contactTopic and the media urls are set.
			if( animDownload == null )
				return;
			// The replacement message is built from the current animation id and rendered under a
			// fixed system pack id instead of the row's own pack.
			message = animationHelper.createVersionMismatchMessage(activityRef.get(), contact, animDownload.get_animation_id());

			holder.animationPackId = "CAT0System";
			holder.animationPackId = "CAT0System";
		}

		holder.message = message;
		List<Segment> segments = holder.message.getContent().getSegments();
		int size = segments.size();

		if(sectionLogging){
			for(int i=0;i<size;i++){
				Segment seg = segments.get(i);
				Log.v("updateViewHolderWithDbData", "Current message"+seg.getText()+"Holder = "+holder);
			}
		}


		holder.contactTopic = c.getString(columnIndexes.conversationTopicIndex);



		// Outgoing rows (status below 4) are not auto-played, so a pending play request for one of
		// them is dropped.
		if(holder.conversationStatus<4&&conversationIdToPlay==holder.conversationId){
			conversationIdToPlay=-1;

		}


		// Both helpers also store the url in the holder. Each returns a url only for its own MIME
		// type, so at most one of the two is set.
		holder.imgUri= getBlobImageUrl(holder);

		holder.videoUri=getBlobVideoUrl(holder);
		if(sectionLogging)Log.v("ConversationCursorAdapter", "updateViewHolderWithDbDataholder.videoUri = " + holder.videoUri);
		
		if(sectionLogging)Log.v("ConversationCursorAdapter", " *****************  updateViewHolderWithDbData    **********************/");
	}
	
	
	/**
	 * For outgoing conversations with a voice url, resend the attachment. For received ones, start the
	 * animation download, checking whether the voice file is already on disk.
	 * 
	 * @param arg0
	 * @param withDescription true if the holder is the tag of arg0 itself, false if it is the tag of its grandparent
	 */
	private void handleDownloadTap(View arg0,ConversationViewHolder holder,boolean withDescription) {
		// Any queued auto-play of conversationIdToPlay is cancelled before the resend or download
		// starts.
		activityRef.get().cancelPlayLastItem(conversationIdToPlay);
		// Outgoing rows resend their attachment when they carry a voice url; other outgoing rows
		// ignore the tap. Received voice animations whose voice file is not on disk request the
		// voice file together with the animation; all other received rows request only the
		// animation.
		if(holder.conversationStatus<4){
			if(holder.voiceUrl!=null){
			    resendAttachment(holder);
			}
		} else {
			if(holder.isVoiceAnimation){			
				if (!resourceManager.fileExists(activityRef.get(), holder.voiceUrl) ) {
					showDownloadProgress(arg0, withDescription);
				} else {
					// Call the method for displaying the normal download view on holder
					showDownloadProgressSimple(arg0, withDescription);
				}
			} else{
				// Call the method for displaying the normal download view on holder
				showDownloadProgressSimple(arg0, withDescription);
			}
		}
	}


	/**
	 * Mark the conversation as downloading and request the animation together with its voice file
	 * @param arg0
	 * @param withDescription
	 */
	private void showDownloadProgress(View arg0,boolean withDescription) {
		// withDescription says where the holder lives: on the tapped view itself, or on the row
		// layout two parent levels up.
		ConversationViewHolder holder= null;
		if(withDescription)
			holder = (ConversationViewHolder) arg0.getTag();
		else {
			final RelativeLayout parent = (RelativeLayout) arg0.getParent().getParent();
			holder = (ConversationViewHolder) parent.getTag();
		}
		// Ignores a repeated tap while the row already shows progress for its voice file or its
		// animation.
		if ( holder.voiceDownloadState == DisplayState.SHOW_PROGRESS.ordinal() 
				|| holder.animDownloadState == DisplayState.SHOW_PROGRESS.ordinal()  )
			return;
		else {
			if(verboseLogging)Log.v("ConversationCursorAdapter", "startDownLoadingAnimation holder.conversation_id = " + holder.conversationId);
			// Progress is recorded by conversation id, so the spinner comes back when the row is
			// bound again after scrolling.
			setDownloadUploadState(holder.conversationId,DisplayState.SHOW_PROGRESS.ordinal());
			if(verboseLogging)Log.v("ConversationCursorAdapter", "startDownLoadingAnimation mAnimDownLoadArray.size = " + downloadStateArray.size());
			final String animation_id = holder.animationId;
			if( attachmentListener!=null ) {
				final int categoryId = animationHelper.getAvatarCategory(holder.message);
				attachmentListener.onTopicUpdateWithText(animation_id, categoryId, holder.conversationId,holder.voiceUrl);
			}
			// startAnimationDownload only records a tracking event with the animation id; the
			// actual request goes through the listener call above.
			startAnimationDownload(animation_id);
		}
	}
	
	/**
	 * Same flow as showDownloadProgress, but it checks only the animation state and calls
	 * onTopicUpdate without a voice url.
	 */
	private void showDownloadProgressSimple(View arg0,boolean withDescription) {
		ConversationViewHolder holder= null;
		if(withDescription)
			holder = (ConversationViewHolder) arg0.getTag();
		else {
			final RelativeLayout parent = (RelativeLayout) arg0.getParent().getParent();
			holder = (ConversationViewHolder) parent.getTag();
		}
		if ( holder.animDownloadState == DisplayState.SHOW_PROGRESS.ordinal() )
			return;
		else {
			if(verboseLogging)Log.v("ConversationCursorAdapter", "startDownLoadingAnimation holder.conversation_id = " + holder.conversationId);
			setDownloadUploadState(holder.conversationId,DisplayState.SHOW_PROGRESS.ordinal());
			if(verboseLogging)Log.v("ConversationCursorAdapter", "startDownLoadingAnimation mAnimDownLoadArray.size = " + downloadStateArray.size());
			final String animation_id = holder.animationId;
			if( attachmentListener!=null ) {
				final int categoryId = animationHelper.getAvatarCategory(holder.message);
				attachmentListener.onTopicUpdate(animation_id, categoryId, holder.conversationId);
			}
			startAnimationDownload(animation_id);
		}
	}




	private void playSegment(ViewGroup parent, PagePosition segmentDirection ) throws AvatarCustomizeException {
		// The category id comes from the first customized avatar, falling back to "0" when the
		// list is empty or its id is null. If currentPanel already belongs to this conversation it
		// is replayed; otherwise a new panel is built from the row, and a null panel plays
		// nothing.
		ConversationViewHolder holder = (ConversationViewHolder)parent.getTag();
		if(verboseLogging)Log.v("ConversationCursorAdapter", " playSegment called holder = " + holder + " segmentToPlay = " + segmentDirection);
		boolean isCurrentConversation = isCurrentMessage(holder.conversationId);
		List<MessageCustomizedAvatar> cAvtars = holder.message.getcAvatars();
		String avatarCategoryId="0";
		if( cAvtars.size() >0 ){
			MessageCustomizedAvatar cAvatar = cAvtars.get(0);
			if( cAvatar.getId() == null  )
				avatarCategoryId = "0";
			else
				avatarCategoryId = cAvatar.getId();
		}

		if(isCurrentConversation) { 
			avatarPlayer.play(parent,currentPanel,avatarCategoryId);
		}else {//! Load the animation and play the required segment
			currentPanel = buildMessageInterfaceFromView(parent);
			if( currentPanel == null )
				return;
			currentPanel.dump();
			avatarPlayer.play(parent,currentPanel,avatarCategoryId);
		}

		// Records a played-animation event for the first animation of the current panel. Despite
		// its name, it does not delete anything.
		clearAnimationFile();
	}

	private void playVoice(String voiceUri, View arg0) {
		// The media player is created on first use and kept until stopVoicePlayer releases it. The
		// adapter is the completion listener and arg0 is the view updated on completion.
		if(voicePlayer==null)
			voicePlayer  = new MediaPlayerUtil(activityRef.get());			
		voicePlayer.playAudio(voiceUri,this,arg0);

	}

	private void openVideoViewer(ConversationViewHolder holder,int url_status) {
		// The local path is rebuilt from the url, the date key of the download time, the url
		// status and the download time itself. These must match the values used when the file was
		// stored.
		String videoPath = resourceManager.buildDownloadPath(activityRef.get(), holder.videoUri, ConvertorUtils.formatDateKey(holder.downloadedMediaTime), url_status, holder.downloadedMediaTime);		
		Intent intent = new Intent(activityRef.get(),VideoViewerActivity.class);
		intent.putExtra("URI_PLAYED", videoPath);
		activityRef.get().startActivity(intent);

	}

	private void launchImageDownload(ConversationViewHolder holder,Blob blob) {
		// The space check uses the blob's width and height; when it fails, only the out-of-memory
		// dialog is shown.
		boolean enough_space = StorageSpaceUtils.hasEnoughExternalSpaceForImage(blob.getWidth(), blob.getHeight());
		if (!enough_space) {
			showMessageDialog(R.string.out_of_memory);
		} else {
			if (verboseLogging)
				Log.v("ConversationCursorAdapter", " launchImageDownload url = "+ blob.getUrl() + " status = "+ holder.conversationStatus);
			// Rows with status above 3 are received, and their image may still need downloading.
			// Sent rows only open a file that should already be on the device.
			int url_status = holder.conversationStatus > 3 ? MEDIA_STATUS_.RECEIVED .ordinal() 
					: MEDIA_STATUS_.SEND.ordinal();
			try{



				if (url_status == MEDIA_STATUS_.SEND.ordinal()) {
					// getMediaStatus returns -1 when the file is not on disk; any other value is
					// passed on as the viewer's url status.
					int fileStatus = MediaStatusHelper.getMediaStatus(resourceManager,holder.imgUri,holder.downloadedMediaTime);					

					if (fileStatus > -1) {
						openImageViewer(holder, blob, fileStatus);					

					} else {

						//File doesn't exist
						if(toast != null ) {
							toast.cancel();
						}
						toast = Toast.makeText(activityRef.get(), R.string.file_missing, Toast.LENGTH_SHORT);		
						toast.show();						
					}
				} else {								
					int fileStatus = MediaStatusHelper.getMediaStatus(resourceManager, holder.imgUri, holder.downloadedMediaTime);
					boolean fullImageExist = fileStatus > -1 ;					
					if (!fullImageExist) {
						setProgressSpinner(holder);
						// The download time is set to now before the request. This time is part of
						// the path that getMediaStatus and the viewer use for this row afterwards.
						holder.downloadedMediaTime = System.currentTimeMillis();
						requestAttachmentDownload(holder,url_status);
					} else {
						if (verboseLogging)
							Log.v("ConversationCursorAdapter", " launchImageDownload holder.conversation_id = "
									+ holder.conversationId + " status = " + url_status);
						openImageViewer(holder, blob, url_status);

					}

				}	
			}catch(AvatarCustomizeException ex){
				// Error code 1 reports a missing file. Code 8 reports unavailable storage and also
				// closes the activity. Other codes are ignored.
				if(1 == ex.getErrorCode() ){
					activityRef.get().showToastMessage(R.string.file_missing,Toast.LENGTH_SHORT);
				}else if (8 == ex.getErrorCode()){
					activityRef.get().showToastMessage(R.string.error_sd_card_not_mounted,Toast.LENGTH_SHORT);
					activityRef.get().finish();
				}
			}

		}

	}

	private void openImageViewer(ConversationViewHolder holder,Blob blob,int url_status) {
		// A negative status means there is no local file, so nothing opens. Group chats also pass
		// the sender's public topic when it is known.
		if (url_status >= 0) {
			Intent i = new Intent(activityRef.get(),DisplayDownloadedImageActivity.class);
			i.putExtra("IMAGE_NAME_URL", blob.getUrl());
			i.putExtra("CONTACT_TOPIC", holder.contactTopic);
			if(groupChat){
				if( holder.senderPubTopic !=null )
					i.putExtra("GROUP_CONTACT_MEMBER_PUB_TOPIC", holder.senderPubTopic);
			}
			i.putExtra("CONVERSATION_ID",holder.conversationId);
			i.putExtra("URL_STATUS", url_status);
			i.putExtra("DOWNLOADED_TIME", holder.downloadedMediaTime);
			activityRef.get().startActivity(i);
		}
	}

	private void doContactAttachment(ConversationViewHolder holder,Blob blob, ConversationDisplayState state) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " doContactAttachment holder =  " + holder);
		// Contacts use the attachment layout state. On animation layouts (types 4 and 5) the
		// sticker is made unclickable, so a tap there does not start playback. Contact rows never
		// auto-play, so a pending play request for this row is dropped.
		displayProcessor.showMessageWithState(holder,state);
		if( holder.viewType == 4 
				|| holder.viewType== 5 ) {
			holder.attachedImageView.setClickable(false);
		}

		setupContactClickListeners(holder);
		updateContactAttachmentOnView(holder,blob.getThumbnail());
		if(conversationIdToPlay==holder.conversationId){
			conversationIdToPlay=-1;

		}
	}

	/**
	 * Render an avatar animation together with its text callout
	 * @param holder
	 * @param segment
	 */
	private void doTextAnimation(ConversationViewHolder holder,Segment segment) {
		// If this row is the pending auto-play target, its callout is hidden and a play request is
		// posted when there is a pack id; conversationIdToPlay stays set. Otherwise, a row left
		// hidden by an earlier play switches to TEXT_VISIBLE, and any other row gets
		// TEXT_ANIMATION.
		if(verboseLogging)Log.v("ConversationCursorAdapter", " doTextAnimation holder =  " + holder);
		String customizedAvatar = animationHelper.getAvatarInfoString(holder.message);
		String animationId = segment.getAnimationID();
		final int categoryId = animationHelper.getAvatarCategory(holder.message);
		String conversation_text = EncryptionUtils.decrypt(segment.getText());
		if (conversationIdToPlay == holder.conversationId) {
			holder.contentType = ConversationDisplayState.STATE_AVATAR_HOLDERS_TEXT_INVISIBLE;
			displayProcessor.showMessageWithState(holder, holder.contentType);
			updateAnimationTextView(holder, customizedAvatar, animationId, categoryId, conversation_text, null);
			if (verboseLogging)
				Log.d("TAG", "doTextAnimation conversationIdToPlay = " + conversationIdToPlay + " holder.conversation_id = " + holder.conversationId);

			if (verboseLogging)
				Log.v("ConversationCursorAdapter", "updateViewWithData TEXTANIMTAON conversationIdToPlay == holder.conversation_id postMessageToPlayLastItem");
			if (holder.animationPackId != null )
				activityRef.get().postPlayLastItem(holder.conversationId);
			if (verboseLogging)
				Log.d("TAG", "doTextAnimation STATE_AVATAR_HOLDERS_TEXT_INVISIBLE");
		} else {
			if (holder.contentType == ConversationDisplayState.STATE_AVATAR_HOLDERS_TEXT_INVISIBLE) {
				holder.contentType = ConversationDisplayState.STATE_AVATAR_HOLDERS_TEXT_VISIBLE;
				if (verboseLogging)
					Log.d("TAG", "doTextAnimation STATE_AVATAR_HOLDERS_TEXT_VISIBLE");
			} else {
				holder.contentType = ConversationDisplayState.TEXT_ANIMATION;
				if (verboseLogging)
					Log.d("TAG", "doTextAnimation TEXT_ANIMATION");
			}
			displayProcessor.showMessageWithState(holder, holder.contentType);
			updateAnimationTextView(holder, customizedAvatar, animationId, categoryId, conversation_text, null);
		}
	}

	/**
	 * Update the view of a voice animation, with or without text callout
	 * @param holder
	 * @param segment
	 * @param customizedAvatar
	 * @param animationId
	 * @param conversation_text
	 * @param aset
	 */
	private void updateAnimationVoiceView(ConversationViewHolder holder,  Segment segment,
			String customizedAvatar, String animationId, int categoryId, String conversation_text, byte[] aset) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateAnimationVoiceView animationId = " + animationId + " conversationId = " + holder.conversationId);

		// Nothing is drawn without an animation id. A null raw text takes the animation-only path;
		// any other text takes the callout path.
		if( segment.getAnimationID() != null ){
			if( segment.getText() == null ){
				updateAnimationView(holder,customizedAvatar,animationId,categoryId,aset);
			}else  {
				updateAnimationTextView(holder,customizedAvatar,animationId,categoryId,conversation_text,aset);				
			}
		}
	}

	/**
	 * Load a voice animation into the view holder; it is posted for playback only if the voice file exists.
	 * @param holder
	 * @param segment
	 * @param state
	 */
	private void doOnlyAnimationVoiceAttachment(ConversationViewHolder holder,
			Segment segment,ConversationDisplayState state) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " doOnlyAnimationVoiceAttachment holder =  " + holder);
		// Spinner, retry and cover visibility follow the voice download state, using the
		// voice-animation branch of setLayoutParamsForAttachment.
		setLayoutParamsForAttachment(holder,holder.voiceDownloadState,true);

		byte[] aset = segment.getBlob().getThumbnail();
		String customized_avatar = animationHelper.getAvatarInfoString(holder.message);
		String animationId = segment.getAnimationID();
		final int categoryId = animationHelper.getAvatarCategory(holder.message);
		String text = segment.getText();
		String conversation_text = EncryptionUtils.decrypt(text);
		String animationId2=segment.getAnimationID();
		// These two fields drive later taps: isAnimationReady and handleDownloadTap check whether
		// this voice file is already on disk.
		holder.isVoiceAnimation = true;
		holder.voiceUrl = segment.getBlob().getUrl();
		/**
		 * Setting state to respective one when this view render agian.
		 */
		if(conversationIdToPlay==holder.conversationId){

			holder.contentType = ConversationDisplayState.STATE_AVATAR_HOLDERS_TEXT_INVISIBLE;
			displayProcessor.showMessageWithState(holder,holder.contentType);
			updateAnimationVoiceView(holder,segment, customized_avatar,animationId,categoryId,conversation_text,aset);
			// Playback is posted only once the voice file exists. While it is missing,
			// conversationIdToPlay stays set, so a later bind after the download posts it.
			if (holder.animationPackId != null && resourceManager.fileExists(activityRef.get(), holder.voiceUrl ))
				activityRef.get().postPlayLastItem(holder.conversationId);
		}else{

			// contentType changes only when the segment has an animation id; a null raw text gives
			// ONLY_ANIMATION, any other text TEXT_ANIMATION.
			if(animationId2!=null){
				if(text==null)
					holder.contentType =  ConversationDisplayState.ONLY_ANIMATION;
				else
					holder.contentType = ConversationDisplayState.TEXT_ANIMATION;

			}
			displayProcessor.showMessageWithState(holder,holder.contentType);
			updateAnimationVoiceView(holder,segment, customized_avatar,animationId,categoryId,conversation_text,aset);
		}

	}
	/**
	 * Helper method to update a view holder with a given text. Updates the view holder with information
	 * on the text callout, and sender
	 * 
	 * @param holder View Holder where the information is to be stored
	 * @param cAvatar The avatar string
	 * @param animation_id Animation identifier
	 * @param categoryId Category identifier
	 * @param conversation_text Text call out
	 * @param aset
	 */		
	private void updateAnimationTextView(ConversationViewHolder holder,String cAvatar, String animation_id, int categoryId,String conversation_text,byte[] aset) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateAnimationTextView animationId = " + animation_id + " conversationId = " + holder.conversationId + " message = " + conversation_text);

		// Links are added with every Linkify pattern after the text is set, because addLinks works
		// on the text currently in the view.
		holder.textView.setText(conversation_text);

		Linkify.addLinks(holder.textView, Linkify.ALL);

		setupTextClickListeners(holder);

		// Outgoing rows pass true to the loader and received rows pass false; received rows also
		// show the group sender name. Thumbnails are skipped when the row has no pack id or after
		// a playback failure.
		if (holder.conversationStatus < 4) {
			if(verboseLogging)Log.v("ConversationCursorAdapter", " generateAvatarImage convId = "+ holder.conversationId + " customizedAvatar = "+ cAvatar + " animationId = " + animation_id);

			if (holder.animationPackId != null && !playbackFailed)
				avatarImageLoader.loadImageWithDefaults(holder.attachedImageView,cAvatar,animation_id,
						categoryId,avatarScale,holder.conversationId,true,false);
		} else {
			if (holder.senderName != null ) {
				showSenderName(holder);
			}
			if(verboseLogging)Log.v("ConversationCursorAdapter", " generateAvatarImage convId = "+ holder.conversationId + " customizedAvatar = "+ cAvatar + " animationId = " + animation_id);
			if (holder.animationPackId != null && !playbackFailed)
				avatarImageLoader.loadImageWithDefaults(holder.attachedImageView,cAvatar,animation_id,
						categoryId,avatarScale,holder.conversationId,false,false);
		}

	}

	private void updateAnimationView(ConversationViewHolder holder, String cAvatar, String animation_id, int categoryId, byte[] aset) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateAnimationView animationId = " + animation_id + " convId = " + holder.conversationId + " holder.animation_pack_id = " + holder.animationPackId);

		if (avatarImageLoader == null) {
		}
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateAnimationView holder.conversation_status = " + holder.conversationStatus);
		// Same loader calls as updateAnimationTextView, for rows without a callout: true for
		// outgoing, false for received, skipped without a pack id or after a failure.
		if (holder.conversationStatus < 4) {
			if(verboseLogging)Log.v("ConversationCursorAdapter", " updateAnimationView generateAvatarImage convId = "+ holder.conversationId + " customizedAvatar = "+ cAvatar + " animationId = " + animation_id);
			if (holder.animationPackId != null && !playbackFailed)
				avatarImageLoader.loadImageWithDefaults(holder.attachedImageView,cAvatar,animation_id,
						categoryId,avatarScale,holder.conversationId,true,false);
		} else {
			if (holder.senderName != null) {						
				showSenderName(holder);
			}
			if(verboseLogging)Log.v("ConversationCursorAdapter", " generateAvatarImage convId = "+ holder.conversationId + " customizedAvatar = "+ cAvatar + " animationId = " + animation_id);
			if (holder.animationPackId != null && !playbackFailed)
				avatarImageLoader.loadImageWithDefaults(holder.attachedImageView,cAvatar,animation_id,
						categoryId,avatarScale,holder.conversationId,false,false);
		}
	}

	private void updateTextView(ConversationViewHolder holder,String text,byte[] aset) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateTextView conversation_id = " + holder.conversationId);
		// The text is cleared and then appended, so a recycled view never keeps the previous row's
		// text; a null text leaves the view empty.
		holder.textView.setText("");
		if (holder.senderName != null) {
			showSenderName(holder);
		}
		if (text != null) 
			holder.textView.append(text);
		Linkify.addLinks(holder.textView, Linkify.ALL);
		setupTextClickListeners(holder);

	}


	private void setContactAttachmentOnView(ConversationViewHolder holder,byte[] aset) {					
		// aset holds the contact as UTF-8 JSON. If decoding or parsing fails, contact stays null
		// and nothing is shown.
		if (aset != null) {
			String result = null;
			AttachmentContactDS contact = null;
			try {
				result = new String(aset, "UTF-8");				
			} catch (UnsupportedEncodingException e) {
				if (verboseLogging)
					e.printStackTrace();
			}

			if (result != null) {
				contact = ConvertorUtils.fromJson(result);
			}

			if (contact == null) {
				if(sectionLogging)Log.e("ConversationCursorAdapter", "Unable to read contact attachment");

			} else {
				// An invalid contact returns before the contact layout is made visible.
				if(!contact.isValid()) {				
					if(sectionLogging)Log.e("ConversationCursorAdapter", "Invalid contact attached");				
					return;
				}

				holder.contentLayout.setVisibility(View.VISIBLE);
				TextView view = (TextView) holder.contentLayout.findViewById(R.id.conversation_attached_contact_name);
				view.setText(contact.getDisplayName().trim());
				showSenderName(holder);
				ImageView pic = (ImageView) holder.contentLayout.findViewById(R.id.conversation_attached_contact_image);
				Bitmap bitmp = null;
				byte[] picArray = contact.getDisplayPic();

				// Decoding the picture catches OutOfMemoryError; a failed or missing picture falls
				// back to the default contact image.
				if ( picArray != null ) {
					try {
						bitmp = BitmapFactory.decodeByteArray(picArray, 0, picArray.length);
					}catch( OutOfMemoryError e ) {
						if(sectionLogging)e.printStackTrace();
					}
				}

				if ( bitmp != null ) {
					if(sectionLogging)							
						Log.d("ConversationCursorAdapter", "setContactAttachmentOnView displayPic size: w:" + bitmp.getWidth() + " h:" + bitmp.getHeight());
					pic.setImageBitmap(bitmp);
				} else {
					pic.setImageResource(R.drawable.ic_contact_picture_holo_light);
				}

			}

		}						

	}

	private void updateImageAttachmentOnView(ConversationViewHolder holder,byte[] aset,String url) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateImageAttachmentOnView conv id = " + holder.conversationId + " contact attachemt size:" + aset.length);
		// Spinner and retry visibility follow imgState, and the callout shape depends on whether
		// the row is outgoing or received.
		setLayoutParamsForAttachment(holder,holder.imgState,false);
		/**
		 * Setting image thumbnail on the view.
		 */
		int callOutBgRes = getCalloutBackground(holder);
		setAttachmentOnView(holder,aset,url,callOutBgRes);

		if(sectionLogging)if(aset!=null)Log.v("ConversationCursorAdapter","Lenght "+aset.length);		
	}

	/**
	 * Builds the row thumbnail in steps that fall back: a local full file decoded at thumbnail
	 * size, then the embedded thumbnail bytes scaled to a square, then an error drawable, each
	 * masked with the callout shape. If masking yields nothing, the unmasked bitmap is shown. A
	 * null aset leaves the view untouched apart from the sender name. Bitmaps that are not
	 * displayed are recycled at the end.
	 */
	private void setAttachmentOnView(final ConversationViewHolder holder,byte[] aset,String attachedMediaFile,int callOutBgRes) {			
		if (holder.senderName != null) {
			showSenderName(holder);
		}
		if (aset != null) {
			Bitmap maskedBitmap=null,thumbnailToCrop=null,hiResImage = null;
			int calloutRes = callOutBgRes;
			ScalingLogic scalingLogic = ScalingLogic.FIT;
			int calloutFrontColor = activityRef.get().getResources().getColor(R.color.attachment_callout_bg);
			int measuredBitmapSize = activityRef.get().getResources().getDimensionPixelSize(R.dimen.conversation_attach_image_view_width);

			// Runs only with verbose logging and reports the media entry for the logs. A storage
			// error raised here still shows a toast, and code 8 closes the activity.
			if(attachedMediaFile!=null&&verboseLogging){

				try{
					int currentstatus;
					if (holder.conversationStatus > 3) {
						currentstatus = MEDIA_STATUS_.RECEIVED.ordinal();
					}else {
						currentstatus = MEDIA_STATUS_.SEND.ordinal();
					}
					if(verboseLogging)Log.d("ConversationCursorAdapter", "resourceManager.isFileDownloadedOnDisc(url):"+resourceManager.checkEntryFlag(attachedMediaFile, holder.downloadedMediaTime , currentstatus)+" mActivity.get().getConversationListState():"+activityRef.get().getUnreadCount());
				}catch(AvatarCustomizeException e){
					if(1 == e.getErrorCode() ){
						activityRef.get().showToastMessage(R.string.file_missing,Toast.LENGTH_SHORT);
					}else if (8 == e.getErrorCode()){
						activityRef.get().showToastMessage(R.string.error_sd_card_not_mounted,Toast.LENGTH_SHORT);
						activityRef.get().finish();
					}    				
					if(verboseLogging)e.printStackTrace();
				}

			}

			if ( attachedMediaFile != null ) {
				try{
					int mediaStatus = MediaStatusHelper.getMediaStatus(resourceManager,attachedMediaFile,holder.downloadedMediaTime);
					boolean fileExistsOnDisc = mediaStatus > -1 ;	
					// The local file is decoded only when it exists and the activity reports no
					// unread messages; otherwise the embedded thumbnail bytes are used.
					if (fileExistsOnDisc && activityRef.get().getUnreadCount() == 0) {
						thumbnailToCrop = BitmapUtils.decodeSampledFile(resourceManager.buildCacheName(attachedMediaFile,holder.downloadedMediaTime, mediaStatus),
								measuredBitmapSize,measuredBitmapSize,scalingLogic);
						if(thumbnailToCrop!=null){
							maskedBitmap =  BitmapUtils.createMaskedBitmap(thumbnailToCrop,
									activityRef.get(),measuredBitmapSize,measuredBitmapSize,calloutFrontColor,calloutRes,null);
							if(verboseLogging)Log.d("ConversationCursorAdapter", "setAttachementOnView hi-res bitmap decoded to w:" + thumbnailToCrop.getWidth() + " h:" + thumbnailToCrop.getHeight());
						}
					}
				}catch(AvatarCustomizeException e){
					if(1 == e.getErrorCode() ){
						activityRef.get().showToastMessage(R.string.file_missing,Toast.LENGTH_SHORT);
					}else if (8 == e.getErrorCode()){
						activityRef.get().showToastMessage(R.string.error_sd_card_not_mounted,Toast.LENGTH_SHORT);
						activityRef.get().finish();
					}
					if(verboseLogging)e.printStackTrace();
				}

			}

			if (thumbnailToCrop == null) {
				try {
					thumbnailToCrop = BitmapFactory.decodeByteArray(aset, 0,aset.length);
				} catch ( OutOfMemoryError e ) {
					if(sectionLogging)e.printStackTrace();
				}
				if ( thumbnailToCrop != null ) {
					try {
						// Scaled with filtering off to a square whose side is the attach image
						// width, for example 120 by 120 when that dimension is 120 px; the aspect
						// ratio is not kept.
						hiResImage = Bitmap.createScaledBitmap(thumbnailToCrop,measuredBitmapSize, measuredBitmapSize, false);
					}catch( OutOfMemoryError e ) {
						if(sectionLogging)e.printStackTrace();
					}
					if(hiResImage != null )

						maskedBitmap = BitmapUtils.maskWithResource(hiResImage, activityRef.get(),measuredBitmapSize,measuredBitmapSize,calloutRes);
					else 
						maskedBitmap = BitmapUtils.maskWithResource(thumbnailToCrop, activityRef.get(),measuredBitmapSize,measuredBitmapSize,calloutRes);
				}
			}

			if (thumbnailToCrop == null ) {
				try {
					thumbnailToCrop = BitmapFactory.decodeResource(activityRef.get().getResources(), R.drawable.ic_image_error);
				}catch( OutOfMemoryError e ) {
					thumbnailToCrop =null;
					if(sectionLogging)e.printStackTrace();
				}
				if ( thumbnailToCrop != null ) {
					try {
						hiResImage = Bitmap.createScaledBitmap(thumbnailToCrop, measuredBitmapSize, measuredBitmapSize, false);
					}catch( OutOfMemoryError e ) {
						hiResImage = null;
						if(sectionLogging)e.printStackTrace();
					}
					if ( hiResImage != null ) {
						maskedBitmap = BitmapUtils.maskWithResource(hiResImage, activityRef.get(),measuredBitmapSize,measuredBitmapSize,calloutRes);
					} else {
						maskedBitmap = BitmapUtils.maskWithResource(thumbnailToCrop, activityRef.get(),measuredBitmapSize,measuredBitmapSize,calloutRes);
					}

				}
			}

			// If masking produced nothing, the scaled or raw bitmap is shown instead, so the row
			// shows an image whenever any decode succeeded.
			if ( maskedBitmap == null ) {
				if ( hiResImage != null ) {
					maskedBitmap = hiResImage;
				} else if ( thumbnailToCrop != null ) {
					maskedBitmap = thumbnailToCrop;
				}
			}	


			if(verboseLogging)Log.d("ConversationCursorAdapter", " view_attachment_image_background_view  toCropBitmap " + maskedBitmap);
			holder.soundImageView.setImageBitmap(maskedBitmap);

			// Intermediate bitmaps are recycled only when they are not the bitmap now set on the
			// view.
			if ( ( thumbnailToCrop != null ) && ( maskedBitmap != thumbnailToCrop) ) { 
				thumbnailToCrop.recycle();
			}

			if ( ( hiResImage != null ) && ( maskedBitmap != hiResImage) ) { 
				hiResImage.recycle();
			}

		}


	}

	void notifyConversationStateChanged(AnimationResourceHandler animationDownload, int conversationId) {
		// Asks the handler to post a database update for the conversation, using the public topic
		// of the activity's current contact.
		animationDownload.postDbUpdate(conversationId,null,activityRef.get().listLoader.getContact().getContact_pub_topic());		
	}

	private void showConfirmDialog(AnimationResourceHandler downloader,int dialog_type,int conversationId,boolean isDBQuery,boolean isUpdates) {
		// One DownloadDialogClickListener handles both buttons. It receives the handler, the
		// conversation id and the two flags that decide what runs after confirmation.
		AlertDialog.Builder alert = new AlertDialog.Builder(activityRef.get());
		DownloadDialogClickListener clickListener = new DownloadDialogClickListener(this,downloader,conversationId,isDBQuery,isUpdates);

		alert.setMessage(dialog_type).setPositiveButton(R.string.ok, clickListener).setNegativeButton(R.string.cancel, clickListener).show();
	}



	private void startDownloadAnimation(View arg0) {
		// Used for sticker taps when the voice file is missing. The row two levels up carries the
		// holder, and a request already in progress is ignored. The row becomes the auto-play
		// target, so doOnlyAnimationVoiceAttachment posts playback once the file exists.
		final RelativeLayout Sparent = (RelativeLayout) arg0.getParent().getParent();
		ConversationViewHolder holder = (ConversationViewHolder) Sparent.getTag();

		if ( holder.voiceDownloadState == DisplayState.SHOW_PROGRESS.ordinal() )
			return;
		else {
			if(verboseLogging)Log.v("ConversationCursorAdapter", "startDownLoadingAnimation holder.conversation_id = " + holder.conversationId);
			setDownloadUploadState(holder.conversationId,DisplayState.SHOW_PROGRESS.ordinal());
			if(verboseLogging)Log.v("ConversationCursorAdapter", "startDownLoadingAnimation mAnimDownLoadArray.size = " + downloadStateArray.size());
			conversationIdToPlay = holder.conversationId;
			if( attachmentListener!=null ) {
				attachmentListener.onMessageSent(holder.conversationId, holder.voiceUrl);
			}
		}
	}

	private String getGroupMemberTopic(Cursor cur) {
		// Returns the contact name column for messages from other members. It returns null for the
		// user's own messages (same sub topic) and for rows with no sender topic. The result
		// becomes holder.senderName.
		String sender_topic = cur.getString(columnIndexes.senderTopicIndex);
		if(sender_topic!=null&&!(contact.getUser_sub_topic().equals(sender_topic))){
			sender_topic=cur.getString(columnIndexes.contactNameIndex);
		} else {
			sender_topic=null;
		}		
		return sender_topic;
	}



	void showMessageDialog(int resId_message_text) {
		// Not cancelable, so the user must press OK to close it.
		AlertDialog.Builder clipboard_dialog = new AlertDialog.Builder(activityRef.get(),AlertDialog.THEME_HOLO_LIGHT);
		clipboard_dialog.setMessage(resId_message_text).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = clipboard_dialog.create();
		alert.show();

	}

	/**
	 * Inflate the list item layout for the given view type and attach a view holder to it
	 * @param viewType
	 * @return
	 */
	private View createViewBasedOnMessageType(int viewType) {
		View view = null;
		RelativeLayout layout = null;
		// Types 2 and 5 use the left layouts and types 1 and 4 the right ones. Group status rows
		// (type 3) get a plain separator view with no holder, and bindView recognises them by that
		// missing tag.
		if( viewType == 2 ) {
			layout = (RelativeLayout)inflater.inflate(R.layout.conversation_list_item_left,null);
			view = layout;
			if(verboseLogging)Log.d("ConversationCursorAdapter", "createViewBasedOnMessageType  sending ...");
		} else if( viewType == 1 ){
			layout = (RelativeLayout)inflater.inflate(R.layout.conversation_list_item_right,null);
			view=layout;
			if(verboseLogging)Log.d("ConversationCursorAdapter", "createViewBasedOnMessageType  received ...");
		}else if( viewType == 5 ) {
			layout = (RelativeLayout)inflater.inflate(R.layout.conversation_list_item_left_animation,null);
			view = layout;
			if(verboseLogging)Log.d("ConversationCursorAdapter", "createViewBasedOnMessageType  outgoing animation ...");
		} else if( viewType == 4 ) {
			layout = (RelativeLayout)inflater.inflate(R.layout.conversation_list_item_right_animation,null);
			view = layout;
			if(verboseLogging)Log.d("ConversationCursorAdapter", "createViewBasedOnMessageType  incomming animation ...");
		}else if( viewType == 3){
			if(verboseLogging)Log.d("ConversationCursorAdapter","createViewBasedOnMessageType  GROUP DATA VIEW ...");
			view = inflater.inflate(R.layout.conversation_date_separator, null);
			view.setOnClickListener(null);
			return view;
		} 

		ConversationViewHolder holder = createViewHolder(view, viewType);
		// The holder is also set as tag on the clickable children, so onClick can reach it from
		// the child itself or from the row two levels up.
		layout.setTag(holder);

		// The row forwards plain clicks and long clicks to this adapter.
		layout.setOnClickListener(this);
		layout.setOnLongClickListener(this);
		if ( viewType == 4 
				|| viewType == 5 ) {
			holder.attachedImageView.setTag(holder);
		}else if( viewType == 2 
				|| viewType == 1 ) {
			holder.soundImageView.setTag(holder);
			holder.contentLayout.setTag(holder);
		}

		return view;
	}





	private void handleVideoAttachment(ConversationViewHolder holder) {
		try{

			// This status lookup uses the activity's avatar store and the activity itself rather
			// than resourceManager.
			final int fileStatus = MediaStatusHelper.getMediaStatus(activityRef.get().avatarStore,activityRef.get(),holder.videoUri,holder.downloadedMediaTime);					

			boolean fileExistsOnDisc =  fileStatus  > -1;
			// Outgoing rows open the video if it is present, otherwise a file-missing toast is
			// shown. Received rows start a download with a spinner when the file is missing and
			// not already downloading, and open it when present. A missing file that is already
			// downloading ignores the tap.
			if (holder.conversationStatus <= 3) {
				if (!fileExistsOnDisc) {				
					if(toast != null ) {
						toast.cancel();
					}
					toast = Toast.makeText(activityRef.get(), R.string.file_missing, Toast.LENGTH_SHORT);		
					toast.show();					
				} else {
					openVideoViewer(holder,fileStatus);					
				}
			} else {						
				if (!fileExistsOnDisc && !activityRef.get().isConversationDownloading(holder.conversationId)) {
					setProgressSpinner(holder);													
					startDownloadVideoFile(holder);						
				} else if(fileExistsOnDisc) {										
					openVideoViewer(holder,fileStatus);							
				}					
			}				
		
		}catch(AvatarCustomizeException ex){
			if(1 == ex.getErrorCode() ){
				activityRef.get().showToastMessage(R.string.file_missing,Toast.LENGTH_SHORT);
			}else if (8 == ex.getErrorCode()){
				activityRef.get().showToastMessage(R.string.error_sd_card_not_mounted,Toast.LENGTH_SHORT);
				activityRef.get().finish();
			}
			if(verboseLogging)ex.printStackTrace();
		}

	}



	private int getSectionForPosition(int position) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getSectionForPosition position = " + position );
		// Turns a list position into a cursor row by subtracting the headers placed before it.
		// Keys are visited in ascending order, and counting stops at the first key that is not
		// below the position. Example: with headers at 0 and 3, position 4 counts both and maps to
		// row 2, and position 2 counts only 0 and maps to row 1.
		int sectionCount=0;
		final Iterator<Integer> itr = sectionHeaders.keySet().iterator();
		while( (itr.hasNext())&& (position>itr.next()) )
			sectionCount++;
		return position - sectionCount;
	}
	private void openContactAttachment(ConversationViewHolder holder) {
		// Contact bytes come from the message. Adding the contact is allowed only on received rows
		// (status 4 or above), and nothing opens when there are no bytes.
		byte[] data = animationHelper.getThumbnail(holder.message, 1);
		if (data != null) {
			Intent intent = new Intent(activityRef.get(), AttachedContactDisplayActivity.class);
			Bundle bundle = new Bundle();
            bundle.putByteArray("Attachment Contact Bytes", data);
            bundle.putBoolean("Attachment Contact Allow Add", holder.conversationStatus >= 4);
            intent.putExtras(bundle);
            activityRef.get().startActivity(intent);
		}
	}
	
	/**
	 * Positions that hold a section header are shifted by one so that they point to the
	 * conversation that follows the header.
	 * @param position
	 * @return
	 */
	private int adjustPositionForSection(int position){
		// getItemViewType only checks whether the result differs from the input; a difference
		// marks the position as a header.
		int result =0;
		if(sectionHeaders.containsKey(position)){
			result=position+1;
		}else {
			result=position;
		}
		return result;
	}
	private void setupTextClickListeners(ConversationViewHolder holder) {
		// Only attachment layouts (types 1 and 2) with a visible callout get text listeners.
		// Touches go to onTouch for long-press and selection handling.
		if((holder.viewType==1 
				|| holder.viewType==2 )&&
				holder.textView.getVisibility()== View.VISIBLE) {
			holder.textView.setTag(holder);
			holder.textView.setOnClickListener(this);
			holder.textView.setOnTouchListener(this);
			holder.textView.setOnLongClickListener(this);
		}
	}


	private void showProgressDialog(int titleResId) {
		// One dialog is reused and shown as a non-cancelable spinner; dismissProgressDialog hides
		// it when a load callback arrives.
		if( progressDialog == null  )
			progressDialog = new ProgressDialog(activityRef.get());
		progressDialog.setCancelable(false);
		progressDialog.setTitle(titleResId);
		progressDialog.setMessage(activityRef.get().getText(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}


	private void setupContactClickListeners(ConversationViewHolder holder) {
		// Add click listeners so that we can open viewer for the attached contact
		if (((holder.viewType == 1) || (holder.viewType == 2)) && holder.contentLayout.getVisibility() == View.VISIBLE) {
            // The holder is set again on the contact layout because openContactAttachment reads it
            // from the tapped view's tag.
            holder.contentLayout.setTag(holder);
            holder.contentLayout.setOnClickListener(this);
                        
            holder.contentLayout.setOnLongClickListener(this);
        }

		
	}

	private void resendAttachment(ConversationViewHolder holder) {
		if(verboseLogging)Log.d("Tag", "resendAttachment clicked ");
		// A conversation record is rebuilt from the holder, with the message encoded again and the
		// time converted to java.sql.Date, then handed to the activity to send again. Its id and
		// status stay unchanged.
		QugoConversation conversation = new QugoConversation();
		conversation.set_id(holder.conversationId);
		conversation.setConversation_status(holder.conversationStatus);
		conversation.setConversation_message(messageParser.encode(holder.message));
		conversation.setConversation_time(new Date(holder.conversationTime));
		conversation.setConversation_topic(holder.contactTopic);		
		conversation.setConversation_media_metadata(holder.mediaMetadata);
		if(verboseLogging)Log.d("Tag", "resendAttachment Message"+holder.message.toString());
		if( activityRef != null ){
			activityRef.get().sendConversationUpdate(conversation);
		}
	}

	private void setupImageClickListeners(ConversationViewHolder holder) {

		// The retry icon gets its listeners only when visible, and it is raised above overlapping
		// views.
		if (((holder.viewType == 1) || (holder.viewType == 2)) && holder.voiceImageView.getVisibility() == View.VISIBLE) {
			holder.voiceImageView.setOnClickListener(this);
			holder.voiceImageView.setOnLongClickListener(this);
			holder.voiceImageView.setTag(holder);
			holder.voiceImageView.bringToFront();
		}

		// Only layout type 1 updates the download icon. isVideo is true when the row has no image
		// url.
		if(holder.viewType==1 ){
			if(holder.imgUri!=null)
				updateAttachmentDownloadIcon(holder, holder.conversationStatus  > 3 ? 
						MEDIA_STATUS_.RECEIVED.ordinal() 
						: MEDIA_STATUS_.SEND .ordinal(), false);
			else 
				updateAttachmentDownloadIcon(holder, holder.conversationStatus  > 3 ? 
						MEDIA_STATUS_.RECEIVED.ordinal() 
						: MEDIA_STATUS_.SEND .ordinal(), true);
		} 
		holder.soundImageView.setOnClickListener(this);
		holder.soundImageView.setOnLongClickListener(this);
		holder.soundImageView.setTag(holder);

		// The spinner is clickable, so tapping it cancels the transfer through cancelAttachment.
		holder.progressBar.setOnClickListener(this);

	}

	/**
	 * Show the download icon on a received attachment whose file is not on disk yet
	 * @param holder
	 * @param mediaStatus
	 * @param isVideo
	 */
	private void updateAttachmentDownloadIcon(ConversationViewHolder holder, int mediaStatus, boolean isVideo) {
		// isOnDisk starts true, so a row with no url of the checked kind never shows the download
		// icon. A status of -1 from getMediaStatus marks the file as missing and shows a clickable
		// download icon.
		boolean isOnDisk = true;
		if(verboseLogging){
			Log.e("ConversationCursorAdapter", "setDownLoadStateonAttachment aHolder.downloaded_media_time " + holder.downloadedMediaTime);
			Log.e("ConversationCursorAdapter", "setDownLoadStateonAttachment aHolder.imgUri " + holder.imgUri);
			Log.e("ConversationCursorAdapter", "setDownLoadStateonAttachment isImage " + isVideo);
		}
		try {
			if(!isVideo){
				if(holder.imgUri != null)
					isOnDisk = MediaStatusHelper.getMediaStatus(resourceManager, holder.imgUri, holder.downloadedMediaTime) > -1;
			} else if(holder.videoUri != null && MediaStatusHelper.getMediaStatus(resourceManager, activityRef.get(), holder.videoUri, holder.downloadedMediaTime) <= -1){
				isOnDisk = false;
			}
			if(verboseLogging)Log.e("ConversationCursorAdapter", "setDownLoadStateonAttachment isonDisk " + isOnDisk);
			if(!isOnDisk){
				holder.videoThumbView.setVisibility(View.VISIBLE);
				holder.videoThumbView.setOnClickListener(this);
				holder.videoThumbView.bringToFront();
			} else {
				holder.videoThumbView.setVisibility(View.GONE);
			}
		} catch (AvatarCustomizeException e) {
			if(toast != null ) {
				toast.cancel();
			}
			toast = Toast.makeText(activityRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			activityRef.get().finish();
			e.printStackTrace();
		}
	}

	private void setupAnimationClickListeners(ConversationViewHolder holder) {
		holder.attachedImageView.setOnClickListener(this);
		holder.attachedImageView.setOnLongClickListener(this);
		holder.stickerImageView.setOnClickListener(this);

		holder.stickerImageView.setOnLongClickListener(this);
		holder.contactImageView.setOnClickListener(this);
		holder.contactImageView.setOnLongClickListener(this);
	}

	private int getCalloutBackground(ConversationViewHolder holder) {
		return ( ( holder.conversationStatus < 4) ? R.drawable.bg_callout_attach_right 
				: R.drawable.bg_callout_attach_left);

	}

	private GradientDrawable getSenderNameBackground(ConversationViewHolder holder) {
		// Fills the group shape drawable with the sender's color from the rotation. The color
		// strings must be in a format Color.parseColor accepts, such as "#RRGGBB".
		String color = getMemberColor(holder.senderPubTopic);
		GradientDrawable bgShape = null;
		bgShape = (GradientDrawable) activityRef.get().getResources().getDrawable(R.drawable.group_rectangle_shape_drawable);  
		bgShape.setColor(Color.parseColor(color));
		holder.messageTextView.setTag(bgShape);
		return bgShape;
	}

	private void showSenderName(ConversationViewHolder holder) {

		// Only statuses above 4 set the name; a row at exactly 4 keeps whatever text the view
		// already had.
		if (holder.conversationStatus > 4) {
			holder.messageTextView.setText(holder.senderName);
		}
	}

	private void setProgressSpinner(ConversationViewHolder holder) {
		Resources res = activityRef.get().getResources();			
		// A new indeterminate drawable takes the bounds of the old indeterminate drawable, then
		// those of the old progress drawable if one exists. The close icon background goes with
		// the spinner's cancel-on-tap behavior.
		Drawable ind = res.getDrawable(R.drawable.conversation_indeterminate_progressbar);
		Drawable oldIndDrawable = holder.progressBar.getIndeterminateDrawable();
		if(oldIndDrawable!=null)
			ind.setBounds(oldIndDrawable.getBounds());
		Drawable oldProgDrawable = holder.progressBar.getProgressDrawable();
		if(oldProgDrawable!=null)
			ind.setBounds(oldProgDrawable.getBounds());		
		holder.progressBar.setIndeterminateDrawable(ind);
		holder.progressBar.setProgressDrawable(null);
		holder.progressBar.setBackgroundResource(R.drawable.ic_close_gray);
		holder.progressBar.setProgress(0);
	}

	private String getMimeType(ConversationViewHolder aHolder) {
		// Reads the blob of the same segment the other helpers use; the result is null when that
		// segment has no blob.
		Segment segment = animationHelper.getSegment(aHolder.message, 1);
		Blob blob= segment.getBlob();
		String media_type = blob!=null?blob.getMimeType():null;		
		return media_type;
	}

	/**
	 * Pre-populating a set of colors for members in the group, assigned in turn to each new member of the group
	 */
	private void populateColorsForMembers() {
		if(sectionLogging)Log.v("ConversationCursorAdapter", " populateColorsForMembers ");
		// The list is filled only on first use in the process, and later adapters reuse the static
		// list. Its strings are later passed to Color.parseColor.
		if (groupUserColors == null ) {
			groupUserColors = new ArrayList<String>();
			Resources res = activityRef.get().getResources();	
			String[] names = res.getStringArray(R.array.group_user_colors);
			if(sectionLogging)Log.v("ConversationCursorAdapter", " populateColorsForMembers fields length = " + names.length);
			try {		
				for (int i = 0; i < names.length; i++) {

					String name = names[i];
					if(sectionLogging)Log.v("ConversationCursorAdapter", " populateColorsForMembers name = " + name);
					groupUserColors.add( name );
				}
			} catch (Exception e) {			
				e.printStackTrace();
			}

		}
	}

	private String getNextColor() {
		final int definedGroupColorList = groupUserColors.size();
		if(verboseLogging)Log.v("ConversationCursorAdapter", "getNextColorFromList definedGroupColorList size = "+definedGroupColorList);
		if(verboseLogging)Log.v("ConversationCursorAdapter", "getNextColorFromList lastAssignedIndex lastAssignedIndex = "+nextColorIndex);
		// The index wraps to 0 at the end of the list. Example: with 4 colors it runs 0, 1, 2, 3,
		// 0, 1 across successive new members.
		if (nextColorIndex >= definedGroupColorList)
			nextColorIndex = 0;
		String returningAssignedColor = groupUserColors.get(nextColorIndex);
		nextColorIndex++;
		if(verboseLogging)Log.v("ConversationCursorAdapter", "getNextColorFromList returning color  = " + returningAssignedColor);
		return returningAssignedColor;

	}
	private void setAttachmentStates(ConversationViewHolder holder) {
		// For outgoing rows with status 0, the upload stage is read from the activity. A stage
		// ordinal above FINISHED sets progress on all four states; otherwise all four show retry.
		// Other outgoing statuses set no state. Received rows take all four states from
		// getDownloadState.
		if(holder.conversationStatus<4){
			/**
			 * Conversation is outgoing
			 */
			if(holder.conversationStatus==0){
				int uploadingState = activityRef.get().getAttachmentState(holder.conversationId).ordinal();

				if(uploadingState>UploadStage.FINISHED.ordinal()){
					if(uploadingState==UploadStage.COMPRESSING.ordinal()){


					} else if(uploadingState==UploadStage.UPLOADING.ordinal()){


					}	

					holder.imgState=DisplayState.SHOW_PROGRESS.ordinal();
					holder.videoDownloadState=DisplayState.SHOW_PROGRESS.ordinal();
					holder.voiceDownloadState=DisplayState.SHOW_PROGRESS.ordinal();
					holder.animDownloadState=DisplayState.SHOW_PROGRESS.ordinal();
					if(sectionLogging)Log.v("ConversationCursorAdapter", " holder holder.setAtatchmentState = IMAGE_SHOW.SHOW_PROGRESS");
				} else {

					holder.imgState=DisplayState.SHOW_RETRY.ordinal();
					holder.videoDownloadState=DisplayState.SHOW_RETRY.ordinal();
					holder.voiceDownloadState=DisplayState.SHOW_RETRY.ordinal();
					holder.animDownloadState=DisplayState.SHOW_RETRY.ordinal();
					if(sectionLogging)Log.v("ConversationCursorAdapter", " holder holder.setAtatchmentState = IMAGE_SHOW.SHOW_RETRY");
				}

			} else{
				holder.imgState=DisplayState.SHOW_NONE.ordinal();
				holder.videoDownloadState=DisplayState.SHOW_NONE.ordinal();
				holder.voiceDownloadState=DisplayState.SHOW_NONE.ordinal();
				holder.animDownloadState=DisplayState.SHOW_NONE.ordinal();
			}

		} else {
			holder.imgState=getDownloadState(holder);
			holder.videoDownloadState=getDownloadState(holder);
			holder.voiceDownloadState=getDownloadState(holder);
			holder.animDownloadState=getDownloadState(holder);

		}
		if(sectionLogging)Log.v("ConversationCursorAdapter", " holder inside status created  = cov_id "+holder.conversationId+"img state="+ holder.imgState+"conversationstatus"+holder.conversationStatus);
	}



	private void dismissProgressDialog() {
		if( progressDialog != null )
			if( progressDialog.isShowing() )
				progressDialog.dismiss();
	}

	/**
	 * Check if animation is ready for playback. If the conversation is containing voice, then ensure that 
	 * the voice is downloaded
	 * @param holder
	 * @return
	 */
	private boolean isAnimationReady(ConversationViewHolder holder) {
		return !holder.isVoiceAnimation || resourceManager.fileExists(activityRef.get(), holder.voiceUrl);
	}

	final void openDownloadableAnim() {
		final Intent intent = new Intent(activityRef.get(),DownloadableAnimActivity.class);
		activityRef.get().startActivity(intent);
	}


	private void cancelAttachment(ConversationViewHolder holder) {

		// Status below 4 cancels an upload; otherwise a download is cancelled.
		if(holder.conversationStatus<4)
			cancelAttachmentBasedOnState(holder,false);
		else
			cancelAttachmentBasedOnState(holder,true);

	}




	private void clearAnimationFile() {
		// Walks from the panel to the first animation of its first segment and records a played
		// event with that file name; a missing level skips tracking. The casts expect a panel
		// built by this adapter's builders.
		if( currentPanel != null ) {        	  
			MobiMessageSegmentInterfaceImpl msg = (MobiMessageSegmentInterfaceImpl) ((MobiMessageInterfaceImpl)currentPanel).getSegment(0);
			if( msg != null  ) {
				MobiMessageSegmentAvatarInformationImpl avatarInfo  = (MobiMessageSegmentAvatarInformationImpl)msg.getAvatarInfo();
				if( avatarInfo != null ) {
					MobiMessageSegmentAnimationInformationImpl animInfo = (MobiMessageSegmentAnimationInformationImpl) avatarInfo.getAnimation(0);
					if( animInfo != null )
						QugoEventTracker .trackAnimationPlayed((QugoApplication) activityRef.get().getApplication(), animInfo.getAnimationFileName());
				}
			}
		}
	}




	private void startDownloadVideoFile(ConversationViewHolder holder) {		
		// Skips rows that already show progress. Otherwise it records progress for the id and
		// passes the listener the url, duration, size and sender topic the download needs.
		if (holder.videoDownloadState != DisplayState.SHOW_PROGRESS.ordinal()) {
			setDownloadUploadState(holder.conversationId, DisplayState.SHOW_PROGRESS.ordinal());
			if (attachmentListener != null) {
				attachmentListener.onMessageDetails(holder.conversationId, holder.videoUri,holder.videoDuration,holder.videoSize,holder.senderPubTopic);
			}
			if(verboseLogging)Log.v("ConversationCursorAdapter", " startDownloadVideoFile conv videoUrl = " + holder.videoUri);
		}
	}




	private void stopVoicePlayer() {
		// The player is set to null after release, so playVoice creates a new one next time.
		if(voicePlayer!=null)
			voicePlayer.releasePlayer();
		voicePlayer=null;
	}

	/**
	 * Get the position in the list view, for a particular conversation id
	 * @param conversation_id
	 * @return List view position for the conversation. 0, if no conversation by the given id exists in the list
	 */
	int getPositionForConversation( int conversation_id ) {
		// Scans the list positions, skips headers and maps each position to its cursor row; the
		// shared cursor stays moved to the last row checked. A return of 0 means not found:
		// position 0 is always a header in a non-empty list, so it never matches a conversation.
		int position = 0;
		int count = getCount();
		Cursor c = getCursor();
		for( int i = 0 ; i < count ; i++ ) {
			if(getItemViewType(i)>0){
				position = i ;
				c.moveToPosition(getSectionForPosition(position));
				int id = c.getInt(columnIndexes.idIndex);
				if( id == conversation_id ) {
					return position; 
				} 
			}		
		}

		return 0;
	}

	int getConversationIdFromCursor(  Cursor mCursor) {
		// Reads the id at the cursor's current position; a null cursor gives 0.
		int id =0;
		if( mCursor != null )
			id = mCursor.getInt(columnIndexes.idIndex);
		return id;
	}

	public Cursor swapCursorWithDelete(Cursor newCursor, int deletedConversationId, int conversationToPlay,boolean forceUpdate) {

		if(sectionLogging)Log.v("ConversationCursorAdapter", " swapCursor called....deleteConversationId = " + deletedConversationId);
		// sectionsChanged is reset, so only this call's scan or the empty-cursor rule below can
		// set it.
		sectionsChanged=false;
		if( getCursor() != null ) {
			if(sectionLogging)Log.v("ConversationCursorAdapter", " swapCursor called....getCursor() != null");
			// The observer is removed from the outgoing cursor, so that cursor's later changes no
			// longer rescan headers.
			getCursor().unregisterDataSetObserver(dataObserver);
		}
		// conversationToPlay becomes the auto-play target unless the headers change below.
		conversationIdToPlay=conversationToPlay;
		// A non-empty cursor is scanned, taking the deleted id and the force flag into account. An
		// empty cursor after a deletion counts as changed, and an empty cursor always has its
		// headers cleared.
		if( newCursor != null && newCursor.getCount() > 0 )
			checkAndCalculateSectionHeaders(deletedConversationId, newCursor,forceUpdate);
		else if( newCursor != null && ( newCursor.getCount() == 0 ) && deletedConversationId > 0 )
			sectionsChanged=true;
		if((newCursor != null&&newCursor.getCount()==0))
			sectionHeaders.clear();
		if(sectionsChanged)
			conversationIdToPlay=-1;
		// The base swapCursor returns the old cursor without closing it, so the caller owns it.
		Cursor oldCursor = super.swapCursor(newCursor);

		if( newCursor != null ) {
			newCursor.registerDataSetObserver(dataObserver);
		}

		return oldCursor;

	}









	public MobiMessageInterface buildMessageInterfaceFromView(ViewGroup parent) {
		// Turns the row's message into a player panel: a scenario holding the sender's customized
		// avatar, then one player segment per message segment with callout text and animation
		// file. It falls back to buildMessageInterface (the version mismatch panel) when the
		// avatar cannot be loaded or the row has no pack id.
		ConversationViewHolder holder = (ConversationViewHolder)parent.getTag();
		AvatarCustomizer mAvatarCustomizer  =AvatarCustomizers.getService(activityRef.get());
		MobiMessageInterfaceImpl panel = new MobiMessageInterfaceImpl(holder.message.getId());
		if(sectionLogging)Log.v("ConversationCursorAdapter", " getMobiMessageInterface animation_pack_id = " + holder.animationPackId);

		MobiMessageScenarioImpl scenario = new MobiMessageScenarioImpl();
		List<MessageCustomizedAvatar>  cAvtars = holder.message.getcAvatars();
		String avatarUserName;
		// Group messages from other members animate under the sender's public topic, and all
		// others under the conversation topic. The same name labels the callout and the visible
		// avatar.
		if(groupChat && holder.senderPubTopic != null)
			avatarUserName = holder.senderPubTopic;
		else
			avatarUserName=holder.contactTopic;
		String categoryIdForThisMessage = "0";
		if( cAvtars.size() >0 ) {
			MessageCustomizedAvatar cAvatar = cAvtars.get(0);
			byte[] cAvatarInfo = cAvatar.getAvatarInfo();
			CustomizedAvatar customizedAvatar = null;
			try {
				if(verboseLogging)Log.v("ConversationCursorAdapter", "getMobiMessageInterface cAvatar = " + cAvatar);
				if (cAvatar.getId() != null) {
					categoryIdForThisMessage = cAvatar.getId();
					if(verboseLogging) Log.v("ConversationCursorAdapter", "getMobiMessageInterface cAvatar id = "+categoryIdForThisMessage);
				}
				if(verboseLogging)Log.v("ConversationCursorAdapter", "getMobiMessageInterface avatar_category_for_this_message = "+categoryIdForThisMessage);
				// The category id is parsed as an int and selects where the avatar's files are
				// read. A non-numeric id throws NumberFormatException, which this try block does
				// not catch.
				customizedAvatar = mAvatarCustomizer.loadCustomizedAvatarBytes(Integer.parseInt(categoryIdForThisMessage),cAvatarInfo);
				if(verboseLogging) Log.v("ConversationCursorAdapter", "getMobiMessageInterface customizedAvatar = " + customizedAvatar );
			} catch (AvatarCustomizeException e) {
				if(toast != null ) {
					toast.cancel();
				}
				toast = Toast.makeText(activityRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);				
				toast.show();
				if(verboseLogging)e.printStackTrace();
			}
			if(customizedAvatar == null){
				return buildMessageInterface(holder);
			}

			MobiAvatarScenarioImpl avatarScenario = new MobiAvatarScenarioImpl();
			MobiAvatarInfoImpl avatarInfoImpl = new MobiAvatarInfoImpl();
			avatarInfoImpl.setAvatarFileName(customizedAvatar.getMesh()); 
			avatarInfoImpl.setAvatarFilePath(ResourcePaths.getMeFilePath(categoryIdForThisMessage, customizedAvatar.getName()));
			avatarInfoImpl.setUserName(avatarUserName);
			// Outgoing avatars (status 3 or below) are mirrored, received ones are not.
			if(holder.conversationStatus>3){
				avatarInfoImpl.setFlip(false);
			} else {
				avatarInfoImpl.setFlip(true);
			}
			List<CustomizedItem> customizedItems = customizedAvatar.getCustomizedItems();
			for( int i = 0 ;i < customizedItems.size() ; i++ ) { 
				CustomizedItem item = customizedItems.get(i);
				// Items already part of the base mesh recolor and retexture it; every other item
				// is attached as an accessory with its own mesh customization.
				boolean isBaseMesh = item.isAlreadyPresentInAvatar();
				if(isBaseMesh) {

					String texture = item.getTextureFileName();
					MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();
					if(texture!=null){
						meshCustomization.setTextureName(ResourcePaths.getMeFilePath(categoryIdForThisMessage, customizedAvatar.getName()) + File.separator + texture);
					}
					// Item channels run from 0 to 255 and the player takes 0 to 1. Example: 255,
					// 128, 0 becomes 1.0, about 0.502 and 0.0.
					meshCustomization.setBaseColor(item.getRed()/255f,item.getGreen()/255f,item.getBlue()/255f);
					List<String> affectedMeshes = item.getColorAffectedMeshes();
					for( int j = 0 ; j < affectedMeshes.size() ; j++)
						meshCustomization.addAffectedMesh(affectedMeshes.get(j)); 
					avatarInfoImpl.addMeshCustomization(meshCustomization);
				} else {

					String accessory = item.getAccessoryFileName();
					MobiAccessoryInfoImpl accessoryInfo =new MobiAccessoryInfoImpl(accessory);
					MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();
					// Print items drop the base color and use the print texture plus optional
					// flipped and unflipped logo textures.
					if(item.getType()==CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal()) {
						meshCustomization.removeBaseColor();
						if(item.getPrintItem()!=null){
							meshCustomization.setPrintTextureName(item.getPrintItem().getPrintTexture());
							if(item.getPrintItem().getFlippedLogoTexture()!=null)
								meshCustomization.setFlippedLogoTextureName(item.getPrintItem().getFlippedLogoTexture());
							if(item.getPrintItem().getUnFlippedLogoTexture()!=null)
								meshCustomization.setUnFlippedLogoTextureName(item.getPrintItem().getUnFlippedLogoTexture());

						}
					}
					else if(item.getType()==CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN.ordinal()) {
						meshCustomization.setBaseColor(item.getRed()/255f,item.getGreen()/255f,item.getBlue()/255f);
						if(item.getPattern()!=null){
							meshCustomization.setPatternTextureName(item.getPattern().getPatternMap());
							if(item.getPattern().getFlippedLogoTexture()!=null)
								meshCustomization.setFlippedLogoTextureName(item.getPattern().getFlippedLogoTexture());
							if(item.getPattern().getUnFlippedLogoTexture()!=null)
								meshCustomization.setUnFlippedLogoTextureName(item.getPattern().getUnFlippedLogoTexture());

							// Pattern items look up three complement colors in the pattern's color
							// table under the indexed name of the base color. If the lookup fails,
							// red, green and blue are used.
							String baseColorIndexName = mAvatarCustomizer.buildIndexedName(item.getRed(), item.getGreen(), item.getBlue());
							ColorComplements colorComplementsFotThisColor = null;
							try {
								colorComplementsFotThisColor = mAvatarCustomizer.loadColorComplements(baseColorIndexName, item.getPattern().getColorTableName(),
										categoryIdForThisMessage);
							} catch (AvatarCustomizeException e2) {				
								e2.printStackTrace();
							}

							int complement1Color = Color.RED,complement2Color = Color.GREEN, complement3Color = Color.BLUE ;

							if (colorComplementsFotThisColor == null) {
								String errorMessage = "complementary color(" + baseColorIndexName
										+ ") for was not found in table("
										+ item.getPattern().getColorTableName() + ")";
								if(verboseLogging)
									Log.e("ConversationCursorAdapter",errorMessage);
							} else {
								complement1Color  = mAvatarCustomizer.getCountFor(colorComplementsFotThisColor.getComplement1Color());
								complement2Color  = mAvatarCustomizer.getCountFor(colorComplementsFotThisColor.getComplement2Color());
								complement3Color  = mAvatarCustomizer.getCountFor(colorComplementsFotThisColor.getComplement3Color());
							}

							// Each packed color int is split into channels scaled to 0 to 1; for
							// example, pure green 0xFF00FF00 gives 0, 1, 0.
							meshCustomization.setComplement1Color(Color.red(complement1Color) / 255f,Color.green(complement1Color) / 255f,Color.blue(complement1Color) / 255f );
							meshCustomization.setComplement2Color(Color.red(complement2Color) / 255f,Color.green(complement2Color) / 255f,Color.blue(complement2Color) / 255f );
							meshCustomization.setComplement3Color(Color.red(complement3Color) / 255f,Color.green(complement3Color) / 255f,Color.blue(complement3Color) / 255f );

						} 
					} else {
						meshCustomization.setBaseColor(item.getRed()/255f,item.getGreen()/255f, item.getBlue()/255f);
					}

					List<String> affectedMeshes = item.getColorAffectedMeshes();
					for( int j = 0 ; j < affectedMeshes.size() ; j++)
						meshCustomization.addAffectedMesh(affectedMeshes.get(j));
					accessoryInfo.addMeshCustomization(meshCustomization);

					avatarInfoImpl.addAccessory(accessoryInfo);					
				}

			}
			avatarScenario.addAvatarInfo(avatarInfoImpl);
			scenario.setAvatarScenrio(avatarScenario);
		}
		panel.setScenario(scenario); 

		List<Segment> segments = holder.message.getContent().getSegments();

		String currentAnimationPackId = holder.animationPackId;
		Integer imgNumber = 0;
		final int ani_usage_state = holder.animationUsageState;
		for(Segment segment:segments){
			MobiMessageSegmentInterfaceImpl mobiSegment = new MobiMessageSegmentInterfaceImpl();		
			// Only segments with text get a callout, and the text is decrypted first.
			if( segment.getText() != null  && segment.getText() != ""  ) {
				final String text = EncryptionUtils.decrypt(segment.getText());				
				MobiMessageSegmentCallOutInformationImpl callOutInfo = new MobiMessageSegmentCallOutInformationImpl(avatarUserName,text);
				mobiSegment.setCallOutInformation(callOutInfo);
			}

			// Without a pack id the animation files cannot be located, so the whole panel is
			// replaced by the version mismatch panel.
			if( currentAnimationPackId == null ) {
				return buildMessageInterface(holder);
			} 
			MobiMessageSegmentAvatarInformationImpl segmentAvatarInfo = new MobiMessageSegmentAvatarInformationImpl();
			segmentAvatarInfo.addVisibleAvatar(avatarUserName);
			MobiMessageSegmentAnimationInformationImpl animationInfo = new MobiMessageSegmentAnimationInformationImpl();
			animationInfo.setAvatar(avatarUserName);
			animationInfo.setAnimationFileName(segment.getAnimationID());
			String animationFilePath = null;
			// A received pack stores each animation as its own file; any other usage state reads
			// from the pack's layout zip.
			if(ani_usage_state == QugoAnimationContract.ANIMANTION_USAGE_STATES.RECEIVE.ordinal()){
				animationFilePath = ResourcePaths.getAnimationAnFile(categoryIdForThisMessage, currentAnimationPackId,segment.getAnimationID());
			} else {
				animationFilePath = ResourcePaths.getLayoutZipPath(categoryIdForThisMessage,currentAnimationPackId);
			}		
			if(verboseLogging)Log.v("ConversationCursorAdapter", new StringBuilder().append(" getMobiMessageInterface animation filePath = ").append(animationFilePath).toString());
			animationInfo.setAnimationFilePath(animationFilePath);
			segmentAvatarInfo.addAnimation(animationInfo);
			mobiSegment.setAvatarInformation(segmentAvatarInfo);
			// imgNumber is the 1-based segment number, and only segments with a blob get it as
			// their image index. For example, a blob on the second segment gives that segment "2".
			imgNumber++; 
			if(segment.getBlob()!=null){
				mobiSegment.setImage(imgNumber.toString());	
			}
			panel.add(mobiSegment);

		}

		return panel;
	} 
	protected String formatTimestamp(long conversationTime) {	
		// The formatted label is both the header text and the grouping key, so consecutive rows
		// with the same label share one header.
		String formattedTime =  ConvertorUtils.formatDateTime(activityRef.get(),new Date(conversationTime));
		return formattedTime;
	}

	public String getMessageText(Message message,int index) {	
		return animationHelper.getSegmentText(message,index);
	}

	/**
	 * Get the image url of the first segment's blob, if it is an image attachment. The url is also
	 * stored in the holder.
	 * @param holder
	 * @return
	 */
	String getBlobImageUrl(ConversationViewHolder holder) {
		Blob blob = animationHelper.getSegment(holder.message,1).getBlob();
		if(verboseLogging)Log.d("ConversationCursorAdapter","getBlobImageUrl blob = " + blob);
		String url = null;
		// Only the exact type "Image Attachment" sets the holder's image url; other types leave it
		// as it was and return null.
		if (blob != null && blob.getMimeType().equals("Image Attachment")) {				
			holder.imgUri = blob.getUrl();				
			url = holder.imgUri;
		}
		return url;

	}

	public void setDownloadUploadState(int vId, int state) {
		// SHOW_RETRY and SHOW_PROGRESS are stored and SHOW_NONE removes the entry; any other value
		// is ignored.
		if(DisplayState.SHOW_RETRY.ordinal()==state)
			downloadStateArray.put(vId, state);
		if(DisplayState.SHOW_PROGRESS.ordinal()==state)
			downloadStateArray.put(vId, state);
		else if(DisplayState.SHOW_NONE.ordinal()==state)
			downloadStateArray.delete(vId);
		if(verboseLogging)Log.v("ConversationCursorAdapter", " setDownLoadUploadConversationState state = "+state+" conv _id = "+vId);
	}

	@Override
	public void onSceneStopped(int conversationId,View view) {
		// The view passed back carries the holder as its tag. The row is rendered again to bring
		// back callouts hidden during playback, then the input area is enabled, the sound icon
		// reset and the voice player released.
		final ConversationViewHolder holder = (ConversationViewHolder)view.getTag();
		if(verboseLogging)Log.v("ConversationCursorAdapter", "onStoppedPlay conversation id = "+conversationId);
		try {
			updateViewWithData(holder);
		} catch (AvatarCustomizeException e) {
			if( verboseLogging )
				e.printStackTrace();
		}

		activityRef.get().setEditAreaEnabled(true);
		holder.soundIcon.setImageResource(R.drawable.ic_av_volume_1);		
		holder.soundIcon.setBackgroundDrawable(null);
		stopVoicePlayer();
	}






	@Override
	public void onPackStatus(int conversationId, String animation_id) {
		// A successful status clears the failure flag, so thumbnails load again, and hides the
		// progress dialog.
		playbackFailed=false;
		if(verboseLogging)Log.v("ConversationCursorAdapter", " onErrorHandleFailure conversationId = "+conversationId+" animation_id = "+animation_id);
		dismissProgressDialog();


	}

	@Override
	public void onLoadFailed(int conversationId, boolean getMissingAvatarFlag) {
		if(verboseLogging)Log.d("ConversationCursorAdapter", "onPlayFailed conversationId=:"+conversationId+"avatarmissing="+getMissingAvatarFlag);
		// Sets the failure flag, releases the sticker loader and pauses the player. It then builds
		// a handler for the user's avatar category and hashed avatar id, built as in the
		// constructor. A missing avatar asks the user for consent to download; otherwise the
		// handler is asked for the animation type.
		playbackFailed=true;
		if(avatarImageLoader!=null)
			avatarImageLoader.release();
		if( avatarPlayer != null ) 
			avatarPlayer.pause(false);
		AnimationResourceHandler downloader = new AnimationResourceHandler(activityRef.get(),this,contact.getCustomized_avatar_category(),"" + contact.getUser_avatar_string().trim().hashCode());
		if(getMissingAvatarFlag){
			showConfirmDialog(downloader,R.string.download_files_user_consent,conversationId,getMissingAvatarFlag,false);
		}else {
			downloader.postAnimationTypeQuery(conversationId, null, conversationId);
		}

	}


	public void toggleSelection(View arg0) {
		// Flips the selection of the tagged row's conversation; views without a holder are
		// ignored.
		final ConversationViewHolder holder = (ConversationViewHolder) arg0.getTag();
		if( holder != null )
			this.setSelectedItem(holder.conversationId, !this.selectedItems.get(holder.conversationId));
	}

	/**
	 * Sets overlay visibility for one of three states. Progress shows and raises the spinner and
	 * hides the retry icon or cover; the spinner drawable is reset only while progress is zero or
	 * less. Retry hides the spinner and shows the retry icon for attachments, but hides the cover
	 * for voice animations. Any other state hides both. isVoiceAnimation picks the animation cover
	 * instead of the retry icon.
	 */
	public void setLayoutParamsForAttachment(ConversationViewHolder holder ,int state,boolean isVoiceAnimation) {
		if(verboseLogging)Log.e("ConversationCursorAdapter", "setLayoutParmsForAttachment state "+state);

		if(state ==DisplayState.SHOW_PROGRESS.ordinal()){
			if(holder.progressBar!=null&&holder.progressBar.getProgress()<=0){
				holder.progressBar.setIndeterminate(true);
				setProgressSpinner(holder);	
			}

			if(isVoiceAnimation){
				holder.contactImageView.setVisibility(View.GONE);
			}else 
				holder.voiceImageView.setVisibility(View.GONE);

			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.bringToFront();
			if(holder.videoThumbView!=null)
				holder.videoThumbView.setVisibility(View.GONE);
		} else if( state==DisplayState.SHOW_RETRY.ordinal()){
			holder.progressBar.setVisibility(View.GONE);					
			if(verboseLogging)Log.v("ConversationCursorAdapter", "setLayoutParmsForAttachment :view_spinner_image_vew gone");
			if(isVoiceAnimation){
				holder.contactImageView.setVisibility(View.GONE);
				holder.contactImageView.bringToFront();
			}else {
				holder.voiceImageView.setVisibility(View.VISIBLE);
				holder.voiceImageView.bringToFront();
				if(holder.videoThumbView!=null)
					holder.videoThumbView.setVisibility(View.GONE);
			}
			if(holder.videoUri!=null){
				/**
				 * Image progress bar is used for both image and video.
				 */
				if( holder.progressBar != null )
					setProgressSpinner(holder);
			}
		} else {

			if(isVoiceAnimation){
				holder.contactImageView.setVisibility(View.GONE);
			} else {
				holder.voiceImageView.setVisibility(View.GONE);
			}
			holder.progressBar.setVisibility(View.GONE);

			if(verboseLogging)Log.v("ConversationCursorAdapter", "setLayoutParmsForAttachment :view_spinner_image_vew gone");
		}

		if(verboseLogging)Log.v("ConversationCursorAdapter", "setLayoutParmsForAttachment :view_spinner_image_vew state="+state);	
	}



	@Override
	public void onPackNameUpdated(ConversationViewHolder holder,String packname) {
		holder.textView.setText(packname);
	}


	@Override
	public void onPackFlagUpdated(ConversationViewHolder holder,boolean visible) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " makeCalloutViewVisible makeVisible = " + visible);		
		// INVISIBLE rather than GONE keeps the callout's space in the layout, so the row does not
		// change height.
		if(visible){
			holder.textView.setVisibility(View.VISIBLE);
		} else{
			holder.textView.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public void onAnimationLoaded(AnimationResourceHandler download,
			final int conversationId, String animationId, boolean isVoice) {
		// Clears the failure flag and resumes the player. Voice animations ask before downloading
		// the deleted pack; others only post a database update.
		playbackFailed=false;
		if(verboseLogging)Log.v("ConversationCursorAdapter", " onErrorHandleSuccess conversationId = "+conversationId+" animation_id = "+animationId);

		if(avatarPlayer!=null)
			avatarPlayer.resume();
		if(isVoice){
			showConfirmDialog(download,R.string.download_pack_deleted,conversationId,false,true);
		}else {
			notifyConversationStateChanged(download, conversationId);
		}
		dismissProgressDialog();
	}

	@Override
	public void onAnimationUpdated(AnimationResourceHandler download, int conversationId, String animationId, boolean askConsent) {
		// askConsent chooses between a consent dialog and reporting the missing avatar at once.
		if(askConsent){
			showConfirmDialog(download,R.string.download_files_user_consent,conversationId,false,false);
		}else {
			download.postAvatarMissing(conversationId, null, conversationId);
		}
	}






	public void setAnimationEnabled(boolean visible) {
		// Calls pause(true) on the player whenever one exists.
		if(avatarPlayer!=null)
			avatarPlayer.pause(true);

	}

	boolean isPlaybackFailed() {		
		return playbackFailed;
	}

	String getSenderTopic(Cursor c) {
		return c.getString(columnIndexes.senderTopicIndex);
	}

	/**
	 * Get the URL for a video attachment in the given message holder. The method
	 * saves the url to videoUri in the holder and returns the same
	 * @param holder
	 * @return
	 */
	String getBlobVideoUrl(ConversationViewHolder holder) {
		Blob blob = animationHelper.getSegment(holder.message, 1).getBlob();		
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getBlobVideoUrl Blob = " + blob);
		String url = null;
		if ( blob != null && blob.getMimeType().equals("Video")) {
			if (verboseLogging)
				Log.v("ConversationCursorAdapter", " getBlobVideoUrl url =  " + blob.getUrl() + " media type = " + blob.getMimeType());
			holder.videoUri = blob.getUrl();
			if(blob.getDuration()!=null){
				holder.videoDuration=blob.getDuration();
			}
			if(blob.getLength()!=null){
				holder.videoSize=blob.getLength();
			}
			url = holder.videoUri;
		} 
		return url;
	}

	public void pauseAnimations() {
		// Pauses the sticker loader and re-registers the player's callback.
		if(avatarImageLoader!=null)
			avatarImageLoader.pause();
		if(avatarPlayer!=null)
			avatarPlayer.registerCallback();
	}

	@Override
	public void onSceneCreated(int conversationId, View v) {
		final ConversationViewHolder holder = (ConversationViewHolder)v.getTag();
		// Input is disabled while a scene plays; onSceneStopped enables it again.
		activityRef.get().setEditAreaEnabled(false);

		if(holder.voiceUrl!=null){
			if(verboseLogging)Log.v("ConversationCursorAdapter", "voiceurl"+holder.voiceUrl);
			// The stored voice url is mapped to its local file path before playing.
			final String  url = resourceManager.getFilePathFor(activityRef.get(), holder.voiceUrl);
			if(verboseLogging)Log.v("ConversationCursorAdapter", "voiceurl from resourceManger"+url);
			playVoice(url, holder.soundIcon);		
			holder.soundIcon.setImageDrawable(null);
			// The rotating background must be an AnimationDrawable because it is cast and started;
			// onCompletedWithView stops it later.
			holder.soundIcon.setBackgroundResource(R.drawable.conversation_sound_rorate);
			AnimationDrawable anim=(AnimationDrawable) holder.soundIcon.getBackground();
			anim.start();
			if( activityRef != null ){
				ConversationActivity activity = activityRef.get();
				if( activity != null )
					QugoEventTracker.trackVoiceWithAnimationPlayed((QugoApplication)activity.getApplicationContext());
			}
		}
	}

	@Override
	public void onCompleted() {


	}

	public void setSelectedItem(final int conversation_id, final boolean isChecked) {
		// Only checked ids are stored. notifyDataSetChanged makes bindView repaint the selection
		// backgrounds.
		if (isChecked)
			this.selectedItems.put(conversation_id, isChecked);
		else
			this.selectedItems.delete(conversation_id);

		this.notifyDataSetChanged();
	}

	@Override
	public void onCompletedWithView(View animationView) {
		// Expects the animated background set in onSceneCreated.
		AnimationDrawable anim=(AnimationDrawable) animationView.getBackground();
		anim.stop();
		animationView.setBackgroundResource(R.drawable.ic_av_volume_1);



	}

	public void updateThumbnail(int heightSpecMode) {
		displayProcessor.setState(heightSpecMode);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		if(verboseLogging)Log.d("ConversationCursorAdapter","newView ..... ");		
		// The cursor is already at the row's position, so its view type picks the layout to
		// inflate.
		int view_type = getViewTypeForCursor(cursor);
		if(verboseLogging)Log.d("ConversationCursorAdapter","newView  status = " + view_type);




		View parentView = createViewBasedOnMessageType(view_type);

		return parentView;
	}



	public boolean isCurrentMessage(int id) {
		if( currentPanel == null || currentPanel.getMessageId() != id )
			return false;
		else 
			return true;
	}



	@Override
	public void onPackFlagRemoved(ConversationViewHolder holder,boolean visible) {
		// Each of the three views is shown or hidden with matching clickability. Alpha is reset to
		// 1 only when showing, which undoes any partial fade.
		if(holder.attachedImageView != null ) {
			if( visible )
				holder.attachedImageView.setVisibility(View.VISIBLE);
			else
				holder.attachedImageView.setVisibility(View.INVISIBLE);
			holder.attachedImageView.setClickable(visible);

			if ( ( holder.attachedImageView.getAlpha() < 1f ) && visible) {
				holder.attachedImageView.setAlpha(1f);
			}

		}

		if( holder.textView != null ) {
			if( visible ) {
				holder.textView.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setClickable(visible);

			if ( ( holder.textView.getAlpha() < 1f ) && visible) {
				holder.textView.setAlpha(1f);
			}
		}

		if ( holder.animationImageView != null ) {
			if ( visible )
				holder.animationImageView.setVisibility( View.VISIBLE);
			else
				holder.animationImageView.setVisibility( View.INVISIBLE);
			holder.animationImageView.setClickable(visible);

			if ( ( holder.animationImageView.getAlpha() < 1f ) && visible) {
				holder.animationImageView.setAlpha(1f);
			}
		}
	}


	@Override
	public void onPackNameRemoved(ConversationViewHolder holder,
			String packName) {


	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {		
		// A null tag marks a group status separator. Its text comes from the message, and it
		// clears any pending auto-play for its id.
		ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
		if ( holder == null ) {
			if(verboseLogging)Log.d("ConversationCursorAdapter", "bindView GROUP DATA conv id = "+cursor.getInt(columnIndexes.idIndex)+" type = "+cursor.getInt(columnIndexes.typeIndex));

			byte[] text = cursor.getBlob(columnIndexes.messageIndex);
			Message msg = messageParser.decode(text);
			String displayText = animationHelper.getSegmentText(msg, 1);
			RelativeLayout lay = (RelativeLayout)view;
			TextView serverMessageTv = (TextView) lay.findViewById(R.id.conversation_date_text_view);
			serverMessageTv.setText(displayText);
			final int converastaion_id = cursor.getInt(columnIndexes.idIndex);
			if(conversationIdToPlay==converastaion_id)
				conversationIdToPlay=-1;
			if(verboseLogging)Log.d("ConversationCursorAdapter", "bindView GROUP DATA message = "+displayText);
		} else {
			// The holder is reset before refilling because list views recycle rows.
			holder.reset();
			updateViewHolderWithDbData(cursor, holder);
			if( holder != null ) {		
				int unselectedColor = 0;
				int selectedColor = activityRef.get().getResources().getColor(R.color.theme_primary_color_alpha_50);
				// The conversation id is stored on the row under a tag keyed by the color resource
				// id.
				view.setTag(R.color.theme_primary_color_alpha_50, holder.conversationId);
				// Selected rows get the semi-transparent theme color; 0 is fully transparent.
				int index = selectedItems.get(holder.conversationId)? selectedColor : unselectedColor;
				view.setBackgroundColor(index);
			}
			if(verboseLogging)Log.d("ConversationCursorAdapter", "bindView conv id = "+holder.conversationId+" status = "+holder.conversationStatus);
			try {
				// AvatarCustomizeException from rendering is caught and dropped, so binding
				// continues with the next row.
				updateViewWithData(holder);
			} catch (AvatarCustomizeException ce) {
			}
		}    				    	
	}

	public MobiMessageInterface buildMessageInterface(ConversationViewHolder holder) {
		if(verboseLogging)Log.d("ConversationCursorAdapter","we are showiing version mismatch message because we dont have the required resources");
		// Builds the version mismatch panel. It needs a current animation, replaces holder.message
		// and renders the row again, then builds a panel like buildMessageInterfaceFromView, but
		// with only base colors for accessories. Paths use the user's avatar category and
		// avatarCategory "0". The result is null when the animation, the avatar or the pack id is
		// missing.
		AvatarCustomizer mAvatarCustomizer  =AvatarCustomizers.getService(activityRef.get());
		QugoAnimation animDownload = mAvatarCustomizer.getCurrentAnimation();
		if( animDownload == null )
			return null;
		Message message = animationHelper.createVersionMismatchMessage(activityRef.get(),contact,animDownload.get_animation_id());
		holder.message = message;
		try {
			updateViewWithData(holder);
		} catch (AvatarCustomizeException e) {
			if( toast != null )
				toast.cancel();
			toast = Toast.makeText(activityRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);				
			toast.show();

		}
		MobiMessageInterfaceImpl panel = null;
		if (message != null) {
			panel = new MobiMessageInterfaceImpl(message.getId());
			MobiMessageScenarioImpl scenario = new MobiMessageScenarioImpl();
			List<MessageCustomizedAvatar>  cAvtars = message.getcAvatars();
			String avatarUserName;
			if(groupChat && holder.senderPubTopic != null)
				avatarUserName = holder.senderPubTopic;
			else
				avatarUserName=holder.contactTopic;
			if( cAvtars.size() >0 ) {
				MessageCustomizedAvatar cAvatar = cAvtars.get(0);
				byte[] cAvatarInfo = cAvatar.getAvatarInfo();
				CustomizedAvatar customizedAvatar = null;
				try {
					String avatarId = "0";
					if(cAvatar.getId()!=null)
						avatarId =  cAvatar.getId();
					customizedAvatar = mAvatarCustomizer.loadCustomizedAvatarBytes(Integer.parseInt(avatarId),cAvatarInfo);
				} catch (AvatarCustomizeException e) {
					if(toast != null ) {
						toast.cancel();
					}
					toast = Toast.makeText(activityRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);				
					toast.show();
					if(verboseLogging)e.printStackTrace();
				}
				if(customizedAvatar == null){					
					return null;
				}

				MobiAvatarScenarioImpl avatarScenario = new MobiAvatarScenarioImpl();
				MobiAvatarInfoImpl avatarInfoImpl = new MobiAvatarInfoImpl();
				avatarInfoImpl.setAvatarFileName(customizedAvatar.getMesh()); 
				avatarInfoImpl.setAvatarFilePath(ResourcePaths.getMeFilePath(contact.getCustomized_avatar_category()+"", customizedAvatar.getName()));
				avatarInfoImpl.setUserName(avatarUserName);
				if(holder.conversationStatus>3){
					avatarInfoImpl.setFlip(false);
				} else {
					avatarInfoImpl.setFlip(true);
				}
				List<CustomizedItem> customizedItems = customizedAvatar.getCustomizedItems();
				for( int i = 0 ;i < customizedItems.size() ; i++ ) { 
					CustomizedItem item = customizedItems.get(i);
					boolean isBaseMesh = item.isAlreadyPresentInAvatar();
					if(isBaseMesh) {

						String texture = item.getTextureFileName();
						MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();
						if(texture!=null){
							meshCustomization.setTextureName(ResourcePaths.getMeFilePath(contact.getCustomized_avatar_category()+"", customizedAvatar.getName()) + File.separator + texture);
						}
						meshCustomization.setBaseColor(item.getRed()/255f,item.getGreen()/255f,item.getBlue()/255f);
						List<String> affectedMeshes = item.getColorAffectedMeshes();
						for( int j = 0 ; j < affectedMeshes.size() ; j++)
							meshCustomization.addAffectedMesh(affectedMeshes.get(j)); 
						avatarInfoImpl.addMeshCustomization(meshCustomization);
					} else {

						String accessory = item.getAccessoryFileName();
						MobiAccessoryInfoImpl accessoryInfo =new MobiAccessoryInfoImpl(accessory);
						MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();
						meshCustomization.setBaseColor(item.getRed()/255f,item.getGreen()/255f, item.getBlue()/255f);
						List<String> affectedMeshes = item.getColorAffectedMeshes();
						for( int j = 0 ; j < affectedMeshes.size() ; j++)
							meshCustomization.addAffectedMesh(affectedMeshes.get(j));
						accessoryInfo.addMeshCustomization(meshCustomization);
						avatarInfoImpl.addAccessory(accessoryInfo);					
					}

				}
				avatarScenario.addAvatarInfo(avatarInfoImpl);
				scenario.setAvatarScenrio(avatarScenario);
			}
			panel.setScenario(scenario); 

			List<Segment> segments = message.getContent().getSegments();

			Integer msgCount = 0;
			for (Segment segment : segments) {


				MobiMessageSegmentInterfaceImpl mobiSegment = new MobiMessageSegmentInterfaceImpl();
				if( segment.getText() != null  && segment.getText() != ""  ) {
					final String text = EncryptionUtils.decrypt(segment.getText());
					MobiMessageSegmentCallOutInformationImpl callOutInfo = new MobiMessageSegmentCallOutInformationImpl(avatarUserName,text);
					mobiSegment.setCallOutInformation(callOutInfo);
				}

				if ( animDownload.get_pack_id() == null ) {
					return null;
				}	
				MobiMessageSegmentAvatarInformationImpl segmentAvatarInfo = new MobiMessageSegmentAvatarInformationImpl();
				segmentAvatarInfo.addVisibleAvatar(avatarUserName);
				MobiMessageSegmentAnimationInformationImpl animationInfo = new MobiMessageSegmentAnimationInformationImpl();
				animationInfo.setAvatar(avatarUserName);
				animationInfo.setAnimationFileName(segment.getAnimationID());
				animationInfo.setAnimationFilePath(ResourcePaths.getLayoutZipPath(avatarCategory, animDownload.get_pack_id()));

				segmentAvatarInfo.addAnimation(animationInfo);
				mobiSegment.setAvatarInformation(segmentAvatarInfo);
				msgCount++;
				if(segment.getBlob()!=null){
					mobiSegment.setImage(msgCount.toString());					
				}
				panel.add(mobiSegment);

			}
		} else {

			if(verboseLogging)Log.d("ConversationCursorAdapter","we failed in creating the version mismatch message");
		}
		return panel;
	}


	public void releaseResources(){
		if(avatarImageLoader!=null)
			avatarImageLoader.resume();
		if( avatarPlayer != null )
			avatarPlayer.release();
		clearDisplayProcessor();
	}

	public void startAvatarPlayback(int conversationId) {
		if( avatarPlayer != null ) {
			// The player decides from the scrolled-to conversation id whether to start.
			avatarPlayer.onListScrolled(conversationId);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		if(sectionLogging)Log.v("ConversationCursorAdapter", " changeCursor called ...");
		// Goes through the base swapCursor, so headers and the observer are not updated here; the
		// old cursor is closed.
		Cursor old = swapCursor(cursor);
		if(old!=null)
			old.close();
	} 

	public void cancelPlayback() {
		if( avatarPlayer != null )
			avatarPlayer.resume();
	}



	public void updateViewWithData(ConversationViewHolder holder) throws AvatarCustomizeException{
		if ( holder != null ) {
			if(verboseLogging)Log.v("ConversationCursorAdapter", " updateViewWithData holder = " + holder.toString());

			// Group rows with a sender name get their member color background.
			if (holder.senderName != null && groupChat) {								
				getSenderNameBackground(holder);
			}

			Segment segment = animationHelper.getSegment(holder.message, 1);
			Blob blob = segment.getBlob();
			ConversationDisplayState displayState = getConversationState(segment, blob);
			// An unknown attachment type is shown as the version mismatch message, rendered as a
			// text animation; without a current animation the row is left as it is.
			if(  displayState == null ){
				QugoAnimation animDownload = resourceManager.getCurrentAnimation();
				if( animDownload == null )
					return;
				holder.message = animationHelper.createVersionMismatchMessage(activityRef.get(),contact,animDownload.get_animation_id());
				holder.animationPackId = "CAT0System";
				displayState = ConversationDisplayState.TEXT_ANIMATION;
				segment = animationHelper.getSegment(holder.message, 1);
			}
			// Each case fills the holder's views. The contact, voice, image and video cases always
			// have a blob, because getConversationState reaches them only through a MIME type.
			switch ( displayState ) {
			case CONTACT_ATTACHMENT: { 					
				doContactAttachment(holder, blob,displayState);
				break;
			}
			case ANIM_VOICE_ATTACHMENT: {
				doOnlyAnimationVoiceAttachment(holder, segment,displayState);				    	
				break;
			}
			case IMAGE_ATTACHMENT: {  
				doImageAttachment(holder, blob,displayState);
				break;
			}
			case ONLY_ANIMATION: {
				doOnlyAnimation(holder, segment, displayState);
				break;
			}
			case ONLY_TEXT: {
				doOnlyText(holder, segment, displayState);
				break;
			}
			case TEXT_ANIMATION: {
				doTextAnimation(holder, segment);
				break;
			}
			case VIDEO_ATTACHMENT : {
				doVideoAttachment(holder, blob,displayState);
				break;
			}
			default: {
				break;
			} 
			}

			if(holder.senderName != null ){

				if(verboseLogging)Log.v("ConversationCursorAdapter", " conversation_sender_name" +holder.senderName);	    		
			}	   		

		}
	}

	public int getDownloadState(ConversationViewHolder holder) {
		int downloadingState=DisplayState.SHOW_NONE.ordinal();
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getDownLoadUpLoadState conv videoUrl = " + holder.videoUri);

		// A video url still downloading overrides the stored state. Otherwise the stored state is
		// used, or 0 for an id with no entry.
		boolean lock  = ApiClient.isDownloading(holder.videoUri);
		if(lock ) {
			downloadingState=DisplayState.SHOW_PROGRESS.ordinal();
		} else {
			downloadingState = downloadStateArray.get(holder.conversationId);
			if( verboseLogging && (downloadingState == 0) ) {
				Log.v("ConversationCursorAdapter", " getDownLoadUpLoadState conv _id = "+holder.conversationId);
			}
		}
		return downloadingState;
	}

	public void recycleDisplayProcessor() {
		displayProcessor.clearAll();		
	}

	void clearDisplayProcessor() {
		displayProcessor.getPosition();
	}

	public boolean isAvatarPlaying() {
		return avatarPlayer != null ? avatarPlayer.isPlaying() : false;
	}

	@Override
	public int getCount() {
		// Cursor rows plus one entry for each header.
		return super.getCount() + sectionHeaders.size();
	}

	@Override
	public Object getItem(int position) {
		// Row positions are mapped to cursor positions, while header positions go straight to the
		// base adapter.
		return getItemViewType(position) > 0 ? super.getItem(getSectionForPosition(position)) : super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return getItemViewType(position) > 0 ? super.getItemId(getSectionForPosition(position)) : super.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getItemViewType position = " + position);
		// A position whose adjusted value differs from it is a header (type 0); every other
		// position takes its type from the mapped cursor row.
		int positionForSection = adjustPositionForSection(position);
		if(verboseLogging)Log.v("ConversationCursorAdapter", " getItemViewType postin = " + position + " postionForSection = " + positionForSection);
		int viewType;
		if(position == positionForSection){
			int section = getSectionForPosition(position);
			if(verboseLogging)Log.v("ConversationCursorAdapter", " getItemViewType postin = " + position + " sectionForPosition = " + section);
			viewType = getViewTypeForCursor((Cursor) super.getItem(section));
		} else {
			// Position holds a section header
			viewType = 0;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any playing avatar is stopped whenever a row is requested, so scrolling stops playback.
		if(isAvatarPlaying()){
			stopAvatarPlayback();
		}
		int itemViewType = getItemViewType(position);
		if(verboseLogging)Log.d("ConversationCursorAdapter", "getView position = " + position + " view type = " + itemViewType);
		if(itemViewType > 0){
			Cursor item = (Cursor) getItem(position);
			if(item == null){
				if(verboseLogging)Log.d("ConversationCursorAdapter", "getItem(" + position + ") = null");
				// A null item gets a blank separator layout.
				convertView = inflater.inflate(R.layout.conversation_date_separator, parent, false);
			} else {
				int section = getSectionForPosition(position);
				if(verboseLogging)Log.d("ConversationCursorAdapter", "getView Section = " + section + " For Position = " + position + " view type = " + itemViewType);
				// The cursor is moved to the mapped row before the base getView binds it.
				item.moveToPosition(section);
				convertView = super.getView(section, convertView, parent);
			}
		} else {
			TextViewHolder sectionHolder;
			if(convertView == null){
				if(verboseLogging)Log.v("ConversationCursorAdapter", "Creating new view for section");
				sectionHolder = new TextViewHolder();
				convertView = inflater.inflate(R.layout.conversation_date_separator, parent, false);
				sectionHolder.textView = (TextView) convertView.findViewById(R.id.conversation_date_text_view);
				convertView.setTag(sectionHolder);
			} else {
				if(verboseLogging)Log.v("ConversationCursorAdapter", "Reusing view for section");
				sectionHolder = (TextViewHolder) convertView.getTag();
				if(sectionHolder == null){
					sectionHolder = new TextViewHolder();
					sectionHolder.textView = (TextView) convertView.findViewById(R.id.conversation_date_text_view);
				}
			}
			TextView dateView = sectionHolder.textView;
			int section = getSectionForPosition(position);
			String header = sectionHeaders.get(position);
			if(verboseLogging)Log.d("ConversationCursorAdapter", "getView getSectionForPosition = " + position + " sectionPos = " + section);
			if(verboseLogging)Log.d("ConversationCursorAdapter", "getView group for section pos  = " + section + " sectionPos = " + header + " position = " + position);
			// An empty cursor shows no header text.
			if(getCursor().getCount() == 0){
				dateView.setText(null);
			} else {
				dateView.setText(header);
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Six types, 0 to 5, as listed at the top of the class.
		return 6;
	}

	public void stopAvatarPlayback() {
		if( avatarPlayer != null )
			avatarPlayer.stop(true);
	}

	public void stopPlaybackOnPause() {
		if( avatarPlayer != null )
			avatarPlayer.stop(true);
	}

	public void stopPlaybackOnStop() {
		if( avatarPlayer != null )
			avatarPlayer.stop(true);
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are not enabled, so they cannot be clicked or selected.
		return getItemViewType(position) > 0;
	}

	public void clearSelection() {
		// A new array replaces the old one, so the count drops to 0 and every row is repainted as
		// unselected.
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedItems != null ? selectedItems.size() : 0;
	}

	public void resetPlayer() {
		if( avatarPlayer != null )
			avatarPlayer.reattachCallback();
	}

	@Override
	public void onClick(View view) {
		// In selection mode every tap toggles selection. Otherwise, if an open recorder is
		// dismissed, the tap ends there.
		if(activityRef.get().isSelectionMode()){
			activityRef.get().onListItemSelect(view);
		} else if(!activityRef.get().dismissRecorder(false)){
			switch (view.getId()) {
			// Retry on an outgoing row resends it; on a received row it opens or downloads the
			// attachment.
			case R.id.conversation_retry_progresbar:
				if(((ConversationViewHolder) view.getTag()).conversationStatus < 4){
					resendAttachment((ConversationViewHolder) view.getTag());
					break;
				}
				launchAttachment((RelativeLayout) view.getParent().getParent());
				break;
			case R.id.conversation_busy_spinner:
				cancelAttachment((ConversationViewHolder) ((RelativeLayout) view.getParent().getParent()).getTag());
				break;
			// A download needs mounted external storage; otherwise the user is told the device is
			// connected as mass storage.
			case R.id.conversation_download_imgView:
				if(StorageSpaceUtils.isExternalStorageAvailable()){
					launchAttachment((RelativeLayout) view.getParent().getParent());
					break;
				}
				showMessageDialog(R.string.device_connected_as_mass_storage);
				break;
			case R.id.conversation_attached_image_view:
				launchAttachment((RelativeLayout) view.getParent().getParent());
				break;
			case R.id.conversation_attached_contact_parent:
				openContactAttachment((ConversationViewHolder) view.getTag());
				break;
			// Animation covers pass the holder found two parent levels up.
			case R.id.conversation_animation_retry_cover:
			case R.id.conversation_animation_download_cover:
				handleDownloadTap(view, (ConversationViewHolder) ((RelativeLayout) view.getParent().getParent()).getTag(), false);
				break;
			case R.id.conversation_avatar_sticker: {
				if(verboseLogging){
					Log.v("ConversationCursorAdapter", " arg 0 = " + view);
					Log.v("ConversationCursorAdapter", " arg getParent = " + view.getParent());
					Log.v("ConversationCursorAdapter", " arg0.getParent().getParent() = " + view.getParent().getParent());
				}
				// A ready sticker cancels any queued auto-play and plays now; otherwise the
				// missing voice file is requested.
				RelativeLayout parent = (RelativeLayout) view.getParent().getParent();
				if(isAnimationReady((ConversationViewHolder) parent.getTag())){
					try {
						activityRef.get().cancelPlayLastItem(conversationIdToPlay);
						conversationIdToPlay = -1;
						playSegment(parent, PagePosition.PREV);
					} catch (AvatarCustomizeException e) {
						if(verboseLogging)e.printStackTrace();
					}
					break;
				}
				startDownloadAnimation(view);
				break;
			}
			case R.id.conversation_animation_sender_relative_layout_parent: {
				// Rows without an image or video url download the animation; all others open the
				// attachment.
				ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
				if(holder.videoUri == null && holder.imgUri == null){
					handleDownloadTap(view, holder, true);
					break;
				}
				launchAttachment(view);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.conversation_name:
		case R.id.conversation_msg_text_view:
			// Text long presses set longPressed, so onTouch can handle the ACTION_UP that follows.
			// Returning false leaves the long click unconsumed.
			longPressed = true;
			break;
		case R.id.conversation_avatar_sticker:
			stopAvatarPlayback();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The ACTION_UP that ends a long press is consumed when selection mode already has items,
		// so it does not toggle again. A plain ACTION_UP in selection mode selects the row.
		// Otherwise the event goes to the view's own handling.
		if(event.getAction() == MotionEvent.ACTION_UP && longPressed){
			longPressed = false;
			if(activityRef.get().isSelectionMode() && activityRef.get().isSelectionMode() && getSelectedCount() > 0){
				return true;
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP && activityRef.get().isSelectionMode()){
			activityRef.get().onListItemSelect(view);
		}
		return view.onTouchEvent(event);
	}

	private void doOnlyAnimation(ConversationViewHolder holder, Segment segment,ConversationDisplayState displayState) {
		if(verboseLogging)Log.d("TAG", "doOnlyAnimation holder = " + holder);		
		String customized_avatar = animationHelper.getAvatarInfoString(holder.message);
		String animationId = segment.getAnimationID();
		final int categoryId = animationHelper.getAvatarCategory(holder.message);		
		if (verboseLogging) 
			Log.d("TAG", "doOnlyAnimation conversationIdToPlay = " + conversationIdToPlay + " holder.conversation_id = " + holder.conversationId);

		// When this row is the auto-play target, the avatar holders are hidden and playback is
		// posted if there is a pack id. Otherwise a row left hidden becomes visible again. The
		// processor always receives the displayState argument rather than contentType.
		if (conversationIdToPlay == holder.conversationId) {
			holder.contentType = ConversationDisplayState.STATE_AVATAR_HOLDERS_INVISIBLE;
			displayProcessor.showMessageWithState(holder, displayState);
			updateAnimationView(holder, customized_avatar,animationId, categoryId, null);
			if (verboseLogging)
				Log.v("ConversationCursorAdapter","doOnlyAnimation ONLY_ANIMATION conversationIdToPlay == holder.conversation_id postMessageToPlayLastItem");
			if (holder.animationPackId != null )
				activityRef.get().postPlayLastItem(holder.conversationId);
			if (verboseLogging) 
				Log.d("TAG", "doOnlyAnimation STATE_AVATAR_HOLDERS_INVISIBLE");
		} else {
			if(holder.contentType == ConversationDisplayState.STATE_AVATAR_HOLDERS_INVISIBLE){
				holder.contentType=ConversationDisplayState.STATE_AVATAR_HOLDERS_VISIBLE;
				if (verboseLogging) 
					Log.d("TAG", "doOnlyAnimation STATE_AVATAR_HOLDERS_INVISIBLE");
			}else{
				holder.contentType=ConversationDisplayState.ONLY_ANIMATION;
				if (verboseLogging) 
					Log.d("TAG", "doOnlyAnimation STATE_AVATAR_HOLDERS_INVISIBLE");
			}	
			displayProcessor.showMessageWithState(holder,displayState);				
			setupAnimationClickListeners(holder);
			updateAnimationView(holder, customized_avatar,animationId, categoryId, null);

		}
	}


	private void doVideoAttachment(ConversationViewHolder holder,Blob blob,ConversationDisplayState state) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " doImageAttachment holder =  " + holder);		
		// Videos reuse the image attachment layout state.
		displayProcessor.showMessageWithState(holder, ConversationDisplayState.IMAGE_ATTACHMENT);		
		if (holder.viewType == 4 || holder.viewType == 5) {
			holder.attachedImageView.setClickable(false);
		}

		setupImageClickListeners(holder);
		updateVideoAttachmentOnView(holder, blob.getThumbnail());
		if(conversationIdToPlay == holder.conversationId)
			conversationIdToPlay=-1;
	}

	private void doOnlyText(ConversationViewHolder holder,
			Segment segment, ConversationDisplayState displayState) {		
		if (verboseLogging)Log.d("TAG", "doOnlyText holder = " + holder);
		displayProcessor.showMessageWithState(holder, displayState);
		// Text rows turn off attachment and sticker clicks, since a recycled view of the same type
		// may still have them set.
		if ((holder.viewType == 1) 
				|| (holder.viewType == 2)) {
			holder.soundImageView.setClickable(false);
		}
		if (holder.viewType == 4 || holder.viewType == 5) {
			holder.attachedImageView.setClickable(false);
		}
		if(conversationIdToPlay == holder.conversationId)
			conversationIdToPlay=-1;

		String conversation_text = EncryptionUtils.decrypt(segment.getText());
		updateTextView(holder, conversation_text,null);
		if(verboseLogging)Log.d("TAG", "doOnlyText ONLY_TEXT");
	}





	private void cancelAttachmentBasedOnState(ConversationViewHolder holder,boolean received) {		
		String mediaType = getMimeType(holder);
		if(verboseLogging)Log.v("ConversationCursorAdapter", " cancelAttachmentBasedonState aHolder = "+holder);
		if(verboseLogging)Log.v("ConversationCursorAdapter", " cancelAttachmentBasedonState mimeType = "+mediaType);
		// Image: received rows cancel the download and sent rows cancel the upload. Video:
		// received rows notify that the conversation was seen, and sent rows cancel the video
		// upload with its current stage. Other types, and rows without a url, do nothing.
		if ( mediaType != null ) {
			if ( mediaType.equals( "Image Attachment" ) ) {
				if(holder.imgUri != null){
					if(verboseLogging)Log.v("ConversationCursorAdapter", " cancelAttachmentBasedonState IMAGE_ATTACHMENT = "+holder.conversationId);
					if(received){
						activityRef.get().cancelAttachmentDownload(holder);
					}else {
						activityRef.get().cancelUpload(holder.conversationId);
					}

				}
			} else if ( mediaType.equals("Video") ) {				
				if(verboseLogging)Log.v("ConversationCursorAdapter", " cancelAttachmentBasedonState VIDEO_ATTACHMENT videoUri = "+holder.videoUri);
				if(holder.videoUri != null){
					if(received){
						activityRef.get().notifyConversationSeen(holder.conversationId);
					}else {
						activityRef.get().cancelVideoUpload(holder.conversationId,activityRef.get().getAttachmentState(holder.conversationId).ordinal());

					}
				}
			}
		}
	}


	private void updateVideoAttachmentOnView(ConversationViewHolder holder,byte[] aset) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateVideoAttachmentOnview conversation_id = "+holder.conversationId+"videoState ="+holder.videoDownloadState);
		setLayoutParamsForAttachment(holder,holder.videoDownloadState, false);	
		// No media file is passed, so only the embedded thumbnail is shown.
		setAttachmentOnView(holder, aset,null,getCalloutBackground(holder));
	}




	private boolean isPlainMessage(Cursor cur) {
		// Plain here means the animation layout. It is true when the segment has an animation id,
		// or when its state is unknown. Example: a text-only message has no animation id and state
		// ONLY_TEXT, so it is not plain and uses layout 1 or 2.
		boolean isPlainMessage=true;
		byte[] conversation = cur.getBlob(columnIndexes.messageIndex);
		Message message = messageParser.decode(conversation);
		String animId  = animationHelper.getAnimationId(message, 1);
		if(animId == null ){
			Segment segment = animationHelper.getSegment(message,1);
			ConversationDisplayState state = getConversationState(segment, segment.getBlob());
			if(state!=null){
				isPlainMessage = false;
			}
		}
		return isPlainMessage;
	}

	private int getViewTypeForCursor(Cursor cursor) {
		int view_type = 0;
		if( cursor == null )
			return view_type;

		int status = cursor.getInt(columnIndexes.statusIndex);	
		int convId = cursor.getInt(columnIndexes.idIndex);
		int messageType = cursor .getInt(columnIndexes.typeIndex);

		if(verboseLogging)Log.v("ConversationCursorAdapter", "getItemViewType based on cursor  converation_id =  " + convId + " status = " + status + " message type  = " + messageType);

		// Group status messages become separator rows (type 3).
		if(messageType==MESSAGE_TYPE.GROUP_STATUS_NAME.ordinal()
				||messageType==MESSAGE_TYPE.GROUP_JOIN.ordinal()
				||messageType==MESSAGE_TYPE.GROUP_LEFT.ordinal()
				||messageType==MESSAGE_TYPE.GROUP_STATUS_IMAGE.ordinal()){
			view_type = 3;
		}  else {
			String version = cursor.getString(columnIndexes.versionIndex);
			float dbVersion = version!=null?Float.parseFloat(version):0;
			float currentVersion = QugoApplication.getCombinedVersionCode(activityRef.get());
			if(dbVersion > currentVersion ){
				/**
				 * Messages that cannot be played are displayed as received animations.
				 */
				view_type = 4;
			}else{
				// Status below 4 is outgoing: 5 for animations and 2 for attachments and text.
				// Received rows get 4 or 1. Example: a received photo has no animation id and
				// state IMAGE_ATTACHMENT, so its type is 1.
				if ( status < 4 ) {
					if(isPlainMessage(cursor)){
						view_type = 5;
					}else{
						view_type = 2;
					}

				} else {
					if(isPlainMessage(cursor)){
						view_type = 4;
					}else {
						view_type = 1;
					}

				}
			}	

		}
		return view_type;
	}




	private void updateContactAttachmentOnView(ConversationViewHolder holder,
			byte[] aset) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " updateContactAttachmentOnView conv id = " + holder.conversationId + " contact attachemt size:" + aset.length);

		setContactAttachmentOnView(holder,aset);			
		if(sectionLogging)if(aset!=null)Log.v("ConversationCursorAdapter","Lenght "+aset.length);	

	}



	private void launchAttachment(View arg0) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " launchImageDownload");
		KeyboardUtils.hideKeyboard(activityRef.get());
		ConversationViewHolder holder = (ConversationViewHolder) arg0.getTag();		
		final Blob blob = animationHelper.getSegment(holder.message,1).getBlob();
		if(verboseLogging)Log.v("ConversationCursorAdapter", " launchImageDownload width = "+blob.getWidth() + " height = " + blob.getHeight());

		// Video takes priority over image, and a row with neither does nothing.
		if ( holder.videoUri != null ) {
			handleVideoAttachment(holder);
		} else if ( holder.imgUri != null ) {
			launchImageDownload(holder,blob);
		}
	}



	private void doImageAttachment(ConversationViewHolder holder,Blob blob, ConversationDisplayState state) {
		if(verboseLogging)Log.v("ConversationCursorAdapter", " doImageAttachment holder =  " + holder);		
		displayProcessor.showMessageWithState(holder, state);				
		setupImageClickListeners(holder);
		updateImageAttachmentOnView(holder, blob.getThumbnail(),blob.getUrl());
		// Image rows never auto-play, so a pending play request for this row is dropped.
		if(conversationIdToPlay == holder.conversationId)
			conversationIdToPlay=-1;
	}


	private void startAnimationDownload(String animationId) {
		QugoEventTracker.trackAnimationDownloaded((QugoApplication) activityRef.get().getApplication(), animationId);
	}



	private void requestAttachmentDownload(ConversationViewHolder holder,int sendOrReceive) {
		// Skips when the video state already shows progress. Otherwise it records progress and
		// lets the listener start the download with the send or receive status.
		if (holder.videoDownloadState != DisplayState.SHOW_PROGRESS.ordinal() ) {			
			setDownloadUploadState(holder.conversationId, DisplayState.SHOW_PROGRESS.ordinal());

			if( attachmentListener!=null )
				attachmentListener.onViewHolderUpdate(holder,sendOrReceive);

		}
	}

}
