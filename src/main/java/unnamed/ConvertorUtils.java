/*
 * Converts between the wire message types, the local database entities and display text for a
 * messaging client, and builds the small system messages that describe group events. Incoming
 * NormalMessage objects become stored QugoConversation rows. Stored conversations and group
 * actions are turned into outgoing MobiMessage objects. Server User, Contact and registration
 * responses become local contact, user and server-info rows. Every message body passes through one
 * shared codec: event text is wrapped in a one-segment Message, with the text encrypted by
 * EncryptionUtils, and encoded to bytes. Names and statuses arriving encrypted are decoded through
 * decodeText, and the date helpers choose 12- or 24-hour patterns from the device setting.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.welvatix.common.messages.AttachmentContactDS;
import com.welvatix.common.messages.Contact;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.GroupResponse;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.MobiMessage;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_UPDATED_STATE;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationAvatar;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.resources.omodel.AnimPackConfig;
import com.welvatix.resources.omodel.AnimationConfig;
import com.welvatix.resources.omodel.AnimationPack;
import com.welvatix.resources.omodel.AvatarSupported;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class ConvertorUtils {
	private static final String TAG = "ConvertorUtils";

	/**
	 * Read once at class load, so changing the build or feature flags takes effect only in a new
	 * process.
	 */
	private static final boolean debugLogging = FeatureFlags.isDebugBuild();
	/**
	 * Verbose logging is on whenever debug logging is on, so debug-guarded blocks are a subset of
	 * verbose-guarded ones.
	 */
	private static final boolean verboseLogging = FeatureFlags.isVerboseLogEnabled() || debugLogging;
	
	/**
	 * Shared codec used by most encode and decode paths here; toJson and fromJson create their own
	 * codec instead of using this one.
	 */
	private static MessageCodec codec = CodecFactory.create(1);
    
	
	/**
	 * FastDateFormat.getInstance with only a pattern uses the default time zone and locale current
	 * when the class is initialised, so a later change to either is not seen by these instances.
	 */
	private static final FastDateFormat  time24Format = FastDateFormat.getInstance("HH:mm");
    private static final FastDateFormat  timeAmPmFormat = FastDateFormat.getInstance("HH:mm aa");
    private static final FastDateFormat  mediumDateFormat = FastDateFormat.getDateInstance(FastDateFormat.MEDIUM);
    private static final FastDateFormat  fullTimestampFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS zzz");
    private static final FastDateFormat  monthDateTimeFormat = FastDateFormat.getInstance("MMM dd, yyyy HH:mm");
    private static final FastDateFormat  monthDateTimeAmPmFormat = FastDateFormat.getInstance("MMM dd, yyyy hh:mmaa");
    private static final FastDateFormat  time24ShortFormat=FastDateFormat.getInstance("HH:mm");
    private static final FastDateFormat  dateTime24SlashFormat=FastDateFormat.getInstance(" dd/MM/yyyy , HH:mm ");
    private static final FastDateFormat  time12Format=FastDateFormat.getInstance("hh:mm aa");
    private static final FastDateFormat  dateTime12SlashFormat=FastDateFormat.getInstance(" dd/MM/yyyy , hh:mm");
    private static final FastDateFormat  dateKeyFormat = FastDateFormat.getInstance("yyyyMMdd");

    /**
     * Builds a Message with exactly one segment whose text is the encrypted event sentence chosen
     * by messageType. Despite the parameter names, the first text argument is usually the actor.
     * For example, buildJoinedConversation passes the admin name as groupName, giving "<admin>
     * <group_joined>". For a type not listed, text stays null and is still passed to encrypt.
     */
    private static com.welvatix.common.messages.Message buildEventMessage(Context context, MESSAGE_TYPE messageType, String groupName, String groupAdminName){
    	List<Segment> segments = new ArrayList<Segment>();
    	Segment segment = new Segment();
    	String text = null;
    	
    	switch (messageType){
    	    case GROUP_STATUS_IMAGE:
    		text = groupName + " " + context.getString(R.string.group_image);
    		break;
    	    case GROUP_STATUS_NAME:
    		text = groupName + " " + context.getString(R.string.group_name) + " " + groupAdminName;
    		break;
    	    // With a null second name the sentence reads "<groupName> joined"; otherwise it reads
    	    // "<groupAdminName> created". buildCreatedConversation relies on the second form by
    	    // passing null as groupName.
    	    case GROUP_JOIN:
    		text = (groupAdminName == null ? (groupName + " " + context.getString(R.string.group_joined)) : (groupAdminName
    		    + " " + context.getString(R.string.group_created)));
    		break;
    	    case GROUP_LEFT:
    		text = groupName + " " + context.getString(R.string.group_exited);
    		break;
    	    case GROUP_REMOVE_USER:
    		text = groupName + " " + context.getString(R.string.group_removed_user);
    		break;
    	    case USER_DELETED:
    		text = groupName + " " + context.getString(R.string.unregister_removed_user);
    		break;
    	    default:
    		break;
    	}
    	 
    	// The text is encrypted per segment before the whole message is encoded, so readers must
    	// decode the message and then decrypt the segment text.
    	segment.setText(EncryptionUtils.encrypt(text));
    	segments.add(segment);
        	    		 
    	Content content = new Content();
    	content.setSegments(segments);
    	
    	Message message = new Message();
    	message.setContent(content);
    	return message;
         }
	
	/**
	 * Same one-segment shape as buildEventMessage, but the sentence is chosen by comparing
	 * pendingTaskType with ordinals of PENDING_TASK_TYPE. If it matches none of the three checked
	 * values, the segment is added with no text set at all.
	 */
	private static Message buildPendingTaskMessage(Context context, String groupName, String groupAdminName, int pendingTaskType){
    	if (verboseLogging) {
			Log.v(TAG, " getGroupMessageStructure groupName = " + groupName + " groupAdminName = " + groupAdminName
					+ " pendingTaskType = " + pendingTaskType);
		}
    	 	
    	List<Segment> segments = new ArrayList<Segment>();
    	Segment segment = new Segment();
    	String text = null;
    	
    	
    	// Comparison is by ordinal, so reordering the PENDING_TASK_TYPE enum changes which stored
    	// integers map to which sentence.
    	if (QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP.ordinal() == pendingTaskType) {
    	    
    	    text = groupAdminName + " " + context.getString(R.string.group_you_are_added);
    	    
    	} else if (QugoPendingTaskContract.PENDING_TASK_TYPE.GROUP_CREATED_BY_ADMIN.ordinal() == pendingTaskType){
    	    
    	    text =  context.getString(R.string.group_you) + " " + context.getString(R.string.group_created_new) + " " + groupName;
    	    
    	}  else if (QugoPendingTaskContract.PENDING_TASK_TYPE.INVITED_TO_GROUP.ordinal() == pendingTaskType){
    	    
    	    String grpAdminName = context.getString(R.string.group_you);
    	    
    	    // groupAdminName must be non-null here. When it equals the self_contact string, the
    	    // sentence is written with the group_you string as the actor instead of the raw name.
    	    if (groupAdminName.equals(context.getString(R.string.self_contact))) {
    		text = grpAdminName + " " + context.getString(R.string.group_created_new) +"  "+ groupName;
    	    } else {
    		text = groupAdminName + " " + context.getString(R.string.group_created_new) +"  "+ groupName;
    	    }
    	    
    	}
    	 	
    	if (verboseLogging) {
		    Log.v(TAG, " getGroupMessageStructure text = " + text);
		}
    	
    	// Only non-null text is encrypted and set; a null result still yields a message with one
    	// empty segment rather than no segment.
    	if (text != null) {
    	    segment.setText(EncryptionUtils.encrypt(text));
    	}
    	
    	segments.add(segment);
        	    		 
    	Content content = new Content();
    	content.setSegments(segments);
    	
    	Message message = new Message();
    	message.setContent(content);
    	return message;
         }
	
	
	/**
	 * Turns raw bytes into a Message. The bytes are read as a UTF-8 String and then re-encoded
	 * with String.getBytes(), which uses the platform default charset (UTF-8 on Android), so the
	 * codec sees the same content. Synchronized on the class together with toBytes, encodeMessage
	 * and toStringList.
	 */
	public synchronized static com.welvatix.common.messages.Message decodeMessage(byte[] msgBytes) {
	
		String decrypted = null;
	
		try {
	
			decrypted = new String(msgBytes, "UTF-8");
	
		} catch (UnsupportedEncodingException e) {
	
			if (ConvertorUtils.debugLogging)
				e.printStackTrace();
		}
	
		if (ConvertorUtils.debugLogging) {
			Log.v(TAG, "getDecryptedMessageObjectFromBytes decrypted String =  " + decrypted);
		}
	
		// If the UTF-8 conversion threw, decrypted is still null at this point.
		return codec.decode(decrypted.getBytes());
	}
	
	/**
	 * Rebuilds an outgoing NORMAL message from a stored conversation row: topic, message id and
	 * version come from the row, the client id comes from the user, and createdAt is stamped with
	 * the current time rather than the row's time. The stored body bytes are sent back as a single
	 * UTF-8 string.
	 */
	public static MobiMessage toNormalMessage(Context context, QugoConversation conversation, QugoUser user) {
	
		Header header = new Header();
		header.setClientId(user.getUser_clientid());
		header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
		header.setConversation_topic(conversation.getConversation_topic());
		header.setMessageId(conversation.getConversation_Message_id());
		header.setVersion(String.valueOf(conversation.getConversation_version()));
		String mSubTopic = conversation.getSender_topic();
		// The sender topic is optional on the stored row, so fromTopic is left unset on the header
		// when it is absent.
		if (mSubTopic != null) {
			header.setFromTopic(mSubTopic);
		}
		header.setCreatedAt(new Date(System.currentTimeMillis()));
	
		List<String> messages = new ArrayList<String>();
	
		String text = null;
	
		try {
			// "UTF8" is an accepted alias of UTF-8. On failure text stays null and a list holding
			// one null element is sent.
			text = new String(conversation.getConversation_message(), "UTF8");
		} catch (Exception e) {
	
			if (ConvertorUtils.debugLogging)
				e.printStackTrace();
		}
	
		messages.add(text);
	
		return new NormalMessage(header, null, messages);
	}
	
	/**
	 * Announces a group image change. The header carries the local version code, the user's client
	 * id and sub topic, and a fresh message id hashed from user name, sub topic and group topic.
	 * The body is the encoded GROUP_STATUS_IMAGE event naming the user.
	 */
	public static MobiMessage buildGroupImageMessage(Context context, String groupTopic, QugoUser user) {
	
		Header header = new Header();
		header.setVersion("" + QugoApplication.getCombinedVersionCode(context));
		header.setClientId(user.getUser_clientid());
		header.setMessageType(MESSAGE_TYPE.GROUP_STATUS_IMAGE.ordinal());
		header.setConversation_topic(groupTopic);
		header.setFromTopic(user.getUser_sub_topic());
		header.setMessageId(buildMessageId(user.getUser_name(), user.getUser_sub_topic(), groupTopic));
	
		com.welvatix.common.messages.Message message = buildEventMessage(context, MESSAGE_TYPE.GROUP_STATUS_IMAGE, user.getUser_name(),
				null);
	
		byte[] msgbytes = codec.encode(message);
	
		return new NormalMessage(header, null, toStringList(msgbytes));
	}
	
	/**
	 * Announces a rename. The old group name travels twice: encrypted via toTopicKey in the
	 * subscribe-topic field, and inside the event sentence "<user> <group_name> <old name>".
	 * setGroupNameEventMessage reads the subscribe topic back with decodeText to rebuild that
	 * sentence on the receiving side.
	 */
	public static MobiMessage buildGroupNameMessage(Context context, String groupTopic, String oldGroupName, QugoUser user) {
	
		Header header = new Header();
		header.setVersion("" + QugoApplication.getCombinedVersionCode(context));
		header.setClientId(user.getUser_clientid());
		header.setMessageType(MESSAGE_TYPE.GROUP_STATUS_NAME.ordinal());
		header.setConversation_topic(groupTopic);
		header.setFromTopic(user.getUser_sub_topic());
		header.setMessageId(buildMessageId(user.getUser_name(), user.getUser_sub_topic(), groupTopic));
		header.setSubscribeTopic(toTopicKey(oldGroupName));
	
		com.welvatix.common.messages.Message message = buildEventMessage(context, MESSAGE_TYPE.GROUP_STATUS_NAME, user.getUser_name(),
				oldGroupName);

		return new NormalMessage(header, null, toStringList(codec.encode(message)));
	}
	

	/**
	 * Status updates carry only a header. The message list is null, and the id is hashed from the
	 * receiver topic and messageKey with no sender part.
	 */
	public static MobiMessage buildStatusMessage(String receiverTopic, String messageKey) {
	
		Header header = new Header();
		header.setMessageType(MESSAGE_TYPE.STATUS_UPDATE.ordinal());
		header.setConversation_topic(receiverTopic);
		header.setMessageId(buildMessageId(null, receiverTopic, messageKey));
	
		return new NormalMessage(header, null, null);
	}
	
	/**
	 * Maps a downloaded animation config to a local animation row. Type and category arrive as
	 * strings and go through Integer.parseInt, so a non-numeric value throws NumberFormatException
	 * to the caller.
	 */
	public static QugoAnimation toAnimation(AnimationConfig animationProperties, int animationUsage) {
	
		QugoAnimation animation = new QugoAnimation();
	
		animation.set_animation_3d_mapping(animationProperties.getMapping_3d_type());
		animation.set_animation_3d_thumbnail(animationProperties.getThumbnail());
		animation.set_animation_avatars_supported_version(animationProperties.getVersion());
		animation.set_animation_id(animationProperties.getAnim());
		animation.set_animation_order_id(animationProperties.getOrderInPack());
		animation.set_animation_size(animationProperties.getSize());
		animation.set_animation_type(Integer.parseInt(animationProperties.getType()));
		animation.set_animation_usage_state(animationUsage);
		animation.set_avatar_category(Integer.parseInt(animationProperties.getCategory()));
		animation.set_pack_id(animationProperties.getPackId());
		int version = animationProperties.getPack_version();
		// Pack versions of zero or below are stored as 1, so for example 0 and -3 both become 1
		// while 2 stays 2.
		if (version <= 0) {
			version = 1;
		}
		animation.setAnimation_pack_version(version);
	
		return animation;
	}
	
	/**
	 * Copies pack metadata field by field. Status, default flag, install time and config id come
	 * from the caller, not from the downloaded pack.
	 */
	public static QugoAnimationPack toAnimationPack(AnimationPack animationPackProperties, String config_id, int packStatus,
			int isDefault, long pack_install_time) {
	
		QugoAnimationPack animationPack = new QugoAnimationPack();
	
		animationPack.set_animation_pack_id(animationPackProperties.getId());
		animationPack.set_animation_pack_size(animationPackProperties.getSize());
		animationPack.set_animation_pack_version(animationPackProperties.getVersion());
		animationPack.set_animation_pack_title(animationPackProperties.getName());
		animationPack.set_animation_config_id(config_id);
		animationPack.set_animation_pack_desc(animationPackProperties.getDesc());
		animationPack.set_animation_pack_state(packStatus);
		animationPack.setPack_installation_time(pack_install_time);
		animationPack.set_animation_pack_type(animationPackProperties.getPack_type());
		animationPack.setAvatar_category(animationPackProperties.getCategory());
		animationPack.set_is_animation_pack_default(isDefault);
		animationPack.set_animation_pack_cost(animationPackProperties.getCost());
		animationPack.setNo_of_animations(animationPackProperties.getNumber_of_animations());
	
		return animationPack;
	}
	
	/**
	 * The config version is the string form of the last modification time, so a config whose
	 * last_mod_time is 1700 gets version "1700" and a later edit yields a different version. The
	 * avatar category string is parsed with Integer.parseInt and throws on non-numeric input.
	 */
	public static QugoAnimationPacksConfig toAnimationPackConfig(AnimPackConfig animationPacksConfig, int config_state, int active) {
	
		QugoAnimationPacksConfig packConfig = new QugoAnimationPacksConfig();
		packConfig.setConfig_id(animationPacksConfig.getConfig_id());
		packConfig.setLast_updated_time(animationPacksConfig.getLast_mod_time());
		packConfig.setConfig_version(String.valueOf(animationPacksConfig.getLast_mod_time()));
		packConfig.setAvatar_category(Integer.parseInt(animationPacksConfig.getAvatar_cat()));
		packConfig.setConfig_state(config_state);
		packConfig.setIs_active(active);
	
		return packConfig;
	}
	
	/**
	 * The mesh identifier of the client avatar becomes the stored avatar id.
	 */
	public static QugoAvatar toAvatar(Avatar avatar) {
	
		QugoAvatar customizedAvatar = new QugoAvatar();
	
		customizedAvatar.set_avatar_category(avatar.getCategory());
		customizedAvatar.set_avatar_id(avatar.getAvatarMesh());
		customizedAvatar.set_avatar_name(avatar.getName());
	
		return customizedAvatar;
	}
	
	/**
	 * Updates the passed channel in place and returns that same instance; only category, sub topic
	 * and country are touched.
	 */
	public static QugoChannel updateChannel(Context context, Contact contact, QugoChannel qugochannel) {
	
		qugochannel.set_channel_category(contact.getContact_cat());
		qugochannel.set_channel_contact_sub_topic(contact.getContact_subtopic());
		qugochannel.set_channel_country(contact.getContact_country());
	
		return qugochannel;
	}
	
	/**
	 * Overwrites the given local contact from a server channel Contact and returns the same
	 * instance. The name is copied as received without calling decodeText. An empty or null
	 * description falls back to the default_status_message resource.
	 */
	public static QugoContact updateContactFromContact(Context context, Contact contact, QugoContact localContact,
			boolean isSubscribed) {
	
		if (ConvertorUtils.debugLogging) {
			Log.v(TAG, " getChannelContact contact name = " + contact.getContact_name());
		}
	
		String decryptedName = contact.getContact_name();
	
		if (ConvertorUtils.debugLogging) {
			Log.v(TAG, " decryptedContactName = " + decryptedName);
		}
	
		localContact.setContact_name(decryptedName);
		localContact.setContact_email(contact.getContact_email());
		localContact.setContact_no(contact.getContact_no());
		localContact.setContact_pub_topic(contact.getContact_pubtopic());
		localContact.setContact_sub_topic(contact.getContact_subtopic());
		localContact.setContact_image(contact.getContact_image());
	
		localContact.setContact_status_message((contact.getContact_desc() != null && contact.getContact_desc().length() > 0) ? contact
				.getContact_desc() : context.getResources().getString(R.string.default_status_message));
	
		// Marks the row as not updated and as a channel. The creation time comes from the server
		// contact's createdAt, which must be non-null here.
		localContact.setContact_updated(CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal());
	
		localContact.setContact_creation_time(new java.sql.Date(contact.getContact_createdAt().getTime()));
	
		localContact.setContact_group_status(GROUP_CONTACT_STATES.IS_CHANNEL.ordinal());
	
		// isSubscribed chooses between the subscribed and added contact states; no other state is
		// set by this method.
		if (isSubscribed) {
			localContact.setContact_state(CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
		} else {
			localContact.setContact_state(CONTACT_STATES.CONTACT_ADDED.ordinal());
		}
	
		return localContact;
	}
	
	/**
	 * Builds the server's own contact through toContact with fromServer true, so its name and
	 * status are kept as received, then tags it with the SERVER_CONTACT group status.
	 */
	public static QugoContact toServerContact(Context context, RegistrationResponse response) {
	
		QugoContact serverContact = toContact(context, response.getServerUser(), true, false);
	
		serverContact.setContact_group_status(GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal());
	
		return serverContact;
	}

	/**
	 * Refreshes an existing contact from a User, decoding the name when present and the status
	 * when non-empty, and stamping the creation time with now. As in toContact, the user's sub
	 * topic is stored as the contact's pub topic and the user's pub topic as its sub topic.
	 */
	public static QugoContact updateContactFromUser(Context context, User user, QugoContact localContact) {
		
		String decryptedName = (user.getUserName() != null) ? decodeText(user.getUserName()) : null;
		
	
		localContact.setContact_name(decryptedName);
		localContact.setContact_email(user.getEmailID());
		localContact.setContact_no(user.getPhoneNumber());
		localContact.setContact_pub_topic(user.getSubTopic());
		localContact.setContact_sub_topic(user.getPubTopic());
		localContact.setContact_image(user.getUser2DImage());
	
		String decryptedContactStatus = (user.getUserStatus() != null && user.getUserStatus().length() > 0) ? decodeText(user
				.getUserStatus()) : context.getResources().getString(R.string.default_status_message);
	
		localContact.setContact_status_message(decryptedContactStatus);
	
		localContact.setUserSrchId(user.getUserSrchId());
	
		localContact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
	
		return localContact;
	}
	
	/**
	 * Builds a new contact from a User. With fromServer true, name and status are copied as
	 * received. Otherwise email, phone, name and status are decoded, and the display name is
	 * chosen from the phone book, the phone number, the email or the user name depending on
	 * contactExists and ContactSyncHelper.phoneOnly. Email, number, topics, image and creation
	 * time are set last for both paths.
	 */
	public static QugoContact toContact(Context context, User user, boolean fromServer, boolean contactExists) {
	
		QugoContact contact = new QugoContact();
	
		String decryptedPhoneNo = null;
		String decryptedName = null;
		String decryptedEmail = null;
		String decryptedContactStatus = null;
	
		if (!fromServer) {
			if (ConvertorUtils.debugLogging) {
				Log.v(TAG, " contact.getEmailID() = " + user.getEmailID());
			}
	
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, " contact.getPhoneNumber() = " + user.getPhoneNumber());
			}
	
			// The email is always decoded on the client path, even when the phone number is
			// present. Several fallbacks below need this decoded form.
			decryptedEmail = decodeText(user.getEmailID());
	
			if (user.getPhoneNumber() != null && user.getPhoneNumber().length() > 0) {
				decryptedPhoneNo = decodeText(user.getPhoneNumber());
				// This raw number is overwritten with the same raw value by the common assignments
				// at the end of the method.
				contact.setContact_no(user.getPhoneNumber());
	
			}
	
			if (contactExists) {
	
				String selfSubTopic = QugoApplication.getSelfContactTopic(context);
	
				// For the self contact the name is not set in this branch and the row is only
				// flagged as being in the phone book.
				if (selfSubTopic != null && selfSubTopic.equals(user.getSubTopic())) {
					if (ConvertorUtils.verboseLogging)
						Log.v(TAG, " not changing the name for the self contact");
					contact.setContactAddedToPhoneBook(true);
	
				} else {
	
					// Looks the member up in, or adds it to, the device phone book using the
					// decoded email and phone. A null result means no matching phone-book entry
					// was found, which selects the fallback names below.
					PhonebookContactInfo contactInfo = ContactSyncHelper.addPhoneBookEntry(context, decryptedEmail, decryptedPhoneNo,
							user.getSubTopic());
	
					// In phone-only mode the fallback order is phone-book name, then decoded phone
					// number, then the email's local part. Otherwise the phone number is skipped
					// and the email local part is used directly.
					if (ContactSyncHelper.phoneOnly) {
	
						if (contactInfo != null) {
	
							if (ConvertorUtils.verboseLogging) {
								Log.v(TAG, " contactInfo name = " + contactInfo.getName());
							}
	
							if (contactInfo.getName() != null) {
								contact.setContact_name(contactInfo.getName());
							} else {
								contact.setContact_name(decryptedPhoneNo);
							}
	
							contact.setContactAddedToPhoneBook(true);
	
						} else {
							if (ConvertorUtils.verboseLogging) {
								Log.v(TAG, " decryptedPhoneNo = " + decryptedPhoneNo);
							}
	
							if (decryptedPhoneNo != null && !decryptedPhoneNo.isEmpty()) {
								contact.setContact_name(decryptedPhoneNo);
							} else {
	
								contact.setContact_name(decryptedEmail.substring(0, decryptedEmail.lastIndexOf('@')));
							}
	
							contact.setContactAddedToPhoneBook(false);
						}
					} else {
						if (contactInfo != null) {
	
							if (ConvertorUtils.verboseLogging) {
								Log.v(TAG, " contactInfo name = " + contactInfo.getName());
							}
	
							if (contactInfo.getName() != null) {
								contact.setContact_name(contactInfo.getName());
							} else {
								contact.setContact_name(decryptedEmail.substring(0, decryptedEmail.lastIndexOf('@')));
							}
	
							contact.setContactAddedToPhoneBook(true);
	
						} else {
							if (ConvertorUtils.verboseLogging) {
								Log.v(TAG, " decryptedEmail = " + decryptedEmail);
							}
	
							contact.setContact_name(decryptedEmail.substring(0, decryptedEmail.lastIndexOf('@')));
	
							contact.setContactAddedToPhoneBook(false);
	
						}
	
					}
	
				}
	
			} else {
	
				if (ConvertorUtils.verboseLogging) {
					Log.v(TAG, " eslse contactInfo name = " + user.getUserName());
				}
	
				// When no phone-book lookup is wanted, the user name is decrypted. Any exception
				// from decodeText falls back to the raw, still-encoded name rather than failing
				// the conversion.
				String userName;
	
				try {
					userName = decodeText(user.getUserName());
				} catch (Exception e) {
					if (ConvertorUtils.verboseLogging)
						e.printStackTrace();
	
					userName = user.getUserName();
	
				}
	
				if (ConvertorUtils.verboseLogging) {
					Log.v(TAG, " eslse contactInfo name = " + userName);
				}
	
				contact.setContact_name(userName);
	
			}
	
			if (ConvertorUtils.debugLogging) {
				Log.v(TAG, " status  = " + user.getUserStatus() + "decryptedName = " + decryptedName);
			}
	
			// An empty or missing status is replaced by the default_status_message resource
			// instead of being decoded.
			decryptedContactStatus = (user.getUserStatus() != null && user.getUserStatus().length() > 0) ? decodeText(user
					.getUserStatus()) : context.getResources().getString(R.string.default_status_message);
	
			if (ConvertorUtils.debugLogging) {
				Log.v(TAG, " status  = " + user.getUserStatus() + "decryptedName = " + decryptedName);
			}
	
			contact.setContact_status_message(decryptedContactStatus);
	
			// Known service numbers get their display names from resources.
			if (decryptedPhoneNo != null && !decryptedPhoneNo.isEmpty()) {
	
			    // These two exact decoded numbers override whatever name was chosen above with
			    // fixed resource strings (qugo_support and qugo_agentx). The comparison is exact,
			    // so any other formatting of the number does not match.
			    if (decryptedPhoneNo.equals("+15555550100")) {
				    
				    if (context != null) {
        				    String supportName = context.getResources().getString(R.string.qugo_support);
        				    
        				    if (supportName != null) {
        					    contact.setContact_name(supportName);
                                }
        				    
                            }
        				
    			    } else if (decryptedPhoneNo.equals("+15555550101")) {
    				
    				    if (context != null) {
    				        
        				    String agentxName = context.getResources().getString(R.string.qugo_agentx);
        				    
        				    if (agentxName != null) {
            					contact.setContact_name(agentxName);
            			    }
    				    }
    				
    			    }
				
			}
	
		} else {
	
			if (ConvertorUtils.debugLogging) {
				Log.v(TAG, " server contact.getEmailID() = " + user.getEmailID());
			}
	
			if (ConvertorUtils.debugLogging) {
				Log.v(TAG, " server contact getPhoneNumber() = " + user.getPhoneNumber());
			}
	
			contact.setContact_status_message(user.getUserStatus());
			contact.setContact_name(user.getUserName());
	
		}
	
		// These fields are set for both the client and the server paths. Note the swap: the user's
		// sub topic becomes the contact's pub topic and the user's pub topic becomes its sub
		// topic.
		contact.setContact_email(user.getEmailID());
		contact.setContact_no(user.getPhoneNumber());
		contact.setContact_pub_topic(user.getSubTopic());
		contact.setContact_sub_topic(user.getPubTopic());
		contact.setContact_image(user.getUser2DImage());
		contact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
	
		return contact;
	}
	
	/**
	 * Minimal conversion of a server Contact that decodes only the name. The pub and sub topics
	 * are copied without the swap used for User-based conversions.
	 */
	public static QugoContact toQugoContact(Contact contact) {
	
		QugoContact qugoContact = new QugoContact();
	
		qugoContact.setContact_name(decodeText(contact.getContact_name()));
		qugoContact.setContact_no(contact.getContact_no());
		qugoContact.setContact_pub_topic(contact.getContact_pubtopic());
		qugoContact.setContact_sub_topic(contact.getContact_subtopic());
		qugoContact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
	
		return qugoContact;
	}
	
	/**
	 * Builds the group's own contact row from the group's User entry. It then replaces the
	 * creation time with the group's server creation time and records the admin and creator topics
	 * from the response.
	 */
	public static QugoContact toGroupContact(GroupResponse groupResponse, QugoUser user, Context context) {
	
		QugoContact groupContact = toContactFromUser(groupResponse.getGroup_contact(), user, context);
	
		groupContact.setContact_creation_time(new java.sql.Date(groupResponse.getCreatedAt()));
		groupContact.setContact_group_admin_pub_topic(groupResponse.getAdminSubTopic());
		groupContact.setContact_Group_Created_Admin_topic(groupResponse.getCreatedBy());
		return groupContact;
	}


	/**
	 * Converts a User into a contact used for group rows. A name that fails to decrypt is kept in
	 * its raw form, and a null name stays null. The contact number is always the same fixed
	 * literal rather than anything from the user.
	 */
	public static QugoContact toContactFromUser(User user, QugoUser qugoUser, Context context) {
		
		QugoContact groupContact = new QugoContact();
		String contactName = null;
		if (user.getUserName() != null) {
			
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, "ContactName =" + user.getUserName());
			}

			try {
				contactName = ConvertorUtils.decodeText(user.getUserName());
			} catch (Exception e) {
				e.printStackTrace();
				contactName = user.getUserName();
			}
		}
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, "ContactName =" + user.getUserName() + "Decrypted Name =  " + contactName);
		}

		groupContact.setContact_name(contactName);
		groupContact.setContact_no("12345678");
		groupContact.setContact_pub_topic(user.getSubTopic());
		groupContact.setContact_sub_topic(user.getPubTopic());
	
		if (ConvertorUtils.debugLogging) {
			Log.v(TAG, " conatc image from server = " + user.getUser2DImage());
		}
	
		// The image is set only when present, so a null image leaves the new row's default.
		if (user.getUser2DImage() != null) {
			groupContact.setContact_image(user.getUser2DImage());
		}
	
		String decryptedContactStatus = user.getUserStatus() != null && user.getUserStatus().length() > 0 ? decodeText(user.getUserStatus())
				: context.getResources().getString(R.string.default_status_message);
	
		groupContact.setContact_status_message(decryptedContactStatus);
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " decryptedContactStatus = " + decryptedContactStatus);
		}
	
		groupContact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
	
		return groupContact;
	}
	
	/**
	 * Builds the contact representing the local user, with fixed resource strings for name and
	 * status. Both pub and sub topic are set to the user's sub topic, so the self contact
	 * publishes and subscribes on one topic.
	 */
	public static QugoContact toSelfContact(QugoUser qugoUser, Context context) {
	
		QugoContact selfContact = new QugoContact();
	
		String contactName = context.getString(R.string.self_contact);
	
		selfContact.setContact_name(contactName);
	
		String decryptedContactStatus = context.getString(R.string.self_contact_status_message);
	
		selfContact.setContact_status_message(decryptedContactStatus);
	
		selfContact.setContact_pub_topic(qugoUser.getUser_sub_topic());
		selfContact.setContact_sub_topic(qugoUser.getUser_sub_topic());
	
		selfContact.setContact_email(qugoUser.getUser_email());
		selfContact.setContact_no(qugoUser.getUser_phone_no());
		if (qugoUser.getUser_image() != null) {
			selfContact.setContact_image(qugoUser.getUser_image());
		}
	
		selfContact.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
	
		return selfContact;
	}
	
	/**
	 * Creates the local GROUP_JOIN conversation for a pending group task. The sentence comes from
	 * buildPendingTaskMessage and is encoded through encodeMessage.
	 */
	public static QugoConversation buildJoinConversation(Context context, long createdDate, String groupTopic, int pendingMessageType,
			String adminName, String groupName, String msgId) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_JOIN.ordinal());
	
		qugoConversation.setConversation_time(new java.sql.Date(createdDate));
		qugoConversation.setConversation_topic(groupTopic);
		qugoConversation.setConversation_status(4);
	
		// Without a supplied id, one is hashed from groupName, the creation time concatenated with
		// adminName, and groupTopic. For example, createdDate 1000 and adminName "Bo" give the
		// middle part "1000Bo". A supplied id is kept, so the same event processed twice keeps one
		// id.
		if (msgId == null) {
			qugoConversation.setConversation_Message_id(buildMessageId(groupName, createdDate + adminName, groupTopic));
		} else {
			qugoConversation.setConversation_Message_id(msgId);
		}
	
		com.welvatix.common.messages.Message message = buildPendingTaskMessage(context, groupName, adminName, pendingMessageType);
		
		byte[] msgBytes = encodeMessage(message);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Converts an incoming NormalMessage into a conversation row. Type, topic and id come from the
	 * header, the first entry of the message list is stored as UTF-8 bytes, and the animation id
	 * is pulled out for chat-like types.
	 */
	public static QugoConversation toConversation(Context context, NormalMessage normalMessage, String sub_topic) {
	
		QugoConversation conversation = null;
	
		Header header = normalMessage.getHeader();
	
		int messageType = header.getMessageType();
	
		conversation = new QugoConversation();
		conversation.setConversation_type(messageType);
		conversation.setConversation_status(4);
		conversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		conversation.setConversation_topic(header.getConversation_topic());
		conversation.setConversation_Message_id(header.getMessageId());
	
		String version = header.getVersion();
	
		if (version != null) {
	
			// A non-numeric version string throws NumberFormatException out of this method.
			float conversation_version = Float.parseFloat(version);
	
			// With a local combined version of 30: header "31" stores version 31 and also the send
			// time; "29" stores version 29 but no send time; "30" stores no version but does store
			// the send time; "0" stores nothing from the version.
			if (conversation_version != 0 && conversation_version != QugoApplication.getCombinedVersionCode(context)) {
				conversation.setConversation_version(conversation_version);
			}
	
			if (conversation_version >= QugoApplication.getCombinedVersionCode(context)) {
				Date send_date = normalMessage.getHeader().getCreatedAt();
				if (ConvertorUtils.debugLogging)
					Log.v(TAG, "send_date =  " + send_date);
	
				if (send_date != null) {
					conversation.setConversation_send_time(new java.sql.Date(send_date.getTime()));
				}
				if (ConvertorUtils.debugLogging)
					Log.v(TAG, "conversation =  " + conversation);
			}
		}
	
		// Only the first element of the message list is stored; the list must be non-empty.
		byte[] msgBytes = toBytes(normalMessage.getMessages().get(0));
		conversation.setConversation_message(msgBytes);
	
		// Only these three types carry an animation in their first segment. Other types such as
		// group events are not decoded for one.
		if (messageType == MESSAGE_TYPE.NORMAL.ordinal() || messageType == MESSAGE_TYPE.SERVER_MESSAGE.ordinal()
				|| messageType == MESSAGE_TYPE.CHANNEL.ordinal()) {
			String animationId = getAnimationId(msgBytes);
			if (animationId != null && !animationId.isEmpty()) {
				conversation.setConversation_animation_id(animationId);
			}
		}
	
		// When a subscriber topic is given, the row is filed under it instead of the header topic,
		// and the header's fromTopic is recorded as the sender.
		if (sub_topic != null) {
			conversation.setConversation_topic(sub_topic);
			conversation.setSender_topic(normalMessage.getHeader().getFromTopic());
		}
	
		return conversation;
	}
	
	/**
	 * Records locally that the user was added to a group by admin_name. When no id is supplied,
	 * one is hashed from the group name, the current time joined with the group_you string, and
	 * the topic.
	 */
	public static QugoConversation buildSelfAddedConversation(Context context, NormalMessage message, String groupName, String admin_name,
			String msgId) {
	
		String topic = message.getHeader().getConversation_topic();
		long time = System.currentTimeMillis();
	
		QugoConversation conversation = new QugoConversation();
		conversation.setConversation_type(MESSAGE_TYPE.GROUP_JOIN.ordinal());
		conversation.setConversation_time(new java.sql.Date(time));
		conversation.setConversation_topic(topic);
		conversation.setConversation_status(4);
	
		if (msgId == null) {
			conversation.setConversation_Message_id(buildMessageId(groupName,
					time + context.getString(R.string.group_you), topic));
		} else {
			conversation.setConversation_Message_id(msgId);
		}
	
		byte[] msgBytes = toEventBytes((context.getString(R.string.group_you) + " " + context
				.getString(R.string.group_you_added) + " " + admin_name));
	
		conversation.setConversation_message(msgBytes);
	
		return conversation;
	}
	
	/**
	 * Builds the GROUP_LEFT row "<removedUserName> <group_exited>". When msgIdentifier is null, a
	 * new id is hashed from the local user's sub topic and the group topic with no sender part.
	 */
	public static QugoConversation buildUserExitedConversation(Context context, QugoUser qugoUser, String groupTopic,
			String removedUserName, String msgIdentifier) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_LEFT.ordinal());
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupTopic);
		qugoConversation.setConversation_status(4);
	
		String messageId = (msgIdentifier == null ? buildMessageId(null, qugoUser.getUser_sub_topic(), groupTopic) : msgIdentifier);
	
		qugoConversation.setConversation_Message_id(messageId);
	
		String text = (removedUserName + " " + context.getString(R.string.group_exited));
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " getConversationUserDeletedAndExited text = " + text);
		}
	
		byte[] msgBytes = toEventBytes(text);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Same shape as buildUserExitedConversation, but the sentence is "<admin> <group_you_removed>
	 * <removed user>".
	 */
	public static QugoConversation buildAdminRemovedConversation(Context context, QugoUser qugoUser, String groupTopic,
			String adminName, String removedUserName, String msgIdentifier) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_LEFT.ordinal());
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupTopic);
		qugoConversation.setConversation_status(4);
	
		String msgId = ((msgIdentifier == null) ? buildMessageId(null, qugoUser.getUser_sub_topic(), groupTopic) : msgIdentifier);
	
		qugoConversation.setConversation_Message_id(msgId);
	
		String text = (adminName + " " + context.getString(R.string.group_you_removed) + " " + removedUserName);
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " getConversationAdminRemovedUser text = " + text);
		}
	
		byte[] msgBytes = toEventBytes(text);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Creates the group-created notice. The topic column is set to the groupName argument, and the
	 * sentence is "<groupAdminName> <group_created>" because buildEventMessage receives a null
	 * first name.
	 */
	public static QugoConversation buildCreatedConversation(Context context, String groupName, QugoUser qugoUser, String groupAdminName) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_JOIN.ordinal());
		qugoConversation.setConversation_status(4);
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupName);
		qugoConversation.setSender_topic(qugoUser.getUser_sub_topic());
	
		String messageId = null;
	
		try {
			// The id hashes the encrypted user name, the group name and the current time, joined
			// by underscores. If hashing is unavailable, the id stays null and the row is still
			// returned.
			messageId = EncryptionUtils.sha1Hex((ConvertorUtils.toTopicKey(qugoUser.getUser_name()) + "_" + groupName + "_" + System.currentTimeMillis()));
		} catch (NoSuchAlgorithmException e) {
			if (ConvertorUtils.debugLogging)
				e.printStackTrace();
		}
	
		qugoConversation.setConversation_Message_id(messageId);
	
		com.welvatix.common.messages.Message message = buildEventMessage(context, MESSAGE_TYPE.GROUP_JOIN, null, groupAdminName);
	
		byte[] msgBytes = encodeMessage(message);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Notice that the admin removed the local user: "<admin> <group_you_removed> <group_you>",
	 * filed as GROUP_LEFT.
	 */
	public static QugoConversation buildAdminRemovedYouConversation(Context context, String groupTopic, QugoUser qugoUser,
			String adminName, String msgIdentifier) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_LEFT.ordinal());
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupTopic);
		qugoConversation.setConversation_status(4);
	
		String messageId = ((msgIdentifier == null) ? buildMessageId(null, qugoUser.getUser_sub_topic(), groupTopic) : msgIdentifier);
	
		qugoConversation.setConversation_Message_id(messageId);
	
		String text = (adminName + " " + context.getString(R.string.group_you_removed) + " " + context.getString(R.string.group_you));
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " getAdminRemovedYouConversation text = " + text);
		}
	
		byte[] msgBytes = toEventBytes(text);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Builds a local NORMAL conversation on a channel from a string resource id, optionally with
	 * an animation and a customised avatar. The channel topic is used as both the conversation
	 * topic and the sender.
	 */
	public static QugoConversation buildAnimationConversation(Context context, String channelTopic, String customizedAvatarInfo,
			int message_id, String animationId) {
		Segment segment = null;
		com.welvatix.common.messages.Message message = null;
		List<Segment> segmentList = null;
		Content content = null;
	
		segment = new Segment();
	
		String welcomeMessage = context.getResources().getString(message_id);
	
		segment.setText(EncryptionUtils.encrypt(welcomeMessage));
	
		message = new com.welvatix.common.messages.Message();
	
		// The avatar payload is Base64-decoded and attached only when an animation id is given;
		// with a null animation id, customizedAvatarInfo is ignored.
		if (animationId != null) {
	
			segment.setAnimationID(animationId);
	
			MessageCustomizedAvatar avatar = new MessageCustomizedAvatar();
	
			byte[] avatarInfo = android.util.Base64.decode(customizedAvatarInfo, Base64.DEFAULT);
	
			avatar.setAvatarInfo(avatarInfo);
	
			List<MessageCustomizedAvatar> avatars = new ArrayList<MessageCustomizedAvatar>();
			avatars.add(avatar);
	
			message.setcAvatars(avatars);
		}
	
		segmentList = new ArrayList<Segment>();
		segmentList.add(segment);
	
		content = new Content();
	
		content.setSegments(segmentList);
	
		message.setContent(content);
	
		byte[] msgBytes = codec.encode(message);
	
		QugoConversation conversation = new QugoConversation();
	
		conversation.setConversation_message(msgBytes);
	
		long time = System.currentTimeMillis();
	
		String messageId = null;
	
		try {
			// The id hashes the channel topic twice plus the current time. Unlike the other
			// builders, this method returns null if hashing is unavailable.
			messageId = EncryptionUtils.sha1Hex(channelTopic + "_" + channelTopic + "_" + time);
		} catch (NoSuchAlgorithmException e) {
			if (ConvertorUtils.debugLogging)
				e.printStackTrace();
			return null;
		}
	
		conversation.setConversation_Message_id(messageId);
	
		conversation.setConversation_status(4);
	
		conversation.setConversation_topic(channelTopic);
		conversation.setSender_topic(channelTopic);
	
		conversation.setConversation_type(MESSAGE_TYPE.NORMAL.ordinal());
	
		conversation.setConversation_time(new java.sql.Date(time));
	
		conversation.setConversation_attachment(false);
	
		conversation.setConversation_animation_id(animationId);
	
		return conversation;
	}
	
	/**
	 * Builds "<adminName> <group_joined>" for a member joining. The caller supplies the message id
	 * and the sender topic.
	 */
	public static QugoConversation buildJoinedConversation(Context context, String groupTopic, String userTopic, String adminName,
			String messageId) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_JOIN.ordinal());
	
		qugoConversation.setConversation_status(4);
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupTopic);
		qugoConversation.setConversation_Message_id(messageId);
		qugoConversation.setSender_topic(userTopic);
	
		com.welvatix.common.messages.Message message = buildEventMessage(context, MESSAGE_TYPE.GROUP_JOIN, adminName, null);
		byte[] msgBytes = codec.encode(message);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}

	/**
	 * Notice that userName added someone to groupName. A missing id is hashed from addedUserName,
	 * the current time joined with userName, and the group topic.
	 */
	public static QugoConversation buildYouAddedConversation(Context context, String groupTopic, String addedUserName, String userName,
			String groupName, String msgIdentifier) {
		long time = System.currentTimeMillis();
	
		QugoConversation conversation = new QugoConversation();
		conversation.setConversation_type(MESSAGE_TYPE.GROUP_JOIN.ordinal());
		conversation.setConversation_time(new java.sql.Date(time));
		conversation.setConversation_topic(groupTopic);
	
		conversation.setConversation_status(4);
	
		if (msgIdentifier == null) {
			conversation.setConversation_Message_id(buildMessageId(addedUserName, time + userName, groupTopic));
		} else {
			conversation.setConversation_Message_id(msgIdentifier);
		}
	
		byte[] msgBytes = toEventBytes((userName + " " + context.getString(R.string.group_you_added) + " " + groupName));
	
		conversation.setConversation_message(msgBytes);
	
		return conversation;
	}
	
	/**
	 * Stores an incoming message under the header's own message id; the second argument reaches
	 * buildConversationWithId only as its unused topic parameter.
	 */
	public static QugoConversation buildConversation(NormalMessage normalMessage, String msgIdentifier) {
	
		return buildConversationWithId(normalMessage, msgIdentifier, normalMessage.getHeader().getMessageId());
	}
	
	/**
	 * Copies type, topic, id and sender from the header and stores the first message string as
	 * UTF-8 bytes. Unlike toConversation, it does not read the version or extract an animation id.
	 */
	private static QugoConversation buildConversationWithId(NormalMessage normalMessage, String topic, String msgId) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(normalMessage.getHeader().getMessageType());
	
		qugoConversation.setConversation_status(4);
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(normalMessage.getHeader().getConversation_topic());
		qugoConversation.setConversation_Message_id(msgId);
		qugoConversation.setSender_topic(normalMessage.getHeader().getFromTopic());
	
		byte[] msgBytes = toBytes(normalMessage.getMessages().get(0));
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Creates one membership row linking a member topic to a group topic with the given status
	 * ordinal.
	 */
	private static QugoGroupContact createGroupMemberContact(String grpTopic, String groupMemberTopic, int memberStatus) {
		QugoGroupContact contact = new QugoGroupContact();
		contact.setContact_pub_topic(groupMemberTopic);
		contact.setGroup_topic(grpTopic);
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " createGroupMemberContact  group status " + memberStatus + " group_topic = " + grpTopic
					+ " contactTopic = " + groupMemberTopic);
		}
		contact.setGroup_contact_status(memberStatus);
		return contact;
	}
	
	/**
	 * Copies the messaging host, port and application server URL from the registration response
	 * into a new local row.
	 */
	public static QugoServerInfo toServerInfo(RegistrationResponse registrationResponse) {
	
		QugoServerInfo qugoServerInfo = new QugoServerInfo();
	
		ServerInfo serverInfo = registrationResponse.getServerInfo();
	
		qugoServerInfo.setMessaging_host(serverInfo.getMsgServerHost());
		qugoServerInfo.setMessaging_port(serverInfo.getMsgServerPort());
		qugoServerInfo.setServer_url(serverInfo.getAppServerUrl());
	
		return qugoServerInfo;
	}
	
	/**
	 * Returns the same fixed string on every call.
	 */
	public static String getKey() {
	
		return "APP_KEY_PLACEHOLDER";
	}
	
	/**
	 * Formats as yyyyMMdd in the default time zone: eight digits, year then month then day, so
	 * these strings sort in date order and are equal for any two times on the same local day.
	 */
	public static String formatDateKey(long time) {
	
		java.sql.Date mdate = new java.sql.Date(time);
	
		return dateKeyFormat.format(mdate);
	
	}
	
	/**
	 * Time -1 selects the tap-to-launch prompt and 0 selects the contact status text. Any other
	 * value gets the "last seen" prefix plus the relative date text, which is null when the time
	 * is exactly 0.
	 */
	public static String getLastSeenText(Context mContext, long time) {

		String text = "";
	
		if (time == (-1L)) {
			text = mContext.getResources().getString(R.string.tap_launch_profile);
		} else if (time == 0) {
			text = mContext.getResources().getString(R.string.conversation_contact_status);
		} else {
			text = mContext.getResources().getString(R.string.last_seen) + " "
					+ ConvertorUtils.getRelativeDateText(mContext, new java.sql.Date(time));
		}
	
		return text;
	}

	/**
	 * Produces "today at <time>", "yesterday at <time>" or a full date and time. The variable
	 * today actually holds the given date and is compared field by field with the current calendar
	 * day.
	 */
	public static String getRelativeDateText(Context mContext, java.sql.Date date) {
		Calendar currentDate = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		today.setTime(date);
	
		Calendar lastActiveTime = Calendar.getInstance();
		lastActiveTime.setTime(date);
		lastActiveTime.getTimeInMillis();
		if (debugLogging) {
			Log.e(TAG, "+ Time in ms = " + lastActiveTime.getTimeInMillis());
		}
		
		String relativeText = null;
	
		// A date at epoch millisecond 0 yields null rather than a formatted string.
		if ((((Long) lastActiveTime.getTimeInMillis()) == 0)) {
	
			relativeText = null;
	
		} else if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				  && currentDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
	
				relativeText = mContext.getResources().getString(R.string.date_today) + " "
						+ mContext.getResources().getString(R.string.at) + " " + ConvertorUtils.getTimeFormat(mContext, false).format(date);
	
		} else {
	
		    // Yesterday is found by stepping the current date back one day and comparing year and
		    // day of year again. This also covers the year boundary: on the first day of a year,
		    // stepping back lands on the last day of the previous year.
		    currentDate.add(Calendar.DAY_OF_YEAR, (-1));
	
			if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& currentDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
	
				relativeText = mContext.getResources().getString(R.string.date_yesterday) + " "
						+ mContext.getResources().getString(R.string.at) + " " + ConvertorUtils.getTimeFormat(mContext, false).format(date);
	
			} else {
	
				// Older dates use the combined date-and-time pattern chosen by getTimeFormat for
				// the device's 12- or 24-hour setting.
				relativeText = ConvertorUtils.getTimeFormat(mContext, true).format(date);
			}

		}
	
		return relativeText;
	}
	
	/**
	 * JSON-encodes a contact attachment with a freshly created codec rather than the shared static
	 * one.
	 */
	public static String toJson(AttachmentContactDS object) {
		return CodecFactory.create(1).encode(object, AttachmentContactDS.class);
	}

	/**
	 * Null or empty input returns null. Otherwise the number is first encrypted via toTopicKey and
	 * then hashed, so the hash is of the encrypted form, not the plain number.
	 */
	public static String hashString(String contact_no) {
	
		String hash = null;
		if (contact_no == null || contact_no.length() == 0)
			return null;
	
		try {
			contact_no = toTopicKey(contact_no);
			hash = EncryptionUtils.sha1Hex(contact_no);
	
		} catch (NoSuchAlgorithmException e) {
			if (ConvertorUtils.debugLogging)
				e.printStackTrace();
		}
	
		return hash;
	
	}
	
	/**
	 * Ids are the hashed join of the parts with underscores plus the current time in milliseconds.
	 * For example, sender "A", topic "t", receiver "g" at time 1000 hashes "A_t_g_1000". With a
	 * null sender the input is "t_g_1000". Null parts other than the sender appear as "null".
	 * Returns null if the hash algorithm is missing.
	 */
	public static String buildMessageId(String sender, String topic, String receiver) {
	
		try {
			if (sender != null) {
				return EncryptionUtils.sha1Hex(sender + "_" + topic + "_" + receiver + "_" + System.currentTimeMillis());
			}
	
			return EncryptionUtils.sha1Hex(topic + "_" + receiver + "_" + System.currentTimeMillis());
	
		} catch (NoSuchAlgorithmException e) {
			if (ConvertorUtils.debugLogging)
				e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * Joins the four parts with File.separator before hashing, so the name is repeatable for the
	 * same inputs and time, which the caller supplies. Returns null when hashing is unavailable.
	 */
	public static String getUniqueVideoFileName(String msg_id, String sender, String receiver, long time) {
	
		try {
			String combined_string = msg_id + File.separator + sender + File.separator + receiver + File.separator + time;
	
			if (debugLogging) {
				Log.v(TAG, "getUniqueFileNameForVideoUri converted name = " + combined_string);
			}
	
			String uniqueFileNameForVideoUri = EncryptionUtils.sha1Hex(combined_string);
	
			if (debugLogging) {
				Log.v(TAG, "getUniqueFileNameForVideoUri uniqueName = " + uniqueFileNameForVideoUri);
			}
	
			return uniqueFileNameForVideoUri;
	
		} catch (NoSuchAlgorithmException e) {
	
			if (debugLogging) {
				Log.v(TAG, "getUniqueFileNameForVideoUri NoSuchAlgorithmException e = " + e.getMessage());
			}
	
			if (debugLogging)
				e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * Splits a group response into membership rows, which are returned, and member contacts, which
	 * are appended to the caller's groupContactList. The group topic is the group contact's sub
	 * topic. The local user is skipped, but if the response marks them as admin the group contact
	 * itself is flagged GROUP_ADMIN.
	 */
	public static List<QugoGroupContact> getGroupContacts(GroupResponse response, QugoContact qugoContact, QugoUser qugoUser,
			Context context, List<QugoContact> groupContactList, boolean contactExists) {
	
		String groupTopic = qugoContact.getContact_sub_topic();
		List<User> members = response.getMembers();
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " getGroupContacts  members size = " + members.size());
		}
	
		List<QugoGroupContact> groupContacts = new ArrayList<QugoGroupContact>();
	
		if (ConvertorUtils.verboseLogging) {
			Log.d(TAG, " active user sub topic = " + qugoUser.getUser_sub_topic());
		}
	
		for (User user : members) {
	
			String memberTopic = user.getSubTopic();
	
			// Every member must have a non-null sub topic, since equals is called on it.
			if (memberTopic.equals(qugoUser.getUser_sub_topic())) {
	
				if (ConvertorUtils.verboseLogging) {
					Log.d(TAG, " getGroupContacts member is self so ignore");
				}
	
				if (user.getGroupUserStatus() == com.welvatix.common.messages.enums.GroupMemberStatus.ADMIN.ordinal()) {
					qugoContact.setContact_group_status(GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal());
				}
	
				continue;
			}
	
			// Each member goes through the client path of toContact, so phone-book lookups and
			// name fallbacks apply per member according to contactExists.
			QugoContact contact = toContact(context, user, false, contactExists);
			QugoGroupContact groupContact = new QugoGroupContact();
			groupContact.setContact_pub_topic(contact.getContact_pub_topic());
			groupContact.setGroup_topic(groupTopic);
	
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, " getGroupContacts  members name = " + contact.getContact_name());
			}
	
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, " getGroupContacts ---------- group status " + user.getGroupUserStatus());
			}
	
			groupContact.setGroup_contact_status(user.getGroupUserStatus());
	
			groupContacts.add(groupContact);
	
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, " getGroupContacts  members  = " + groupContact);
			}
	
			groupContactList.add(contact);
		}
	
		return groupContacts;
	}
	
	/**
	 * Builds membership rows for newly added members of an existing group. The path taken depends
	 * on how many of the new topics came back as full User records in members.
	 */
	public static List<QugoGroupContact> getNewGroupContacts(QugoContact qugoContact, QugoUser qugoUser, Context context,
			List<User> members, boolean contactExists, List<String> newMembersSubTopic) {
	
		String groupTopic = qugoContact.getContact_sub_topic();
	
		List<QugoGroupContact> groupContacts = new ArrayList<QugoGroupContact>();
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " getNewGroupContacts group_contact_sub_topic = " + groupTopic);
		}
	
		// With no User records, every new topic becomes a row in the JOINED state.
		if (members == null || members.size() == 0) {
	
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, " getNewGroupContacts no contacts/members added that were Pre 2.0 ");
			}
	
			for (String topic : newMembersSubTopic) {
	
				QugoGroupContact qugoGroupContact = createGroupMemberContact(groupTopic, topic,
						GroupMemberStatus.JOINED.ordinal());
				groupContacts.add(qugoGroupContact);
			}
	
		} else if (members.size() == newMembersSubTopic.size()) {
	
			if (ConvertorUtils.verboseLogging) {
				Log.v(TAG, " getNewGroupContacts All members are Pre 2.0 ");
			}
	
			for (User user : members) {
	
				QugoGroupContact gContact = createGroupMemberContact(groupTopic, user.getSubTopic(), user.getGroupUserStatus());
	
				groupContacts.add(gContact);
			}
	
		} else {
	
			// Otherwise topics that have a User record are removed from newMembersSubTopic, which
			// mutates the caller's list, and only the remaining topics get JOINED rows. For
			// example, new topics [a,b,c] and users for [a] leave rows for b and c only; the
			// record for a produces no row.
			for (User user : members) {
				String memberTopic = user.getSubTopic();
				if (newMembersSubTopic.contains(memberTopic)) {
	
					newMembersSubTopic.remove(memberTopic);
				}
			}
	
			for (int i = 0; i < newMembersSubTopic.size(); i++) {
	
				QugoGroupContact gContact = createGroupMemberContact(groupTopic, newMembersSubTopic.get(i), GroupMemberStatus.JOINED.ordinal());
	
				if (ConvertorUtils.verboseLogging) {
					Log.v(TAG, " getNewGroupContacts gContact =  " + gContact);
				}
	
				groupContacts.add(gContact);
	
			}
	
		}
	
		return groupContacts;
	}
	
	/**
	 * Creates one animation-avatar link per supported avatar id. Returns null, not an empty list,
	 * when the avatar list is null or empty.
	 */
	public static List<QugoAnimationAvatar> toAnimationAvatars(AvatarSupported avatarSupported, String animationId) {
	
		List<String> avatar_list = avatarSupported.getAvatars();
	
		List<QugoAnimationAvatar> animationAvatars = null;
	
		if (avatar_list != null && avatar_list.size() > 0) {
	
			animationAvatars = new ArrayList<QugoAnimationAvatar>(avatar_list.size());
	
			for (String avatar_id : avatar_list) {
				QugoAnimationAvatar avatar = new QugoAnimationAvatar();
	
				avatar.set_animation_id(animationId);
				avatar.set_avatar_id(avatar_id);
	
				animationAvatars.add(avatar);
			}
	
		}
	
		return animationAvatars;
	}
	
	/**
	 * UTF-8 encodes a string. On an encoding failure the result is null.
	 */
	private synchronized static byte[] toBytes(String text) {
	
		byte msgBytes[] = null;
	
		try {
	
			msgBytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (debugLogging)
				e.printStackTrace();
		}
	
		return msgBytes;
	}
	
	/**
	 * getDate selects the date-and-time variant; the device's 24-hour setting selects between the
	 * 24-hour and 12-hour patterns.
	 */
	private static FastDateFormat getTimeFormat(Context mContext, boolean getDate) {
	
	    if (android.text.format.DateFormat.is24HourFormat(mContext)) {
	        return getDate ? dateTime24SlashFormat : time24ShortFormat;
	    } else {
	        return (getDate ? dateTime12SlashFormat : time12Format);
	    }
	}
	
	/**
	 * Replaces an incoming image-change message body with the local sentence naming group_you as
	 * the actor, so the stored text reads from the local user's point of view.
	 */
	public static void setImageEventMessage(Context context, NormalMessage message) {

		com.welvatix.common.messages.Message msg = buildEventMessage(context, MESSAGE_TYPE.GROUP_STATUS_IMAGE,
				context.getString(R.string.group_you), null);

		byte[] msgbytes = codec.encode(msg);
	
		message.setMessages(toStringList(msgbytes));
	}
	
	/**
	 * Encodes with the shared codec, then round-trips the bytes through a UTF-8 String so the text
	 * can be logged. For codec output that is valid UTF-8, the returned bytes equal the encoded
	 * bytes. Returns null if the charset conversion fails.
	 */
	public synchronized static byte[] encodeMessage(com.welvatix.common.messages.Message message) {

		byte messageBytes[] = null;
	
		byte[] msgbytes = codec.encode(message);
	
		try {
			String json = new String(msgbytes, "UTF-8");
	
			if (debugLogging) {
				Log.v(TAG, " Message before encryption = " + json);
			}
	
			messageBytes = json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (debugLogging)
				e.printStackTrace();
		}
	
		return messageBytes;
	}
	
	/**
	 * Reverses toJson with a new codec instance; the cast assumes the decoded object is an
	 * AttachmentContactDS.
	 */
	public static AttachmentContactDS fromJson(String json) {
		return (AttachmentContactDS) CodecFactory.create(1).decode(json, AttachmentContactDS.class);
	}
	
	/**
	 * Notice that the local user removed someone: "<group_you> <group_you_removed> <removed
	 * user>", filed as GROUP_LEFT with a fresh id when none is given.
	 */
	public static QugoConversation buildYouRemovedConversation(Context context, QugoUser qugoUser, String groupTopic,
			String removedUserName, String msgIdentifier) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_LEFT.ordinal());
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupTopic);
		qugoConversation.setConversation_status(4);
	
		String messageId = (msgIdentifier == null ? buildMessageId(null, qugoUser.getUser_sub_topic(), groupTopic)
				: msgIdentifier);
	
		qugoConversation.setConversation_Message_id(messageId);
	
		String text = (context.getString(R.string.group_you) + " " + context.getString(R.string.group_you_removed) + " " + removedUserName);
	
		if (ConvertorUtils.verboseLogging) {
			Log.v(TAG, " getConversationYouRemovedUser text = " + text);
		}
	
		byte[] msgBytes = toEventBytes(text);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Records that a member's account was removed, using the USER_DELETED sentence. It sets status
	 * 5 rather than the 4 used by most builders, and hashes an id from the user name, the local
	 * sub topic and the group topic.
	 */
	public static QugoConversation buildUserDeletedConversation(Context context, String userName, String groupTopic, QugoUser mUser) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(MESSAGE_TYPE.GROUP_LEFT.ordinal());
	
		qugoConversation.setConversation_status(5);
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(groupTopic);
	
		qugoConversation.setConversation_Message_id(buildMessageId(userName, mUser.getUser_sub_topic(), groupTopic));
	
		byte[] msgBytes = encodeMessage(buildEventMessage(context, MESSAGE_TYPE.USER_DELETED, userName, null));
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}
	
	/**
	 * Creates the local user from a registration response, marked active with online status
	 * enabled. Status and name are decoded; an empty status falls back to the default resource,
	 * and a null name stays null. The challenge field is filled from the response's pID.
	 */
	public static QugoUser toUser(Context context, RegistrationResponse registrationResponse) {
	
		QugoUser qugoUser = new QugoUser();
		qugoUser.setUser_id(registrationResponse.getUser().getUserID());
	
		if (ConvertorUtils.debugLogging) {
			Log.v(TAG, " getUser QugoUserContract.USER_STATE.ACTIVE.ordinal() = " + QugoUserContract.USER_STATE.ACTIVE.ordinal());
		}
	
		qugoUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
		qugoUser.setUser_clientid(registrationResponse.getUser().getClientID());
		qugoUser.setUser_email(registrationResponse.getUser().getEmailID());
		qugoUser.setUser_date(new java.sql.Date(System.currentTimeMillis()));
		qugoUser.setUser_passwd(registrationResponse.getUser().getPassword());
		qugoUser.setUser_sub_topic(registrationResponse.getUser().getSubTopic());
		qugoUser.setUser_status_online_enabled(1);
		qugoUser.setUser_pub_topic(registrationResponse.getUser().getPubTopic());
	
		String status = null;
	
		if (registrationResponse.getUser().getUserStatus() != null && registrationResponse.getUser().getUserStatus().length() != 0) {
			status = decodeText(registrationResponse.getUser().getUserStatus());
		} else {
			status = context.getResources().getString(R.string.default_status_message);
		}
	
		qugoUser.setUser_status_message(status);
	
		String userName = registrationResponse.getUser().getUserName();
	
		String decryptedUserName = (userName != null) ? decodeText(userName) : null;
	
		qugoUser.setUser_name(decryptedUserName);
		qugoUser.setUser_modified(true);
		qugoUser.setUser_phone_no(registrationResponse.getUser().getPhoneNumber());
		qugoUser.setUser_challenge(registrationResponse.getUser().getpID());
	
		return qugoUser;
	}
	
	/**
	 * Returns a time for today, the yesterday string for the previous calendar day, or a medium
	 * date otherwise. It uses the same day comparison as getRelativeDateText but without the "at"
	 * prefixes.
	 */
	public static String getDayDateText(Context mContext, java.sql.Date date) {
	
		Calendar currentDate = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		today.setTime(date);
	
		Calendar lastActiveTime = Calendar.getInstance();
		lastActiveTime.setTime(date);
		lastActiveTime.getTimeInMillis();
		if (debugLogging) {
			Log.e(TAG, "+ Time in ms = " + lastActiveTime.getTimeInMillis());
		}
		
		String relativeText = null;
	
		if ((((Long) lastActiveTime.getTimeInMillis()) == 0)) {
	
			relativeText = null;
	
		} else if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				  && currentDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
	
				relativeText = DateFormat.is24HourFormat(mContext) ? time24Format.format(date) : timeAmPmFormat.format(date);
	
		} else {
	
		    currentDate.add(Calendar.DAY_OF_YEAR, (-1));
	
			if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& currentDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
	
				relativeText = mContext.getResources().getString(R.string.date_yesterday);
	
			} else {
	
				relativeText = mediumDateFormat.format(date);
				
			}
	
		}
	
		return relativeText;
	}
	
	/**
	 * Like getUniqueVideoFileName but stamps the current time itself, so two calls with the same
	 * arguments normally produce different names. Returns null when hashing is unavailable.
	 */
	public static String getAudioFileName(String msg_id, String sender, String receiver) {
	
		String output = null;
	
		try {
			String combined_string = msg_id + File.separator + sender + File.separator + receiver + File.separator + System.currentTimeMillis();
	
			if (debugLogging) {
				Log.v(TAG, "getAnimationAudioFileName converted name = " + combined_string);
			}
	
			output = EncryptionUtils.sha1Hex(combined_string);
	
			if (debugLogging) {
				Log.v(TAG, "getAnimationAudioFileName fileName = " + output);
			}
	
		} catch (NoSuchAlgorithmException e) {
	
			if (debugLogging) {
				Log.v(TAG, "getAnimationAudioFileName NoSuchAlgorithmException e = " + e.getMessage());
			}
	
			if (debugLogging)
				e.printStackTrace();
		}
	
		return output;
	}
	
	/**
	 * Decodes stored message bytes and returns the animation id of the first segment. Null bytes
	 * give null; otherwise the decoded message must have content with at least one segment.
	 */
	public static String getAnimationId(byte[] msgBytes) {
	
		String animationId = null;
	
		if (msgBytes != null) {

			com.welvatix.common.messages.Message message = codec.decode(msgBytes);
			Content content = message.getContent();
			List<Segment> segments = content.getSegments();
			Segment segment = segments.get(0);
			animationId = segment.getAnimationID();
		}
	
		return animationId;
	}
	
	/**
	 * Receiving-side counterpart of buildGroupNameMessage. It decodes the old group name carried
	 * in the subscribe topic and rewrites the body as "<group_you> <group_name> <old name>".
	 */
	public static void setGroupNameEventMessage(Context context, NormalMessage message) {
	
		String grp_sub_topic = message.getHeader().getSubscribeTopic();
	
		com.welvatix.common.messages.Message msg = buildEventMessage(context, MESSAGE_TYPE.GROUP_STATUS_NAME,
				context.getString(R.string.group_you), decodeText(grp_sub_topic));
	
		byte[] msgbytes = codec.encode(msg);
	
		message.setMessages(toStringList(msgbytes));
	}

	/**
	 * Stores a removal notice under the incoming header's type and id, with status 5. The text is
	 * built from group_you and the GROUP_REMOVE_USER sentence rather than from the incoming body.
	 */
	public static QugoConversation buildRemovedUserConversation(Context context, NormalMessage message) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(message.getHeader().getMessageType());
	
		qugoConversation.setConversation_status(5);
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
		qugoConversation.setConversation_topic(message.getHeader().getConversation_topic());
		qugoConversation.setConversation_Message_id(message.getHeader().getMessageId());
	
		com.welvatix.common.messages.Message msg = buildEventMessage(context, MESSAGE_TYPE.GROUP_REMOVE_USER,
				context.getString(R.string.group_you), null);
	
		byte[] msgBytes = encodeMessage(msg);
	
		qugoConversation.setConversation_message(msgBytes);
	
		return qugoConversation;
	}

	/**
	 * Same local day shows only the time; any other day shows month, day, year and time. Each case
	 * uses the 24-hour or AM/PM pattern according to the device setting.
	 */
	public static String formatDateTime(Context context, java.sql.Date date) {
	
		Calendar today = Calendar.getInstance();
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(date);
	
		String relativeText = null;
	
		if ((today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR))) {
			relativeText = DateFormat.is24HourFormat(context) ? time24Format.format(date) : timeAmPmFormat.format(date);
		} else {
			relativeText = DateFormat.is24HourFormat(context) ? monthDateTimeFormat.format(date) : monthDateTimeAmPmFormat.format(date);
		}
	
		return relativeText;
	}
	
	/**
	 * Wraps the UTF-8 text of the bytes in a one-element list, the form NormalMessage carries. On
	 * decoding failure the element is null.
	 */
	private synchronized static List<String> toStringList(byte[] msgBytes) {
	
		List<String> messages = new ArrayList<String>();
	
		String decrypted = null;
	
		try {
	
			decrypted = new String(msgBytes, "UTF-8");
	
		} catch (UnsupportedEncodingException e) {
	
			if (ConvertorUtils.debugLogging) {
				e.printStackTrace();
			}
		}
	
		messages.add(decrypted);
	
		return messages;
	
	}
	
	/**
	 * Stores an incoming message with a freshly generated id, hashed from group_you and the topic
	 * used twice, instead of the header's id. The version is kept only when it is newer than the
	 * local version code.
	 */
	public static QugoConversation buildSimpleConversation(Context context, NormalMessage normalMessage) {
	
		QugoConversation qugoConversation = new QugoConversation();
	
		qugoConversation.setConversation_type(normalMessage.getHeader().getMessageType());
	
		qugoConversation.setConversation_status(4);
	
		qugoConversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
	
		String topic = normalMessage.getHeader().getConversation_topic();
	
		qugoConversation.setConversation_topic(topic);
	
		qugoConversation.setConversation_Message_id(buildMessageId(context.getString(R.string.group_you), topic, topic));
	
		String version = normalMessage.getHeader().getVersion();
	
		if (version != null) {
	
			float conversation_version = Float.parseFloat(version);
	
			// Unlike toConversation, only a strictly greater remote version is recorded and no
			// send time is stored.
			if (conversation_version > QugoApplication.getCombinedVersionCode(context)) {
				qugoConversation.setConversation_version(conversation_version);
			}
		}
	
		byte[] msgBytes = toBytes(normalMessage.getMessages().get(0));
	
		qugoConversation.setConversation_message(msgBytes);
	
		// Every message type goes through animation extraction here, so the first stored message
		// must decode to content with at least one segment.
		String animationId = getAnimationId(msgBytes);
	
		if (animationId != null && !animationId.isEmpty()) {
			qugoConversation.setConversation_animation_id(animationId);
		}
	
		return qugoConversation;
	}
	
	/**
	 * Encrypts text for use as a key or topic; used for group names in headers and before hashing
	 * user names and phone numbers.
	 */
	private static String toTopicKey(String originalText) {
		return EncryptionUtils.encrypt(originalText);
	}
	
	/**
	 * Converts only CHANNEL messages and returns null for any other type. Otherwise it behaves
	 * like buildSimpleConversation but keeps the header's message id.
	 */
	public static QugoConversation toChannelConversation(Context context, NormalMessage normalMessage) {
	
		QugoConversation conversation = null;
	
		Header header = normalMessage.getHeader();
	
		int messageType = header.getMessageType();
	
		if (messageType != MESSAGE_TYPE.CHANNEL.ordinal()) {
			return null;
		} else {
	
			conversation = new QugoConversation();
			conversation.setConversation_type(messageType);
			conversation.setConversation_status(4);
			conversation.setConversation_time(new java.sql.Date(System.currentTimeMillis()));
			conversation.setConversation_topic(header.getConversation_topic());
			conversation.setConversation_Message_id(header.getMessageId());
	
			String version = header.getVersion();
	
			if (version != null) {
	
				float conversation_version = Float.parseFloat(version);
	
				if (conversation_version > QugoApplication.getCombinedVersionCode(context)) {
					conversation.setConversation_version(conversation_version);
				}
			}

			byte[] msgBytes = toBytes(normalMessage.getMessages().get(0));
	
			conversation.setConversation_message(msgBytes);
	
			String animationId = getAnimationId(msgBytes);
	
			if (animationId != null && !animationId.isEmpty()) {
				conversation.setConversation_animation_id(animationId);
			}
	
			return conversation;
		}
	
	}
	
	/**
	 * Inverse of toTopicKey; every encrypted name and status in this class is read through here.
	 */
	private static String decodeText(String text) {
		return EncryptionUtils.decrypt(text);
	}

	/**
	 * Wraps arbitrary text as a one-segment message with encrypted text and encodes it through
	 * encodeMessage. It produces the same layout as buildEventMessage, for sentences that builder
	 * does not cover.
	 */
	private static byte[] toEventBytes(String text) {
	
		List<Segment> segments = new ArrayList<Segment>();
		Segment segment = new Segment();
	
		segment.setText(EncryptionUtils.encrypt(text));
		segments.add(segment);
	
		Content content = new Content();
		content.setSegments(segments);
	
		com.welvatix.common.messages.Message message = new com.welvatix.common.messages.Message();
		message.setContent(content);
	
		return ConvertorUtils.encodeMessage(message);
	}
}
