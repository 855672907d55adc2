/*
 * Builds conversation Message objects and reads their fields. It can assemble a one-segment
 * message whose text is encrypted and whose avatar is decoded from the user's Base64 string. It
 * can also pull out segment text, animation ids, thumbnails and the first custom avatar's data or
 * id. Segment lookups take a 1-based index, so index 1 is the first segment. describeMessage
 * decodes raw bytes through the MessageCodec given at construction, then falls back from decrypted
 * text to a fixed label.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.Segment;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessageUtils
{
	/**
	 * Read once when the class loads and gates every log call in this class, so changing the flag
	 * later has no effect here.
	 */
	private static final boolean loggable = FeatureFlags.isToggleH();

    /**
     * Turns raw stored bytes into a Message; only describeMessage uses it.
     */
    private MessageCodec decoder = null;

    public ConversationMessageUtils(MessageCodec decoder)
    {
        this.decoder = decoder;
    }


    /**
     * The text is encrypted before it is stored, so getSegmentText can decrypt it like any other
     * message's text. The result has exactly one segment and one custom avatar, whose bytes are
     * decoded from the user's Base64 avatar string.
     */
    public Message createVersionMismatchMessage(Context context, QugoUser selfUser, String animationId) {
        List<Segment> segments = new ArrayList<Segment>();
        Segment segment = new Segment();
        segment.setText(EncryptionUtils.encrypt(context.getResources().getString(R.string.conversation_version_mismatch)));
        segment.setAnimationID(animationId);
        segments.add(segment);
        Content content = new Content();
        content.setSegments(segments);

        Message message = new Message();
        message.setContent(content);

        // set self customized avatar
        MessageCustomizedAvatar customizedAvatar = new MessageCustomizedAvatar();
        customizedAvatar.setAvatarInfo(Base64.decode(selfUser.getUser_avatar_string(), Base64.DEFAULT));
        List<MessageCustomizedAvatar> customizedAvatars = new ArrayList<MessageCustomizedAvatar>();
        customizedAvatars.add(customizedAvatar);
        message.setcAvatars(customizedAvatars);
        return message;
    }

    
    /**
     * Returns the first custom avatar's data re-encoded as Base64, the reverse of the decoding in
     * createVersionMismatchMessage. It returns null when the avatar list is null or empty, and
     * avatars after the first are ignored.
     */
    String getAvatarInfoString(Message message)
    {
    	String avatarInfoStr = null;
        List<MessageCustomizedAvatar> cAvatars = message.getcAvatars();
        
        if (cAvatars != null && cAvatars.size() > 0) {
            if(loggable)Log.v("ConversationMessageUtils", " cAvatars size = " + cAvatars.size());
            MessageCustomizedAvatar cAvatar = cAvatars.get(0);
            avatarInfoStr  = Base64.encodeToString(cAvatar.getAvatarInfo(), Base64.DEFAULT);
        }
        
    	return avatarInfoStr; 
    }
    
    /**
     * Decrypts the stored text of the 1-based segment; index 0 or an index past the end makes
     * getSegment throw IndexOutOfBoundsException.
     */
    public synchronized String getSegmentText(Message message, int index) {
        Segment segment = getSegment(message, index);
        String text = EncryptionUtils.decrypt(segment.getText());
        return text;
    }
    
    /**
     * Returns null for null bytes. Otherwise empty text is replaced by a one-word label chosen in
     * this order: an animation id gives Animation, blob mime type Contact Attachment gives
     * Contact, Video gives Video, and anything else, including a segment with no blob, gives
     * Image.
     */
    public synchronized String describeMessage(byte[] conversation_message)
    {
    	if(loggable)Log.v("ConversationMessageUtils", " conversation_message  = " + conversation_message);
    	
    	String messageDescription = null;
    	
    	if(conversation_message == null)
    	{
    		// nothing to pickup
    		messageDescription = null;
    	}
    	else
    	{
    		// Only the first segment is examined, both for its text and for the fallback label.
    		Message message = decoder.decode(conversation_message);
    		
    		// if there is a text in the message - then have that as the most important description
    		messageDescription = getSegmentText(message,1);

    		if(messageDescription == null || messageDescription.equals(""))
    		{
    			// this can be an animation or an attachment
    			Segment segment = getSegment(message, 1);
        		if(segment.getAnimationID() != null)
        		{
            		messageDescription = "Animation";        			
        		}
        		else
        		{	
        			// It is attachment
        			Blob blob = segment.getBlob();
        			
        			if(blob != null && blob.getMimeType().equals("Contact Attachment"))
        			{
        				messageDescription = "Contact";
        			}
        			else if(blob != null && blob.getMimeType().equals("Video"))
        			{
        				messageDescription = "Video";
        			}
        			else // It is image
        			{
        				messageDescription = "Image";
        			}
        		}
    		}
    	}
    	
    	return messageDescription;
    }


    /**
     * Parses the first custom avatar's id as an int. A null or empty avatar list or a null id
     * gives 0, and a non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    int getAvatarCategory(Message message) {
        int categoryId;
        List<MessageCustomizedAvatar> cAvatars = message.getcAvatars();
        if (cAvatars != null && cAvatars.size() > 0) {
            if(loggable)Log.v("ConversationMessageUtils", " cAvatars size = " + cAvatars.size());
            MessageCustomizedAvatar cAvatar = cAvatars.get(0);
            if(loggable)Log.v("ConversationMessageUtils", " getAvatarCategoryForMessage avatar = " + cAvatar);
            String categoryString = cAvatar.getId();
            if(categoryString == null){
                categoryString = "0";
            }
            categoryId = Integer.parseInt(categoryString);
        } else {
            String s = "0";
            categoryId =Integer.parseInt(s);
        }
        return categoryId;
    }

    /**
     * Index is 1-based, so index 1 reads list element 0; the message must have content with a
     * segment list.
     */
    public synchronized Segment getSegment(Message message, int index)
    {
    	if(loggable)Log.v("ConversationMessageUtils", " getSegmentFromJson json  = " + message);
    	
        Content content = message.getContent();
        List<Segment> segments = content.getSegments();
        Segment segment = segments.get(index-1);
        return segment;
    }

    /**
     * Same 1-based lookup as getSegment, but without logging or synchronization; returns the
     * segment's animation id, which may be null.
     */
    String getAnimationId(Message message, int index) {
        Content content = message.getContent();
        List<Segment> segments = content.getSegments();
        Segment segment = segments.get(index-1);
        String animationId = segment.getAnimationID();
       
        return animationId;
    }

    /**
     * Returns the thumbnail of the 1-based segment's blob, or null when that segment has no blob.
     */
    byte[] getThumbnail(Message message, int index) {
        Content content = message.getContent();
        List<Segment> segments = content.getSegments();
        if(loggable)Log.v("ConversationMessageUtils", " getAttachementFromMessage segments size = " + segments.size());
        Segment segment = segments.get(index-1);
        Blob blob = segment.getBlob();
        byte[] thumb = null;
        if (blob != null) {
            thumb = blob.getThumbnail();
        }
        return thumb;
    }
}
