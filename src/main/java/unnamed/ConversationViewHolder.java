/*
 * Caches one conversation list row's views together with the data and download states last bound
 * to it, so the adapter can reuse the row and compare or update it without new view lookups.
 * Download and image states are stored as DisplayState ordinals: 0 shows nothing, 1 a retry
 * button, 2 a progress spinner. reset clears per-message data before a row is rebound, and
 * toString dumps the whole state for logging.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatix.common.messages.Message;
import com.welvatix.qugo.widget.QugoTextViewBold;

import java.util.Arrays;

/**
 * The Class ViewHolder used for optimization of listview display
 */

public class ConversationViewHolder 
{
	int viewType;

	int state;

	int animDownloadState = DisplayState.SHOW_NONE.ordinal();

	/**
	 * -1 marks that no animation usage state is bound; reset restores it.
	 */
	int animationUsageState = -1;

	public String animationId;

	public String animationPackId;

	public TextView messageTextView;
	
	QugoTextViewBold textView;

	ImageView stickerImageView;

	ImageView contactImageView;

	ImageView attachedImageView;

	RelativeLayout contentLayout;

	String senderName;

	public String senderPubTopic;

	public String imgUri;
	
	public int imgState = DisplayState.SHOW_NONE.ordinal();

	public ConversationDisplayState contentType;
	
	ImageView animationImageView;

	String contactTopic;

	ProgressBar progressBar;

	Message message;

	long conversationTime;

	public int conversationId;

	public ImageView soundImageView;

	ImageView soundIcon	;

	boolean isVoiceAnimation = false;

	String voiceUrl = null;
	
	int voiceDownloadState = DisplayState.SHOW_NONE.ordinal();

	public String videoUri;
	public String videoDuration;
	public String videoSize;
	public ImageView videoThumbView;
	ImageView voiceImageView;
	public ImageView videoPlayView;
	
	int videoDownloadState = DisplayState.SHOW_NONE.ordinal();

	TextView attachmentSizeView;
	TextView attachmentDurationView;

	public long downloadedMediaTime = 0L;
	/**
	 * Raw media metadata bytes; null when none is bound.
	 */
	byte[] mediaMetadata = null;

	int conversationStatus;
	
	/**
	 * reset clears message data but leaves the view references, viewType, senderName,
	 * videoDuration, videoSize and the animation, voice and video download states untouched, so
	 * those keep their last values unless the binder sets them.
	 */
	void reset()
	{
		conversationId = 0;
		
		conversationStatus = 0;
		
		conversationTime = 0;
		
		animationUsageState = -1;
		
		animationId =  null;
		
		animationPackId = null;
		
		message = null;
		
		imgUri = null;
		
		contactTopic = null;
		
		senderPubTopic = null;
		
		state = 0;
		
		// Back to SHOW_NONE's ordinal, 0, the same value the field starts with.
		imgState = DisplayState.SHOW_NONE.ordinal();
		
		contentType = ConversationDisplayState.STATE_NONE;
		
		isVoiceAnimation = false;
		
		voiceUrl = null;

		videoUri = null;

		downloadedMediaTime = 0L;
		mediaMetadata = null;
	}
	
	@Override
	public String toString() 
	{
		// mediaMetadata goes through Arrays.toString, which prints null for a null array, and view
		// fields print through their own toString.
		return "ViewHolder [" +
				"stickerstate=" +contentType +
				", state=" +state +
				", viewType=" +viewType +
				", anim_download_state=" +animDownloadState +
				", conversation_id=" + conversationId +
				", conversation_status=" + conversationStatus +
				", conversation_time=" + conversationTime +
				", animation_usage_state=" + animationUsageState +
				", animation_pack_id=" + animationPackId +
				", animation_id=" + animationId +
				", contact_topic=" + contactTopic +
				", conversation_sender_pub_topic=" + senderPubTopic +
				", conversation_sender_name=" + senderName +
				", imgState=" + imgState +
				", imgUri=" + imgUri +
				", view_conversation_sound=" +soundIcon +
				", isVoiceAnimation=" +isVoiceAnimation +
				", voiceUrl=" +voiceUrl +
				", voice_download_state=" +voiceDownloadState +
				", videoUri=" +videoUri+
				", videoDuration=" +videoDuration+
				", videoSize=" +videoSize+
				", video_download_state=" +videoDownloadState +
				", view_attachment_size=" +attachmentSizeView +
				", view_attachment_duration=" +attachmentDurationView +
				", downloaded_media_time=" +downloadedMediaTime +
				", view_video_play=" +videoPlayView +
				", media_metadata=" + Arrays.toString(mediaMetadata) +
				"]";
	}
}
