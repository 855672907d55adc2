/*
 * Builds outgoing chat messages into conversation records and moves their attachments through
 * upload, video compression and database steps. Each send gets a request id, taken from the
 * current time in milliseconds, as its key in toSendConversations; the stage maps for images,
 * voice and video show where that request is. Work is done by posting android.os.Message actions
 * to the handler, or by task objects that receive a database token; tokenRequestIds maps each
 * token back to its request id. Image thumbnail reads and image uploads wait in queues, and a
 * current-id field lets only one of each start at a time. The listener is told when a send starts,
 * succeeds, fails or is canceled.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.conversation.MediaMetadata;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoConversationContract.UPDATE_TYPES;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_STATUS_;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConversationMessageSender implements SenderCallback {
    /**
     * Gates the verbose logging and most stack-trace printing in this class. It is true when
     * either FeatureFlags check returns true.
     */
    static final boolean DEBUG_LOGGING = FeatureFlags.isDebugBuild() || FeatureFlags.isTestBuild();
    /**
     * Static, so every instance shares it, and each constructor call overwrites it with the
     * current display width in pixels.
     */
    static int screenWidth = 0;
    /**
     * Static like screenWidth; each constructor call sets it to the attachment grid height
     * dimension resource, in pixels.
     */
    static int attachmentGridHeight = 0;
    private final int DEFAULT_INDEX = 0;
    private final int FIRST_INDEX = 1;
    QugoUser user = null;
    QugoDbManager dbManager = null;
    /**
     * Gets every action this class posts. arg1 carries a SenderAction ordinal and obj carries the
     * request id as a boxed long. arg2 is the attachment type for thumbnail requests and the token
     * for conversation updates.
     */
    private final ConversationMessageHandler handler = new ConversationMessageHandler(this);
    /**
     * Guards tokenRequestIds, the param.state writes and the scan of uploadRequests in
     * getUploadRequestId.
     */
    final Object lock = new Object();
    /**
     * Encodes and decodes Message bytes for conversation records and MediaMetadata JSON for the
     * video metadata column.
     */
    private MessageCodec messageCodec = CodecFactory.create(1);
    /**
     * Pool that supplies blobs, segments, contents, messages, conversations and params. Objects go
     * back to it through its release methods once encoded or discarded.
     */
    private MessagePool messageBuilder = null;
    /**
     * Default avatar built from the user's Base64 avatar string. It is attached to messages that
     * carry an animation name when no avatar string is passed in.
     */
    private MessageCustomizedAvatar customizedAvatar = null;
    /**
     * One-element list holding customizedAvatar. It is shared by every message that uses the
     * default avatar, and onUserUpdated replaces it.
     */
    private List<MessageCustomizedAvatar> avatarList = null;
    AvatarCustomizer mediaFileManager = null;
    /**
     * Central registry of in-flight sends, keyed by request id. A request with no entry here
     * counts as finished for getUploadStage, and most callbacks ignore it.
     */
    Map<Long, QugoConversation> toSendConversations = Collections
            .synchronizedMap(new HashMap<Long, QugoConversation>());
    /**
     * Images whose conversation has been built and that wait for or are in upload. Presence here
     * makes getAttachmentState report UPLOADING.
     */
    Map<Long, OutgoingMessageParams> imageParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    /**
     * New images waiting for their thumbnail read. The entry is removed in
     * processImageAttachmentMessage before the message is built.
     */
    Map<Long, OutgoingMessageParams> pendingImageParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    /**
     * Maps an upload request id, the millisecond time when the upload started, to the send's
     * request id. cancelUpload searches it by value to find what to cancel.
     */
    Map<Long, Long> uploadRequests = Collections.synchronizedMap(new HashMap<Long, Long>());
    ConversationEventListener conversationStateListener = null;
    /**
     * Voice messages waiting for or in audio upload. They count as UPLOADING.
     */
    Map<Long, OutgoingMessageParams> voiceParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    // stores tokens for update/insert conversation requests
    // tokens are keys and their requestIds are values
    SparseArray<Long> tokenRequestIds = new SparseArray<Long>();
    /**
     * Runs off the calling thread with a token and request id; started by
     * updateConversationToSendMessage and insertConversationToSendMessageAsync.
     */
    private InsertUpdateConversationTask insertConversationTask = new InsertUpdateConversationTask(this);
    /**
     * Started by addUploadedMediaToDb with the token found for the request.
     */
    private InsertUploadedMediaTask addUploadedMediaTask = new InsertUploadedMediaTask(this);
    /**
     * Started by insertConversationToSendMessage with a token and an UploadResult that carries an
     * error code and a retryable flag.
     */
    private UploadFailedDeleteVideoAndResetBlobTask insertMessageTask = new UploadFailedDeleteVideoAndResetBlobTask(this);
    /**
     * New videos waiting for their thumbnail; counted as COMPRESSING.
     */
    Map<Long, OutgoingMessageParams> pendingVideoParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    /**
     * Videos queued for or under compression; counted as COMPRESSING. uploadCompressedVideo
     * removes the entry.
     */
    Map<Long, OutgoingMessageParams> compressingVideoParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    /**
     * Videos handed to the media upload; counted as UPLOADING and read by handleVideoUploadError.
     */
    Map<Long, OutgoingMessageParams> uploadingVideoParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    /**
     * Forwarded videos sent by touching an existing URL rather than uploading; getAttachmentState
     * counts them as COMPRESSING.
     */
    Map<Long, OutgoingMessageParams> videoSendParams = Collections.synchronizedMap(new HashMap<Long, OutgoingMessageParams>());
    /**
     * Started by queryVideoThumbnail with a fresh token registered in tokenRequestIds.
     */
    private LoadVideoThumbnailTask queryVideoTask = new LoadVideoThumbnailTask(this);
    /**
     * Request whose image thumbnail is being read; -1 means none, which lets
     * queueAttachmentThumbnail start the next one at once.
     */
    private long currentThumbnailRequestId = -1;
    /**
     * Image request ids waiting for a thumbnail read, in arrival order.
     */
    Queue<Long> thumbnailQueue = new ConcurrentLinkedQueue<Long>();
    /**
     * Image request ids waiting to upload. It is read and changed under uploadLock.
     */
    Queue<Long> imageUploadQueue = new ConcurrentLinkedQueue<Long>();
    /**
     * Guards imageUploadQueue and currentImageUploadRequestId so queue checks and slot changes
     * happen together.
     */
    private Object uploadLock = new Object();
    /**
     * Request whose image upload is in progress; -1 means the slot is free.
     */
    private long currentImageUploadRequestId = -1;
    /**
     * Background compression thread. It posts its results to handler and is started lazily if
     * still null.
     */
    private VideoCompressionThread videoCompressor = null;
    /**
     * Held weakly so this sender does not keep the Context alive. Each use goes through
     * contextRef.get().
     */
    final WeakReference<Context> contextRef;
    /**
     * The one toast this sender shows. It is canceled before a new one is made so messages replace
     * each other instead of stacking.
     */
    Toast toast;

    /**
     * Sets up the sender for one user. It decodes the user's avatar into the default avatar list,
     * stores the display metrics and starts the compression thread. It then sets the image bounds
     * on the media service and finally stores the listener.
     */
    public ConversationMessageSender(Context context, QugoDbManager dbManager,
                                     QugoUser user,
                                     ConversationEventListener conversationStateListener) {
        super();
        contextRef = new WeakReference<Context>(context);
        this.user = user;
        this.dbManager = dbManager;
        messageBuilder = MessagePoolProvider.getInstance();
        customizedAvatar = new MessageCustomizedAvatar();
        // The user's avatar string is Base64 text; its decoded bytes become the avatar info and
        // the category number becomes the id.
        customizedAvatar.setAvatarInfo(Base64.decode(user.getUser_avatar_string(), Base64.DEFAULT));
        customizedAvatar.setId(String.valueOf(user.getCustomized_avatar_category()));
        avatarList = new ArrayList<MessageCustomizedAvatar>();
        avatarList.add(customizedAvatar);
        mediaFileManager = AvatarCustomizers.getService(context);
        // Reads the default display's metrics through WindowManager to get the width in pixels for
        // the static screenWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        winMgr.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        attachmentGridHeight = context.getResources().getDimensionPixelSize(R.dimen.conversation_attachment_gridLayout_height);
        // The field initializer has just set videoCompressor to null, so the thread is always
        // created and started here. startCompressingVideo repeats the check for later use.
        if (videoCompressor == null) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " ConversationMessageSendWithAttachment  creating compression Thread");
            }
            videoCompressor = new VideoCompressionThread(contextRef.get(), handler);
            videoCompressor.start();
        }
        try {
            // Sets the image entry bounds for the user's topic with the error drawable and the
            // attach view size. A missing resource is only printed; a service failure shows the
            // SD-card toast.
            mediaFileManager.setEntryBounds(this.user.getUser_sub_topic(), R.drawable.ic_image_error, R.drawable.ic_image_error, contextRef.get().getResources().getInteger(R.integer.conversation_attach_image_view_width), contextRef
                    .get().getResources().getInteger(R.integer.conversation_attach_image_view_height));
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (AvatarCustomizeException e) {
            // Cancels any earlier toast first so only the newest message stays on screen.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(contextRef.get(), R.string.error_sd_card_not_mounted,
                    Toast.LENGTH_SHORT);
            toast.show();
            if (DEBUG_LOGGING) {
                e.printStackTrace();
            }
        }
        this.conversationStateListener = conversationStateListener;
    }

    /**
     * Turns the attachment label into an AttachmentType ordinal by exact string match. Any label
     * not listed, including an unknown one, maps to NO_ATTACHMENT. Example: "Voice" gives
     * VOICE_ATTACHMENT.ordinal().
     */
    private int getAttachmentType(OutgoingMessageParams param) {
        String attachment = param.getAttachmentLabel();
        // The literal must match the label that callers set, character for character; the same
        // string is compared in createSegments and onMessageParamsReady.
        if (attachment.equals("No Attachement")) {
            return AttachmentType.NO_ATTACHMENT.ordinal();
        } else if (attachment
                .equals("Contact Attachment")) {
            return AttachmentType.CONTACT_ATTACHMENT.ordinal();
        } else if (attachment
                .equals("Image Attachment")) {
            return AttachmentType.IMAGE_ATTACHMENT.ordinal();
        } else if (attachment.equals("Voice")) {
            return AttachmentType.VOICE_ATTACHMENT.ordinal();
        } else if (attachment.equals("Video")) {
            return AttachmentType.VIDEO_ATTACHMENT.ordinal();
        } else {
            return AttachmentType.NO_ATTACHMENT.ordinal();
        }
    }

    /**
     * Voice blobs store the recording length in the width field. createMessageParams reads it back
     * from getWidth into param.width.
     */
    private Blob createVoiceBlob(String animAudioUrl, int length) {
        Blob voiceBlob = messageBuilder.obtainBlob();
        voiceBlob.setMimeType("Voice");
        voiceBlob.setUrl(animAudioUrl);
        voiceBlob.setWidth(length);
        return voiceBlob;
    }

    /**
     * Image blob carries the file name as its URL plus the thumbnail bytes and pixel size; the
     * mime type string doubles as the attachment label.
     */
    private Blob createImageBlob(String imageAttachmentFileName, byte[] thumbnailBytes, int width, int height) {
        Blob imageBlob = messageBuilder.obtainBlob();
        imageBlob.setMimeType("Image Attachment");
        imageBlob.setUrl(imageAttachmentFileName);
        imageBlob.setThumbnail(thumbnailBytes);
        imageBlob.setWidth(width);
        imageBlob.setHeight(height);
        return imageBlob;
    }

    /**
     * Duration and length are only set when known. An uncompressed video passes nulls and keeps
     * the blob's defaults until setBlobUrlFromConversation rewrites the blob.
     */
    private Blob createVideoBlob(String imageAttachmentFileName, byte[] thumbnailBytes, String indexedVideoDuration, String videoLength, int width, int height) {
        Blob imageBlob = messageBuilder.obtainBlob();
        imageBlob.setMimeType("Video");
        imageBlob.setUrl(imageAttachmentFileName);
        imageBlob.setThumbnail(thumbnailBytes);
        if (indexedVideoDuration != null) {
            imageBlob.setDuration(indexedVideoDuration);
        }
        if (videoLength != null) {
            imageBlob.setLength(videoLength);
        }
        imageBlob.setWidth(width);
        imageBlob.setHeight(height);
        return imageBlob;
    }

    /**
     * Contact blobs carry only a thumbnail; no URL or size is set.
     */
    private Blob createContactBlob(byte[] contactThumbnail) {
        Blob contactBlob = messageBuilder.obtainBlob();
        contactBlob.setMimeType("Contact Attachment");
        contactBlob.setThumbnail(contactThumbnail);
        return contactBlob;
    }

    /**
     * Text is stored encrypted through EncryptionUtils and only when non-empty, so an empty
     * caption leaves the segment text unset.
     */
    private Segment createTextBlobSegment(Spannable message, Blob imageBlob) {
        Segment textSegment = messageBuilder.obtainSegment();
        if ((message != null) && !ContactUtil.isNullOrEmpty(message.toString())) {
            textSegment.setText(EncryptionUtils.encrypt(message.toString()));
        }
        textSegment.setBlob(imageBlob);
        return textSegment;
    }

    /**
     * Builds the segment for a plain message: encrypted text when present plus the animation id,
     * which is set even when null.
     */
    private Segment createAnimatedSegment(Spannable message, String animName) {
        Segment animSegment = messageBuilder.obtainSegment();
        if ((message != null) && !ContactUtil.isNullOrEmpty(message.toString())) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "segmentize spannable.toString()  = " + message.toString());
            }
            String encryptedText = EncryptionUtils.encrypt(message.toString());
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "segmentize encryptedText  = " + encryptedText);
            }
            animSegment.setText(encryptedText);
        }
        animSegment.setAnimationID(animName);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "segmentize segment  = "
                    + animSegment);
        }
        return animSegment;
    }

    /**
     * Same text rule as createAnimatedSegment, with the emptiness check written inline. The voice
     * blob is attached next to the animation id.
     */
    private Segment createVoiceSegment(Spannable message, String animName,
                                       Blob blob) {
        Segment animSegment = messageBuilder.obtainSegment();
        if ((message != null) && (message.toString() != null)
                && !message.toString().equals("")) {
            animSegment.setText(EncryptionUtils.encrypt(message
                    .toString()));
        }
        animSegment.setAnimationID(animName);
        animSegment.setBlob(blob);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "segmentize voice segment  = " + animSegment);
        }
        return animSegment;
    }

    /**
     * Segment holding only a blob, used for contact and image attachments, so their messageText is
     * not carried.
     */
    private Segment createBlobSegment(Blob blob) {
        Segment animSegment = messageBuilder.obtainSegment();
        animSegment.setBlob(blob);
        return animSegment;
    }

    /**
     * Returns the cached conversation for reqId, or builds a new one with type NORMAL, status 1
     * and the app's major version, and caches it. The message id is the SHA-1 hex of the user
     * topic, contact topic and time joined by underscores. Example: topics u1 and c9 at time 1000
     * hash "u1_c9_1000".
     */
    private QugoConversation getOrCreateConversation(long reqId,
                                                     long time, boolean isForwardedImage,
                                                     String contactTopic, boolean isGroup) {
        QugoConversation conversation = toSendConversations.get(reqId);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " getOrCreateConversation reqqId =  " + reqId);
        }
        // A second call with the same reqId returns the cached object unchanged, so time and topic
        // from later calls are ignored.
        if (conversation == null) {
            conversation = messageBuilder.obtainConversation();
            conversation.setConversation_type(MESSAGE_TYPE.NORMAL.ordinal());
            conversation.setConversation_topic(contactTopic);
            // Status 1 marks a message with nothing to upload; processMessage lowers it to 0 for
            // attachments. insertOrUpdateConversation then sets the attachment flag from it.
            conversation.setConversation_status(1);
            int version = QugoApplication.getMajorVersionCode(contextRef.get()
                    .getApplicationContext());
            conversation.setConversation_version(version);
            // Only group messages record the sender topic, since the conversation topic then names
            // the group.
            if (isGroup) {
                conversation.setSender_topic(user.getUser_sub_topic());
            }
            // A missing time (zero or negative) or any forwarded image is stamped with the current
            // time, so forwarded copies get a fresh message id and timestamp.
            if ((time <= 0) || isForwardedImage) {
                time = System.currentTimeMillis();
            }
            try {
                String stringToHash = user.getUser_sub_topic() + "_"
                        + contactTopic + "_" + time;
                conversation.setConversation_Message_id(EncryptionUtils
                        .sha1Hex(stringToHash));
            } catch (NoSuchAlgorithmException e) {
                if (DEBUG_LOGGING) {
                    e.printStackTrace();
                }
                // Without SHA-1 no message id can be made; null is returned and nothing is cached.
                return null;
            }
            conversation.setConversation_time(new Date(time));
            toSendConversations.put(reqId, conversation);
        }

        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " getOrCreateConversation reqId = " + reqId + " conversation = " + conversation);
        }
        return conversation;
    }

    /**
     * Builds a one-element avatar list from a Base64 avatar string passed with the message. Unlike
     * the constructor's avatar, no id is set.
     */
    private List<MessageCustomizedAvatar> createAvatarList(String customizedAvatarInfo) {
        MessageCustomizedAvatar customizedAvatar = new MessageCustomizedAvatar();
        customizedAvatar.setAvatarInfo(Base64.decode(customizedAvatarInfo, Base64.DEFAULT));
        List<MessageCustomizedAvatar> newAvatarList = new ArrayList<MessageCustomizedAvatar>();
        newAvatarList.add(customizedAvatar);
        return newAvatarList;
    }

    /**
     * Builds the segment list for the param's attachment label, one segment per message. A label
     * matching none of the branches yields an empty list, which fillConversationWithMessageDetails
     * treats as failure.
     */
    private List<Segment> createSegments(OutgoingMessageParams param, QugoConversation conversation) {
        List<Segment> segements = new ArrayList<Segment>();

        String attachment = param.getAttachmentLabel();
        if (attachment.equals("No Attachement")) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getSegmentsForParams param.messageText = " + param.messageText + " param.animationId = " + param.animationName);
            }
            Segment animSegment = createAnimatedSegment(param.messageText,
                    param.animationName);
            segements.add(animSegment);

            // The conversation records the animation id for plain and voice messages only.
            conversation.setConversation_animation_id(param.animationName);
        } else if (attachment
                .equals("Contact Attachment")) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "contact attachment");
            }
            Blob contactBlob = createContactBlob(param.thumbnailBytes);
            Segment contactSegment = createBlobSegment(contactBlob);
            segements.add(contactSegment);
        } else if (attachment
                .equals("Image Attachment")) {
            // The image blob uses attachedImageName, which sendImageMessage may already have
            // replaced with a hash.
            Blob imageBlob = createImageBlob(param.attachedImageName, param.thumbnailBytes, param.width, param.height);
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getSegmentsForParams attachment present blob = " + imageBlob.getUrl());
            }
            Segment imageSegment = createBlobSegment(imageBlob);

            segements.add(imageSegment);
        } else if (attachment.equals("Voice")) {
            // animationFileName is the voice recording's file name, and width carries its length
            // (see createVoiceBlob).
            Blob voiceBlob = createVoiceBlob(param.animationFileName, param.width);
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getSegmentsForParams voice attachment present blob = " + voiceBlob.getUrl());
            }
            Segment voiceSegment = createVoiceSegment(param.messageText,
                    param.animationName,
                    voiceBlob);

            segements.add(voiceSegment);
            conversation.setConversation_animation_id(param.animationName);
        } else if (attachment.equals("Video")) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getSegmentsForParams mediaLength param.mediaDuration = " + param.videoDuration + " param.mediaLength = " + param.mediaLength);
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getSegmentsForParams mediaLength param.attachmentVideoUri = " + param.attachmentVideoUri + " param.attachmentVideoName = " + param.attachmentVideoName);
            }
            Blob imageBlob = null;
            // Both values null means the video is not compressed yet, so the blob points at the
            // source URI. Otherwise it uses the unique name. Example: a fresh video with no
            // duration or length gets attachmentVideoUri; after compression it gets
            // attachmentVideoName.
            if ((param.videoDuration == null) && (param.mediaLength == null)) {
                imageBlob = createVideoBlob(param.attachmentVideoUri, param.thumbnailBytes, param.videoDuration, param.mediaLength, param.width, param.height);
            } else {
                imageBlob = createVideoBlob(param.attachmentVideoName, param.thumbnailBytes, param.videoDuration, param.mediaLength, param.width, param.height);
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getSegmentsForParams video attachment present blob = " + imageBlob.getUrl());
            }
            // Video segments keep the caption text and the blob together in one segment.
            Segment imageSegment = createTextBlobSegment(param.messageText, imageBlob);
            segements.add(imageSegment);
        }
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "segment size = " + segements.size());
        }
        return segements;
    }

    /**
     * Rebuilds send params from a stored conversation by decoding its message bytes and reading
     * only the first segment. The blob's mime type picks the branch; time and topic come from the
     * conversation. onConversationUpdated uses the result to resend.
     */
    private OutgoingMessageParams createMessageParams(QugoConversation conversation) {
        OutgoingMessageParams messageParam = null;
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " getMessageParamFromConversation starting message decryption ");
        }

        byte[] bytes = conversation.getConversation_message();
        Message message = null;
        message = messageCodec.decode(bytes);

        Content content = message.getContent();
        List<Segment> segements = content.getSegments();
        if ((segements != null) && (segements.size() > 0)) {
            Segment segment = segements.get(0);

            // The param comes from the pool, so fields not set below keep whatever the pool object
            // holds.
            messageParam = messageBuilder.obtainDetails();
            Blob blob = segment.getBlob();
            if ((blob != null) && DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " getMessageParamFromConversation  blob url = " + blob.getUrl() + " duration = " + blob.getDuration() + " length = " + blob.getLength() + " param.isForwardedVideo = " + messageParam.isForwardedVideo);
            }
            if ((blob != null)
                    && blob.getMimeType().equals(
                    "Image Attachment")) {
                messageParam.attachedImageName = blob.getUrl();
                messageParam.thumbnailBytes = blob.getThumbnail();
                messageParam.width = blob.getWidth();
                messageParam.height = blob.getHeight();
                messageParam.mediaLength = blob.getLength();
                messageParam
                        .setAttachmentLabel("Image Attachment");
            } else if ((blob != null)
                    && blob.getMimeType().equals(
                    "Voice")) {
                messageParam.animationFileName = blob.getUrl();
                messageParam.width = blob.getWidth();
                messageParam
                        .setAttachmentLabel("Voice");
            } else if ((blob != null)
                    && blob.getMimeType().equals(
                    "Contact Attachment")) {
                messageParam.setAttachmentLabel("Contact Attachment");
            } else if ((blob != null)
                    && blob.getMimeType().equals(
                    "Video")) {
                // Metadata is applied first so that isForwardedVideo from the stored JSON is known
                // before the URL is assigned below.
                applyMediaMetadata(conversation, messageParam);
                messageParam.videoDuration = blob.getDuration();
                messageParam.mediaLength = blob.getLength();
                // A forwarded video with known duration and length keeps its URL as the unique
                // name and later skips compression. Any other video gets it as the source URI and
                // is compressed again.
                if ((messageParam.videoDuration != null) && (messageParam.mediaLength != null) && messageParam.isForwardedVideo) {
                    messageParam.attachmentVideoName = blob.getUrl();
                } else {
                    messageParam.attachmentVideoUri = blob.getUrl();
                }
                messageParam.thumbnailBytes = blob.getThumbnail();
                messageParam
                        .setAttachmentLabel("Video");
                if (segment.getText() != null) {
                    messageParam.messageText = new SpannableString(segment.getText());
                }
                messageParam.width = blob.getWidth();
                messageParam.height = blob.getHeight();
            } else {
                messageParam
                        .setAttachmentLabel("No Attachement");
                messageParam.messageText = new SpannableString(segment.getText());

            }
        }
        // Time comes from the stored conversation, so a resend keeps the original timestamp.
        messageParam.time = conversation.getConversation_time().getTime();
        messageParam.contactTopic = conversation.getConversation_topic();
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " getMessageParamFromConversation param.contact_topic = " + messageParam.contactTopic);
        }
        return messageParam;
    }

    /**
     * Maps a request to its stage by map membership, checked in this order: image, voice or
     * uploading video gives UPLOADING. Pending, compressing or forwarded-send video gives
     * COMPRESSING. Anything else gives FINISHED.
     */
    private UploadStage getAttachmentState(long reqId) {
        if (DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " getAttachmentState  requestId = " + reqId);
        }
        OutgoingMessageParams param = imageParams.get(reqId);
        if (DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload", " getAttachmentState  param = " + param);
        }
        if (imageParams.containsKey(reqId)) {
            return UploadStage.UPLOADING;
        } else if (voiceParams.containsKey(reqId)) {
            return UploadStage.UPLOADING;
        } else if (uploadingVideoParams.containsKey(reqId)) {
            return UploadStage.UPLOADING;
        } else if (pendingVideoParams.containsKey(reqId)) {
            return UploadStage.COMPRESSING;
        } else if (compressingVideoParams.containsKey(reqId)) {
            return UploadStage.COMPRESSING;
        } else if (videoSendParams.containsKey(reqId)) {
            return UploadStage.COMPRESSING;
        } else {
            return UploadStage.FINISHED;
        }
    }

    /**
     * Copies the video's file URI, time, bitrate, rotation, frame range and size into a
     * compression record for videoCompressor. The record also takes the request id, the send
     * status and both topics. processVideoCompressionOutput later reads the request id back from
     * MediaItemInfo.getTimestamp().
     */
    private AvatarRecordInfo createCompressionRequest(long reqId, OutgoingMessageParams param,
                                                      int sendStatus, String userTopic) {
        VideoResourceParamsImpl videoRecord = new VideoResourceParamsImpl();
        videoRecord.requestId = reqId;
        videoRecord.fileName = param.attachmentVideoUri;
        videoRecord.time = param.time;
        videoRecord.bitRate = param.bitrate;
        videoRecord.rotation = param.rotation;
        // The date key from ConvertorUtils is the same value later used to build the upload file
        // name in uploadVideoOntoServer.
        videoRecord.date = ConvertorUtils.formatDateKey(param.time);
        videoRecord.startFrame = param.startFrame;
        videoRecord.endFrame = param.endFrame;
        videoRecord.status = sendStatus;
        videoRecord.width = param.width;
        videoRecord.height = param.height;
        videoRecord.contactTopic = param.contactTopic;
        videoRecord.userTopic = userTopic;
        return videoRecord;
    }

    /**
     * Starts insertConversationTask off the calling thread for an already registered token and
     * request id.
     */
    void updateConversationToSendMessage(int startToken, long conversationRequestId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " updateConversationToSendMessage startToken = " + startToken + " requestId = " + conversationRequestId);
        }
        insertConversationTask.executeOnSeperateThread(startToken, conversationRequestId);
    }

    /**
     * Reports an attachment failure for the request's conversation and clears all its state. The
     * int argument reaches the listener as the failure code; uploadAttachmentsWithRetry passes the
     * exception's error code. Nothing happens when the conversation is no longer registered.
     */
    private void removeConversationState(long requestId, int token) {
        QugoConversation conversation = toSendConversations
                .get(requestId);
        if (conversation != null) {
            int conversationId = conversation.get_id();
            imageParams.remove(requestId);
            conversationStateListener.onMessageSendForAttachmentFailed(conversationId, token);
            clearMessageParamsList(requestId);
        }
    }

    /**
     * Registers a new database token for the request, then runs insertMessageTask with an
     * UploadResult built from the error code and the retryable flag.
     */
    void insertConversationToSendMessage(long requestId, int errorCode,
                                                 boolean available) {
        // Each database task gets its own token, so tokenRequestIds can hold several tokens for
        // one request; getTokenFromRequestId returns the smallest.
        int startToken = dbManager.getNextToken();
        synchronized (lock) {
            tokenRequestIds.put(startToken, requestId);
        }
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " insertConversationToSendMessage  requestId = " + requestId
                            + " startToken = " + startToken
                            + " insertConversationAsyncTask = " + insertConversationTask);
        }
        UploadResult result = new UploadResult();
        result.errorCode = errorCode;
        result.retryable = available;
        insertMessageTask.executeOnSeperateThread(startToken, result);
    }

    /**
     * Reads the saved image file for a pending image asynchronously; ThumbnailListenerAdapter
     * receives the bytes for this reqId. If setting the entry bounds fails,
     * processNextThumbnailRequest moves the thumbnail queue on.
     */
    private void retrieveThumbnailForAttachment(long reqId,
                                                OutgoingMessageParams param) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    "retrieveThumbnailForAttachment requestId =  " + reqId);
        }
        try {
            // Sets the image bounds again before each read, with the same values as the
            // constructor.
            mediaFileManager.setEntryBounds(user.getUser_sub_topic(), R.drawable.ic_image_error, R.drawable.ic_image_error, contextRef.get().getResources().getInteger(
                    R.integer.conversation_attach_image_view_width),
                    contextRef
                            .get().getResources().getInteger(
                            R.integer.conversation_attach_image_view_height
                    ));
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
            processNextThumbnailRequest(reqId);
        } catch (AvatarCustomizeException e) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(contextRef.get(), R.string.error_sd_card_not_mounted,
                    Toast.LENGTH_SHORT);
            toast.show();
            if (DEBUG_LOGGING) {
                e.printStackTrace();
            }
            processNextThumbnailRequest(reqId);
        }

        if (param != null) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        "retrieveThumbnailForAttachment param =  " + param);
            }

            try {
                // The file name comes from the image name, the param time and the SEND status, the
                // same values processImageAttachmentMessage uses to match the result.
                String keyedName = mediaFileManager
                        .buildSafeName(param.attachedImageName, param.time,
                                MEDIA_STATUS_.SEND.ordinal()
                        );
                mediaFileManager
                        .readFileAsync(
                                keyedName,
                                new ThumbnailListenerAdapter(this, reqId));
            } catch (AvatarCustomizeException e) {
                e.printStackTrace();
                // A failed read frees the thumbnail slot so the next queued image can proceed.
                processNextThumbnailRequest(reqId);
            }
        }
    }

    /**
     * Core build step: gets or creates the conversation, encodes the message into it and, for
     * attachments, sets status 0 and records the param in its stage map. It then posts
     * SEND_MESSAGE_NOW. Branches are checked in order image, voice, video; plain and contact
     * messages enter no map and keep status 1.
     */
    private void processMessage(long requestId, OutgoingMessageParams param, String customizedAvatar) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " processMessage  requestId = " + requestId + " messageParam.time = " + param.time);
        }
        QugoConversation conversation = getOrCreateConversation(requestId,
                param.time, param.isForwardedImage, param.contactTopic, param.isGroup);

        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " processMessage  conversation = " + conversation);
        }
        boolean success = fillConversationWithMessageDetails(conversation,
                param, customizedAvatar);
        // When no segments could be built, nothing is sent and no stage map is touched.
        if (success) {
            if (param.attachedImageName != null) {
                conversation
                        .setConversation_status(0);
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", " processMessage attachement present conversation = " + conversation);
                }
                imageParams.put(requestId, param);
            } else if (param.animationFileName != null) {
                conversation
                        .setConversation_status(0);
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", " processMessage Voice attachement present conversation = " + conversation);
                }
                voiceParams.put(requestId, param);
            } else if ((param.attachmentVideoName != null) || (param.attachmentVideoUri != null)) {
                conversation
                        .setConversation_status(0);
                // The video's bitrate, size, rotation, frame range and forwarded flag are stored
                // as JSON metadata. If encoding fails the method returns before any map entry or
                // send.
                boolean result = setConversationMediaMetadata(conversation, param);
                if (!result) {
                    return;
                }
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", " processMessage video attachement present conversation = " + conversation);
                }
                // Forwarded videos skip compression and wait in videoSendParams for the URL touch
                // in sendForwardedVideo.
                if (param.isForwardedVideo) {
                    videoSendParams.put(requestId, param);
                } else {
                    // The param time is replaced by the conversation time, which is the current
                    // time when the given time was zero or below, so later file names use the
                    // message's own time.
                    param.time = conversation.getConversation_time().getTime();
                    if (isForwardedVideoReady(param)) {
                        uploadingVideoParams.put(requestId, param);
                    } else {
                        compressingVideoParams.put(requestId, param);
                    }
                }
            }
            // Sent to the front of the handler queue so the send runs ahead of uploads and other
            // queued work.
            sendMessageNow(requestId);
        }
    }

    /**
     * Returns every blob, segment, content and message of an encoded message to the pool. Call it
     * only after encoding, because the pooled objects may be reused at once.
     */
    private void releaseMessage(Message message) {
        Content messageContent = message.getContent();
        List<Segment> segements = messageContent.getSegments();
        for (Segment segment : segements) {
            if (segment.getBlob() != null) {
                messageBuilder.releaseBlob(segment.getBlob());
            }
            messageBuilder.releaseSegment(segment);
        }
        messageBuilder.releaseContent(messageContent);
        messageBuilder.releaseMessage(message);
    }

    /**
     * Copies only when the destination is missing and the source exists. Otherwise nothing
     * happens. Any failure is rethrown as AvatarCustomizeException with code 1.
     */
    private void copyFileIfMissing(File fromFile, File toFile) throws AvatarCustomizeException {
        try {
            // Holds true when the destination already exists, and that skips the copy.
            boolean targetDirectoryEmpty = toFile.exists();
            if (!targetDirectoryEmpty && fromFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(fromFile);
                FileChannel src = fileInputStream.getChannel();
                FileChannel dest = new FileOutputStream(toFile).getChannel();
                // Copies src.size() bytes starting at position 0 from the source channel into the
                // destination.
                dest.transferFrom(src, 0, src.size());
                src.close();
                dest.close();
            }
        } catch (Exception e) {
            throw new AvatarCustomizeException(e.getMessage(), 1);
        }
    }

    /**
     * Thumbnail-ready callback for a pending image. When the finished file name matches the one
     * rebuilt from the param, the bytes are stored and the state becomes THUMBNAIL_LOADED. Either
     * way the param leaves pendingImageParams and is built, so a name mismatch sends without a
     * thumbnail.
     */
    void processImageAttachmentMessage(String imageAttachmentFullName, byte[] value, long reqId) {
        OutgoingMessageParams param = pendingImageParams.get(reqId);
        if (param != null) {
            String keyedName = mediaFileManager.
                    buildSafeName(param.attachedImageName, param.time, MEDIA_STATUS_.SEND.ordinal());
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        "startProcessingAttachmentMessage  imageAttachmentFullName =  " + keyedName);
            }

            if ((param.attachedImageName != null)
                    && (keyedName.equals(imageAttachmentFullName))) {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            "startProcessingAttachmentMessage  fileName =  " + imageAttachmentFullName
                                    + " param.attachedImageName = " + param.attachedImageName);
                }
                param.thumbnailBytes = value;
                // State writes hold lock, like those in insertImageDataIntoDb and
                // processVideoThumbnail.
                synchronized (lock) {
                    param.state = SendProgressState.THUMBNAIL_LOADED;
                }
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "startProcessingAttachmentMessage  params = " + param);
                }
            }
            pendingImageParams.remove(reqId);
            processMessage(reqId, param, null);

        }
    }

    /**
     * Sets mediaLength to the image file's size in bytes as decimal text, but only when the file
     * exists. Example: a 20480-byte file gives "20480". sendStatus picks the folder, so it must be
     * the media status under which the file was found.
     */
    private void insertImageLengthIntoConversation(OutgoingMessageParams param, int sendStatus) {
        String imageAttachmentFullName = mediaFileManager
                .buildSafeName(param.attachedImageName, param.time, sendStatus);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation imageFileName  = " + imageAttachmentFullName);
        }
        File imageFile = new File(imageAttachmentFullName);
        if (imageFile.exists()) {
            param.mediaLength = "" + imageFile.length();
        }
    }

    /**
     * Entry for a new image. If the param is CREATED and its name could be hashed, it waits in
     * pendingImageParams and a thumbnail request is posted. Otherwise the message is built
     * straight away.
     */
    private void sendImageMessage(OutgoingMessageParams param, long reqId, boolean convertImageNameFromContentUri) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " sendMessage requestId = " + reqId + " messageParam = " + param);
        }
        if (param != null) {
            boolean isAttachmentPresent = checkAttachmentInMessageParamsAndConvertUri(param, convertImageNameFromContentUri);
            if (isAttachmentPresent) {
                pendingImageParams.put(reqId, param);
                {
                    sendRetrieveThumbnailMessage(reqId,
                            AttachmentType.IMAGE_ATTACHMENT
                                    .ordinal());
                }
            } else {
                processMessage(reqId, param, null);
            }
        }
    }

    /**
     * Handles the compression thread's result; the request id is read from the item's timestamp. A
     * non-success type removes the param, reports failure with that type as code and clears the
     * request. Success sets duration and length, renames and persists the blob, then posts
     * UPLOAD_VIDEO.
     */
    void processVideoCompressionOutput(MediaItemInfo mediaItemInfo) {
        long reqId = mediaItemInfo.getTimestamp();
        int startToken = getTokenFromRequestId(reqId);
        QugoConversation conversation = toSendConversations
                .get(reqId);
        if (conversation != null) {
            int conversationId = conversation.get_id();
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        " processVideoCompressionOutput requestId =  " + reqId + " token = " + startToken
                                + " conversationId = " + conversationId);
            }
            int returnVal = mediaItemInfo.getType();
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " processVideoCompressionOutput returnVal = " + returnVal);
            }
            // Any result other than StorageResult.SUCCESS counts as failure; the ordinal itself is
            // passed to the listener.
            if (returnVal != StorageResult.SUCCESS.ordinal()) {
                compressingVideoParams.remove(reqId);
                this.conversationStateListener.onMessageSendForVideoCompressionFailed(conversationId, returnVal);
                clearRequest(reqId, startToken);
            } else {
                //update the duration and file size
                OutgoingMessageParams param = compressingVideoParams
                        .get(reqId);
                // Duration is taken from MediaItemInfo.getName() and length from getSize(),
                // written as decimal text.
                param.videoDuration = mediaItemInfo.getName();
                param.mediaLength = String.valueOf(mediaItemInfo.getSize());
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", " processVideoCompressionOutput  param.videoLength =  " + param.mediaLength);
                }
                // The upload is only requested once the blob holds the unique name and the
                // conversation row is updated; otherwise no upload is requested and the listener
                // is not called.
                boolean success = updateConversationMessageWithUniqueFileName(reqId);
                if (success) {
                    requestVideoUpload(reqId);
                    this.conversationStateListener.onMessageSendForVideoCompressionSuccess(conversationId);
                }
            }
        }
    }

    /**
     * Thumbnail-ready callback for a pending video. The bytes are stored and the state set only
     * when a source URI exists; the param then leaves pendingVideoParams and is built.
     */
    void processVideoThumbnail(byte[] value, long reqId) {
        OutgoingMessageParams param = pendingVideoParams.get(reqId);
        if (param != null) {
            if (param.attachmentVideoUri != null) {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            "startProcessingAttachmentMessage  param.attachmentVideoUri = " + param.attachmentVideoUri);
                }
                param.thumbnailBytes = value;
                synchronized (lock) {
                    param.state = SendProgressState.THUMBNAIL_LOADED;
                }
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "startProcessingAttachmentMessage  params = " + param);
                }
            }
            pendingVideoParams.remove(reqId);
            processMessage(reqId, param, null);
        }
    }

    /**
     * Encodes the param's segments into a Message and stores the bytes on the conversation,
     * returning true. An empty segment list leaves the conversation unchanged and returns false.
     */
    private boolean fillConversationWithMessageDetails(QugoConversation conversation,
                                                       OutgoingMessageParams param, String customizedAvatarInfo) {
        List<Segment> segments = null;
        boolean bValid = false;
        Message message = messageBuilder.obtainMessage();
        Content content = messageBuilder.obtainContent();
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "fillConversationWithMessageDetails  params = " + param);
        }
        segments = createSegments(param, conversation);
        if (segments.size() != 0) {
            content.setSegments(segments);
            message.setContent(content);
            // Avatars are only attached to messages with an animation name. A null avatar string
            // uses the shared default list; any other string is decoded into a new list.
            if (param.animationName != null) {
                if (customizedAvatarInfo == null) {
                    message.setcAvatars(avatarList);
                } else {
                    message
                            .setcAvatars(createAvatarList(customizedAvatarInfo));
                }
            }
            byte[] conversationBytes = messageCodec
                    .encode(message);
            conversation.setConversation_message(conversationBytes);
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "fillConversationWithMessageDetails  conversation = " + conversation);
            }
            // Released only after encode, since encoding reads the segments and blobs.
            releaseMessage(message);
            bValid = true;
        }
        return bValid;
    }

    /**
     * Inserts a media row synchronously. It succeeds only when the returned row id is 1 or more,
     * and a non-null result is always recycled to the manager.
     */
    private boolean insertImagesAttachedIntoDb(QugoDAO imageDao)
            throws QugoDbException {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " insertImagesAttachedIntoDb imageDao  = " + imageDao);
        }
        QugoQueryResult result = dbManager.insertSync(imageDao);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " insertImagesAttachedIntoDb imageDao  = " + result);
        }
        boolean success = false;
        if ((result != null) && (result.getId() >= 1L)) {
            success = true;
        }
        if (result != null) {
            dbManager.recycle(result);
        }
        return success;
    }

    /**
     * For a CREATED image or video it returns true, and when the flag is set it first derives the
     * stored name from a SHA-1 hex hash. Hashing failure or any other state returns false, so
     * sendImageMessage builds the message without a thumbnail step.
     */
    private boolean checkAttachmentInMessageParamsAndConvertUri(
            OutgoingMessageParams param, boolean convertImageNameFromContentUri) {
        boolean isAttachmentPresent = false;
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri convertImageNameFromContentUri = " + convertImageNameFromContentUri);
        }
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri param = " + param);
        }
        if ((param.attachedImageName != null)
                && (param.state == SendProgressState.CREATED)) {
            if (convertImageNameFromContentUri) {
                try {
                    // The image hash input is the original name, the user topic and the time
                    // joined by File.separator. The hash replaces attachedImageName itself.
                    String attachedImageName = param.attachedImageName + File.separator + user.getUser_sub_topic() + File.separator + param.time;
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri converted name = " + attachedImageName);
                    }
                    param.attachedImageName = EncryptionUtils.sha1Hex(attachedImageName);
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri param.attachedImageNamee = " + param.attachedImageName);
                    }
                } catch (NoSuchAlgorithmException e) {
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri NoSuchAlgorithmException e = " + e.getMessage());
                    }
                    if (DEBUG_LOGGING) {
                        e.printStackTrace();
                    }
                    return isAttachmentPresent;
                }
            }
            isAttachmentPresent = true;
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri isAttachmentPresent = true");
            }
        } else if ((param.attachmentVideoUri != null)
                && (param.state == SendProgressState.CREATED)) {
            if (convertImageNameFromContentUri) {
                try {
                    // The video hash input is the user topic, contact topic, source URI and time
                    // joined by File.separator. It goes into attachmentVideoName while the URI is
                    // kept.
                    String attachedImageName = user.getUser_sub_topic() + File.separator + param.contactTopic + File.separator + param.attachmentVideoUri + File.separator + param.time;
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri converted name = " + attachedImageName);
                    }
                    param.attachmentVideoName = EncryptionUtils.sha1Hex(attachedImageName);
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri param.attachmentVideoName = " + param.attachmentVideoName);
                    }
                } catch (NoSuchAlgorithmException e) {
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "checkAttachmentInMessageParamsAndConvertUri NoSuchAlgorithmException e = " + e.getMessage());
                    }
                    if (DEBUG_LOGGING) {
                        e.printStackTrace();
                    }
                    return isAttachmentPresent;
                }
            }
            isAttachmentPresent = true;
        }
        return isAttachmentPresent;
    }

    /**
     * Synchronized write of a conversation. It returns 2 when an existing row updated exactly one
     * row, 1 when a new row was inserted and got an id, and 0 otherwise. Any result is recycled
     * afterwards.
     */
    synchronized int insertOrUpdateConversation(QugoConversation conversation) throws QugoDbException {
        int conversationId = 0;
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "insertOrUpdateConversation conversation  = " + conversation);
        }
        QugoQueryResult result = null;
        // An id above zero means the row exists. It is marked sent (status 1); stored metadata is
        // cleared and the update type then also writes the metadata column.
        if (conversation.get_id() > 0) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "insertOrUpdateConversation updating conversation  ");
            }
            if (conversation.getConversation_media_metadata() == null) {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "insertOrUpdateConversation updating conversation  media_metadata == null");
                }
                conversation.setConversation_status(1);
                result = dbManager.updateSync(conversation, UPDATE_TYPES.CONVERSATION_STATUS);
            } else {
                conversation.setConversation_media_metadata(null);
                conversation.setConversation_status(1);
                result = dbManager.updateSync(conversation, UPDATE_TYPES.CONVERSATION_STATUS_METADATA);
            }
            if (result.getRowsAffected() == 1) {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "insertOrUpdateConversation updating conversation SUCCESS ");
                }
                conversationId = 2;
            }
        } else {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "insertOrUpdateConversation inserting conversation  ");
            }
            // On insert the attachment flag is the reverse of status 1. Example: an image message
            // built with status 0 is inserted with attachment true.
            if (conversation.getConversation_status() == 1) {
                conversation.setConversation_attachment(false);
            } else {
                conversation.setConversation_attachment(true);
            }
            result = dbManager.insertSync(conversation);
            if ((result != null)
                    && (result.getId() > 0)) {
                // The generated id is written back so later callbacks can match the conversation
                // by id.
                conversation.set_id((int) result.getId());
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "insertOrUpdateConversation inserting conversation SUCCESS ");
                }
                conversationId = 1;
            }
        }
        if (result != null) {
            dbManager.recycle(result);
        }
        return conversationId;
    }

    /**
     * Inserts the media row for an uploaded image linked to conversationId; it acts only when the
     * state is UPLOADED. On success the state moves to IMAGE_DB_UPDATED and 1 is returned; a
     * missing name, another state, a failed insert or a database exception returns 0.
     */
    int insertImageDataIntoDb(OutgoingMessageParams param, int conversationId) {
        int imageStatus = 0;
        QugoDownloadedMedia imageDao = null;
        if (param.attachedImageName != null) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " insertImageDataIntoDB param.attachedImageName = " + param.attachedImageName);
            }
            if (param.state == SendProgressState.UPLOADED) {
                imageDao = new QugoDownloadedMedia();
                imageDao.set_contact_topic(param.contactTopic);
                imageDao.set_media_url(param.attachedImageName);
                imageDao.set_status(MEDIA_STATUS_.SEND.ordinal());
                imageDao.set_download_time(param.time);
                imageDao.setType(MEDIA_TYPE_.IMAGE.ordinal());
                imageDao.set_conversation_id(conversationId);
                imageDao.set_length(param.mediaLength);
                // Group images also record the sender's topic on the media row.
                if (param.isGroup) {
                    imageDao.set_group_member_pub_topic(user.getUser_sub_topic());
                }
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " insertImageDataIntoDB imageDao = " + imageDao);
            }
        }
        if (imageDao != null) {
            try {
                boolean success = insertImagesAttachedIntoDb(imageDao);
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", " insertImageDataIntoDB  success = " + success);
                }
                if (!success) {
                    imageStatus = 0;
                } else {
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " insertImageDataIntoDB  param1.attachedImageName = " + param.attachedImageName);
                    }
                    synchronized (lock) {
                        param.state = SendProgressState.IMAGE_DB_UPDATED;
                    }
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " insertImageDataIntoDB param1.attachedImageName = " + param.attachedImageName + " param1.state = " + param.state);
                    }
                    imageStatus = 1;
                }
            } catch (QugoDbException e1) {
                if (DEBUG_LOGGING) {
                    e1.printStackTrace();
                }
            }
        }
        return imageStatus;
    }

    /**
     * Posts UPDATE_CONVERSATION_IN_DB. Here arg2 holds the database token and obj the request id,
     * unlike the thumbnail action where arg2 is the attachment type.
     */
    void sendUpdateConversationToken(int startToken, long reqId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.UPDATE_CONVERSATION_IN_DB.ordinal();
        message.obj = reqId;
        message.arg2 = startToken;
        handler.sendMessage(message);
    }

    /**
     * Registers a fresh token for the request under lock, then runs insertConversationTask with
     * that token.
     */
    void insertConversationToSendMessageAsync(long reqId) {
        int startToken = dbManager.getNextToken();
        synchronized (lock) {
            tokenRequestIds.put(startToken, reqId);
        }
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " insertConversationToSendMessage  requestId = " + reqId
                            + " startToken = " + startToken
                            + " insertConversationAsyncTask = " + insertConversationTask);
        }
        insertConversationTask.executeOnSeperateThread(startToken, reqId);
    }

    /**
     * Reports a failed video upload through insertConversationToSendMessage as not retryable. Only
     * non-forwarded videos still in uploadingVideoParams are reported.
     */
    void handleVideoUploadError(long requestId, int errorCode) {
        OutgoingMessageParams param = uploadingVideoParams
                .get(requestId);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " handleVideoUploadError param = " + param);
        }
        if ((param != null) && !param.isForwardedVideo) {
            boolean retryable = false;
            insertConversationToSendMessage(requestId, errorCode, retryable);
        }
    }

    /**
     * Entry for a new video. A CREATED video with a source URI waits in pendingVideoParams for its
     * thumbnail; any other is built at once.
     */
    private void sendVideoMessage(OutgoingMessageParams param, long reqId, boolean convertImageNameFromContentUri) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " sendMessage requestId = " + reqId + " messageParam = " + param);
        }
        if (param != null) {
            boolean isAttachmentPresent = isVideoAttachmentPending(param);
            if (isAttachmentPresent) {
                pendingVideoParams.put(reqId, param);
                sendRetrieveThumbnailMessage(reqId, AttachmentType.VIDEO_ATTACHMENT.ordinal());
            } else {
                processMessage(reqId, param, null);
            }
        }
    }

    /**
     * Rewrites the conversation blob with the image name and its byte length, using the first
     * source that works: a known mediaLength, then the legacy cache file for an old forwarded
     * image. After that it tries the file saved in the send folder, then the one in the received
     * folder. When none is found the conversation is left as it was.
     */
    private void addImageAttachmentToConversation(OutgoingMessageParams param, QugoConversation conversation) {
        if ((param.mediaLength != null) && (param.mediaLength.length() > 0)) {
            // Duration is passed as "0" because images have none.
            setBlobUrlFromConversation(conversation,
                    param.attachedImageName, "0", param.mediaLength,
                    "Image Attachment", param.width, param.height);
        } else {
            if (isImageFileDownloadedInOlderVersion(param)) {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation old version image file param  = " + param);
                }
                try {
                    // The legacy cache file is only looked up when deleteByName returns true for
                    // the image name; its path is built with time 0 and status 0.
                    boolean deleted = mediaFileManager.deleteByName((param.attachedImageName));
                    if (deleted) {
                        String oldFileName = mediaFileManager.buildCacheName(param.attachedImageName, 0l, 0);
                        if (DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation old version image file name  = " + oldFileName);
                        }
                        File oldFile = new File(oldFileName);
                        if (oldFile.exists()) {
                            param.mediaLength = oldFile.length() + "";
                            if (DEBUG_LOGGING) {
                                Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation old file param.mediaLength  = " + param.mediaLength);
                            }
                            setBlobUrlFromConversation(conversation,
                                    param.attachedImageName,
                                    "0", param.mediaLength,
                                    "Image Attachment", param.width, param.height);
                        }
                    }
                } catch (AvatarCustomizeException e) {
                    e.printStackTrace();
                }
            } else {
                String imageAttachmentFullName = mediaFileManager
                        .buildSafeName(param.attachedImageName, param.time, MEDIA_STATUS_.SEND.ordinal());
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation imageFileName  = " + imageAttachmentFullName);
                }
                File imageFile = new File(imageAttachmentFullName);
                if (imageFile.exists()) {
                    param.mediaLength = imageFile.length() + "";
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation param.mediaLength  = " + param.mediaLength);
                    }
                    setBlobUrlFromConversation(conversation,
                            param.attachedImageName,
                            "0", param.mediaLength,
                            "Image Attachment", param.width, param.height);
                } else {
                    // Second lookup: the same name and time under the RECEIVED status, for images
                    // that arrived from others.
                    imageAttachmentFullName = mediaFileManager.buildSafeName(
                            param.attachedImageName, param.time, MEDIA_STATUS_.RECEIVED.ordinal()
                    );
                    File img = new File(imageAttachmentFullName);
                    if (img.exists()) {
                        param.mediaLength = img.length() + "";
                        setBlobUrlFromConversation(conversation,
                                param.attachedImageName, "0",
                                param.mediaLength,
                                "Image Attachment", param.width, param.height
                        );

                    }
                }
            }
        }
    }

    /**
     * Encodes the video metadata as JSON, trims it and stores its UTF-8 bytes on the conversation.
     * Returns false when the codec gives null or the encoding throws.
     */
    boolean setConversationMediaMetadata(QugoConversation conversation, OutgoingMessageParams param) {
        MediaMetadata mediaMetadata = createMediaMetadata(param);
        String mediaMetadataJson = messageCodec.encode(mediaMetadata, MediaMetadata.class);
        if (mediaMetadataJson != null) {
            byte[] mediaMetadataByte;
            try {
                mediaMetadataByte = mediaMetadataJson.trim().getBytes("UTF-8");
                conversation.setConversation_media_metadata(mediaMetadataByte);
                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like insertImagesAttachedIntoDb, but when a result exists the returned id is also written
     * back into the media object so the caller can log it.
     */
    private boolean insertVideoAttachedIntoDb(QugoDAO videoDao) throws QugoDbException {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " insertImagesAttachedIntoDb videoDao  = " + videoDao);
        }
        QugoQueryResult result = dbManager.insertSync(videoDao);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " insertVideoAttachedIntoDb videoDao  = " + result);
        }
        boolean success = false;
        if ((result != null) && (result.getId() >= 1L)) {
            success = true;
        }
        if (result != null) {
            dbManager.recycle(result);
            QugoDownloadedMedia imageDao = (QugoDownloadedMedia) videoDao;
            imageDao.set_id((int) result.getId());
        }
        return success;
    }

    boolean isForwardedVideoReady(OutgoingMessageParams param) {
        // Ready means duration and length are already known and isForwardedVideo is set. Such a
        // video skips compression.
        if ((param.videoDuration != null) && (param.mediaLength != null)
                && param.isForwardedVideo) {
            return true;
        }
        return false;
    }

    /**
     * Inserts the media row for an uploaded video, acting only when the state is UPLOADED.
     * Forwarded videos are stored with RECEIVED status, new ones with SEND. Success moves the
     * state to VIDEO_DB_UPDATED and returns 1; every other case returns 0.
     */
    int insertVideoDataIntoDb(OutgoingMessageParams param, int conversationId) {
        int videoStatus = 0;
        QugoDownloadedMedia videoDao = null;
        if (param.attachmentVideoName != null) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " insertVideoDataIntoDb param.attachmentVideoName = " + param.attachmentVideoName);
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " insertVideoDataIntoDb param.contact_topic = " + param.contactTopic);
            }
            if (param.state == SendProgressState.UPLOADED) {
                videoDao = new QugoDownloadedMedia();
                videoDao.set_contact_topic(param.contactTopic);
                videoDao.set_media_url(param.attachmentVideoName);
                if (!param.isForwardedVideo) {
                    videoDao.set_status(MEDIA_STATUS_.SEND.ordinal());
                } else {
                    videoDao.set_status(MEDIA_STATUS_.RECEIVED.ordinal());
                }
                videoDao.set_download_time(param.time);
                videoDao.set_conversation_id(conversationId);
                videoDao.set_duration(param.videoDuration);
                videoDao.set_length(param.mediaLength);
                videoDao.setType(MEDIA_TYPE_.VIDEO.ordinal());
                if (param.isGroup) {
                    videoDao.set_group_member_pub_topic(user.getUser_sub_topic());
                }
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " insertVideoDataIntoDb imageDao = " + videoDao);
            }
        }
        if (videoDao != null) {
            try {
                boolean success = insertVideoAttachedIntoDb(videoDao);
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload", " insertVideoDataIntoDb  success = " + success);
                }
                if (!success) {
                    videoStatus = 0;
                } else {

                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " insertVideoDataIntoDb  param.attachmentVideoName = " + param.attachmentVideoName + " _id = " + videoDao.get_id());
                    }
                    synchronized (lock) {
                        param.state = SendProgressState.VIDEO_DB_UPDATED;
                    }
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " insertVideoDataIntoDb param.attachmentVideoName = " + param.attachmentVideoName + " param1.state = " + param.state);
                    }
                    videoStatus = 1;
                }
            } catch (QugoDbException e1) {
                if (DEBUG_LOGGING) {
                    e1.printStackTrace();
                }
            }
        }
        return videoStatus;
    }

    /**
     * Copies the fields needed to rebuild a video send into MediaMetadata; startFrame and endFrame
     * become startTime and endTime. applyMediaMetadata does the reverse.
     */
    private MediaMetadata createMediaMetadata(OutgoingMessageParams param) {
        MediaMetadata mediaMetadata = new MediaMetadata();
        mediaMetadata.bitRate = param.bitrate;
        mediaMetadata.height = param.height;
        mediaMetadata.width = param.width;
        mediaMetadata.rotation = param.rotation;
        mediaMetadata.endTime = param.endFrame;
        mediaMetadata.startTime = param.startFrame;
        mediaMetadata.isForwarded = param.isForwardedVideo;
        return mediaMetadata;
    }

    /**
     * Runs the image upload once. A thrown AvatarCustomizeException reports failure with its error
     * code and clears the request's state through removeConversationState.
     */
    void uploadAttachmentsWithRetry(long requestId) {
        try {
            uploadAttachmentsOntoServer(requestId);
        } catch (AvatarCustomizeException e) {
            if (DEBUG_LOGGING) {
                e.printStackTrace();
            }
            int errorCode = e.getErrorCode();
            removeConversationState(
                    requestId, errorCode);
        }
    }

    /**
     * Drops a request: unregisters the conversation and token, then releases the first param found
     * among image, voice and uploading video. The matching cancel callback is sent for that one
     * param. Pending, compressing and forwarded-send entries are not touched here.
     */
    void clearRequest(long requestId, int startToken) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", " clearRequest requestId =  " + requestId + " token = " + startToken);
        }
        QugoConversation conversation = toSendConversations
                .get(requestId);
        if (conversation != null) {
            int conversationId = conversation.get_id();
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "clearRequest toSendConversationMap removing requestId = " + requestId);
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "clearRequest toSendConversationMap removing conversationId = " + conversationId);
            }
            toSendConversations.remove(requestId);
            removeToken(startToken);
            OutgoingMessageParams imageParam = imageParams
                    .remove(requestId);
            if (imageParam != null) {
                this.conversationStateListener.onMessageImageAttachmentUploadCanceled(conversationId);
                messageBuilder.releaseDetails(imageParam);
            } else {
                OutgoingMessageParams voiceParam = voiceParams.remove(requestId);
                if (voiceParam != null) {
                    messageBuilder.releaseDetails(voiceParam);
                    this.conversationStateListener.onMessageVoiceAttachmentUploadCanceled(conversationId);
                } else {
                    OutgoingMessageParams videoParam = uploadingVideoParams.remove(requestId);
                    if (videoParam != null) {
                        messageBuilder.releaseDetails(videoParam);
                        this.conversationStateListener.onMessageVideoAttachmentUploadCanceled(conversationId);
                    }
                }
            }
        }
    }

    /**
     * Writes only the message bytes of an existing conversation. Returns true only when exactly
     * one row changed; a database exception is printed and gives false.
     */
    boolean updateConversationWithBlobData(QugoConversation conversation) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "updateConversationWithBlobData conversation = " + conversation);
        }
        try {
            QugoQueryResult result = dbManager.updateSync(conversation,
                    UPDATE_TYPES.CONVERSATION_MESSAGE_BYTES);
            if ((result != null) && (result.getRowsAffected() == 1)) {
                return true;
            }
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the request id for a token under lock, then its conversation. An unknown token
     * gives a null key, and the lookup then returns null.
     */
    QugoConversation getConversationByToken(int token) {
        QugoConversation conversation = null;
        Long reqId;
        synchronized (lock) {
            reqId = tokenRequestIds.get(token);
        }
        conversation = toSendConversations.get(reqId);
        return conversation;
    }

    /**
     * Uploads the request's image. If the file cannot be found, AvatarCustomizeException with code 1 is
     * thrown. When offline, the request is dropped.
     */
    private void uploadAttachmentsOntoServer(long requestId) throws AvatarCustomizeException {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " uploadAttachmentsOntoServer  requestId =  "
                            + requestId);
        }
        OutgoingMessageParams param = this.imageParams.get(requestId);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " uploadAttachmentsOntoServer param = "
                            + param);
        }
        if (param != null) {
            // Offline sends are dropped at the else branch below after the upload queue is moved
            // on.
            boolean isOnline = ConversationActivity.isOnline(contextRef.get());
            if (isOnline) {
                if ((param.attachedImageName != null)
                        && (param.attachedImageName.length() > 0)) {
                    long uploadRequestId;
                    AvatarCustomizer service = AvatarCustomizers.getService(contextRef
                            .get());
                    File imageFile = null;
                    // Legacy forwarded images (time 0) are copied from the old cache file into the
                    // send image directory, under a name built from the conversation's date key,
                    // before uploading.
                    boolean isImageFileInOldVersion = isImageFileDownloadedInOlderVersion(param);
                    if (isImageFileInOldVersion) {
                        if (DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload",
                                    " uploadAttachmentsOntoServer  isImageFileDownloadedInOlderVersion =  "
                                            );
                        }
                        boolean deleted = mediaFileManager.deleteByName((param.attachedImageName));
                        if (deleted) {
                            String oldFileName = mediaFileManager.buildCacheName(param.attachedImageName, 0l, 0);
                            if (DEBUG_LOGGING) {
                                Log.v("ConversationMessageSenderWithUpload",
                                        " uploadAttachmentsOntoServer  isImageFileDownloadedInOlderVersion =  "
                                                );
                            }
                            if (DEBUG_LOGGING) {
                                Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation old version image file name  = " + oldFileName);
                            }
                            File oldFile = new File(oldFileName);
                            if (oldFile.exists()) {
                                QugoConversation conversation = toSendConversations.get(requestId);
                                if (conversation != null) {
                                    // The param takes the conversation time so the new file name's
                                    // date key matches the message.
                                    param.time = conversation.getConversation_time().getTime();
                                    String formatedDate = ConvertorUtils.formatDateKey(param.time);
                                    String newName = service.buildAnimationPath(param.attachedImageName, formatedDate);
                                    if (DEBUG_LOGGING) {
                                        Log.v("ConversationMessageSenderWithUpload",
                                                "insertImageLengthIntoConversation old version new file name  = " + newName);
                                    }
                                    imageFile = new File(AvatarCustomizers.getService(contextRef.get()).getImageDirectory(contextRef.get(), MEDIA_STATUS_.SEND.ordinal()), newName);
                                    if (DEBUG_LOGGING) {
                                        Log.v("ConversationMessageSenderWithUpload", "insertImageLengthIntoConversation old version new file path  = " + imageFile.getAbsolutePath());
                                    }
                                    copyFileIfMissing(oldFile, imageFile);
                                }
                            }
                        } else {
                            // Before throwing, the upload queue is moved on so the next image can
                            // start; the same order is used in the other failure branches.
                            checkAndPostImageUpload(requestId);
                            String msg = contextRef.get().getResources().getString(R.string.img_file_missing);
                            throw new AvatarCustomizeException(msg, 1);
                        }
                    } else {
                        // The media status tells where the file lives; -1 means it was not found.
                        // The same value picks the folder for both the length lookup and the
                        // upload file.
                        int mediaType = MediaStatusHelper.getMediaStatus(mediaFileManager, param.attachedImageName, param.time);
                        boolean isImageFile = mediaType > -1 ? true : false;
                        if (!isImageFile) {
                            checkAndPostImageUpload(requestId);
                            String msg = contextRef.get().getResources().getString(R.string.img_file_missing);
                            throw new AvatarCustomizeException(msg, 1);
                        }
                        insertImageLengthIntoConversation(param, mediaType);
                        String formatedDate = ConvertorUtils.formatDateKey(param.time);
                        String newName = service.buildAnimationPath(param.attachedImageName, formatedDate);
                        imageFile = new File(AvatarCustomizers.getService(contextRef.get()).getImageDirectory(contextRef.get(), mediaType), newName);

                    }
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload",
                                " uploadAttachmentsOntoServer  imageFile =  "
                                        + imageFile.getAbsolutePath());
                    }
                    // The millisecond time becomes the upload id used as cancel token;
                    // uploadRequests maps it back to this request.
                    uploadRequestId = System.currentTimeMillis();
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload",
                                " uploadAttachmentsOntoServer  uploadRequestId =  "
                                        + uploadRequestId);
                    }
                    uploadRequests.put(uploadRequestId, requestId);
                    ResourceFileEntry entry = new ResourceFileEntry(
                            uploadRequestId,
                            imageFile,
                            param.attachedImageName
                    );
                    try {
                        // UploadImageListenerAdapter receives progress and results for this
                        // request id; the upload is sent as MEDIA_IMAGE.
                        ApiClient
                                .uploadMedia(
                                        contextRef.get(),
                                        new UploadImageListenerAdapter(this, requestId),
                                        user,
                                        entry,
                                        false,
                                        MediaType.MEDIA_IMAGE);

                    } catch (FileNotFoundException e) {
                        checkAndPostImageUpload(requestId);
                        if (DEBUG_LOGGING) {
                            e.printStackTrace();
                        }
                        String msg = contextRef.get().getResources().getString(R.string.img_file_missing);
                        throw new AvatarCustomizeException(msg, 1);
                    }
                }
            } else {
                checkAndPostImageUpload(requestId);
                showNetworkErrorToast(requestId);
            }
        }
    }

    /**
     * Posts RETRIEVE_THUMBNAIL_FOR_ATTACHMENT with the attachment type in arg2 so the handler can
     * tell image from video.
     */
    private void sendRetrieveThumbnailMessage(long reqId, int attachmentType) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.RETRIEVE_THUMBNAIL_FOR_ATTACHMENT.ordinal();
        message.arg2 = attachmentType;
        message.obj = reqId;
        handler.sendMessage(message);
    }

    /**
     * True only for a forwarded image whose time is exactly zero, the case treated as a file from
     * the legacy cache layout.
     */
    private boolean isImageFileDownloadedInOlderVersion(OutgoingMessageParams param) {
        if ((param.time == 0) && param.isForwardedImage) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan for the first token mapped to reqId; SparseArray keeps keys sorted, so the
     * smallest such token wins. Returns -1 when none exists, which removeToken ignores.
     */
    int getTokenFromRequestId(long reqId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " getTokenFromRequestId tokenRequestIdArray.size = " + tokenRequestIds.size());
        }
        synchronized (lock) {

            for (int index = 0; index < tokenRequestIds.size(); index++) {
                int key = tokenRequestIds.keyAt(index);
                long value = tokenRequestIds.valueAt(index);
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            " getTokenFromRequestId tokenRequestIdArray key = " + key
                                    + " value = " + value);
                }
                if (value == reqId) {
                    return key;
                }

            }
            return -1;
        }
    }

    /**
     * Tokens at or below zero are ignored, so the -1 from a failed lookup is harmless here.
     */
    void removeToken(int token) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    "removeToken  token =  " + token);
        }
        if (token > 0) {
            synchronized (lock) {
                tokenRequestIds.remove(token);
            }
        }
    }

    /**
     * Starts thumbnail work for a request. Images join thumbnailQueue and the head starts only
     * when no read is running. Videos still pending go straight to a database query.
     */
    final void queueAttachmentThumbnail(long reqId, int attachmentType) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    "retrieveThumbnailForAttachment requestId =  " + reqId);
        }

        if (attachmentType == AttachmentType.IMAGE_ATTACHMENT.ordinal()) {
            thumbnailQueue.add(reqId);
            if (currentThumbnailRequestId == -1) {
                // The head of the queue is not always reqId; an earlier waiting request is served
                // first.
                long requestFromQueue = thumbnailQueue.remove();
                currentThumbnailRequestId = requestFromQueue;
                OutgoingMessageParams param = pendingImageParams.get(requestFromQueue);
                if (param != null) {
                    retrieveThumbnailForAttachment(requestFromQueue, param);
                }
            }
        } else if (attachmentType == AttachmentType.VIDEO_ATTACHMENT.ordinal()) {
            OutgoingMessageParams param = pendingVideoParams.get(reqId);
            if (param != null) {
                queryVideoThumbnail(reqId);
            }
        }
    }

    /**
     * Looks up the video's media row by URL and VIDEO type. When rows come back, param.time
     * becomes the first row's download time and true is returned. A database exception is printed
     * and the result recycled.
     */
    private boolean updateParamTimeFromVideoDb(OutgoingMessageParams param) {
        QugoDownloadedMedia videoDao = new QugoDownloadedMedia();
        videoDao.set_media_url(param.attachmentVideoName);
        videoDao.setType(MEDIA_TYPE_.VIDEO.ordinal());
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " updateParamTimeFromVideoDb param.attachmentVideoName  = "
                            + param.attachmentVideoName);
        }
        QugoQueryResult result = null;
        boolean success = false;
        try {
            result = dbManager
                    .querySync(
                            videoDao,
                            QUERY_TYPES.MEDIA_URL_MEDIA_TYPE);
            if ((result == null) || ((result.getDaoList() != null) && (result.getDaoList()
                    .size() > 0))) {
                success = true;
                QugoDownloadedMedia dbResultDao = (QugoDownloadedMedia) result
                        .getDaoList().get(0);
                param.time = dbResultDao.get_download_time();
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            " updateParamTimeFromVideoDb param.time  = "
                                    + param.time);
                }
            }
        } catch (QugoDbException e2) {
            e2.printStackTrace();
        }
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " updateParamTimeFromVideoDb  success = " + success);
        }
        if (result != null) {
            dbManager.recycle(result);
        }
        return success;
    }

    /**
     * Finds the request id whose conversation has the given row id. Iterating a synchronizedMap
     * needs its own monitor, hence the block. Returns 0 when no conversation matches.
     */
    private long getRequestIdFromConversationId(int conversationId) {
        if (toSendConversations != null) {
            synchronized (toSendConversations) {
                Set<Map.Entry<Long, QugoConversation>> requests = toSendConversations
                        .entrySet();
                Iterator<Map.Entry<Long, QugoConversation>> it = requests.iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, QugoConversation> conversationEntry = it.next();
                    QugoConversation conversation = conversationEntry.getValue();
                    if (conversation.get_id() == conversationId) {
                        long conversationRequestId = conversationEntry.getKey();
                        return conversationRequestId;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Finds the smallest token for the request and runs addUploadedMediaTask with it off the
     * calling thread.
     */
    void addUploadedMediaToDb(long requestId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " addUploadedMediaToDB requestId =  "
                            + requestId);
        }
        int token = getTokenFromRequestId(requestId);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " addUploadedMediaToDB token =  "
                            + token);
        }
        addUploadedMediaTask.executeOnSeperateThread(token, requestId);
    }

    /**
     * Replaces attachmentVideoName with the unique name from ConvertorUtils for the user topic,
     * contact topic, source URI and time. Returns whether that name is non-null.
     */
    private boolean attachmentVideoNameFromUri(OutgoingMessageParams param) {
        param.attachmentVideoName = ConvertorUtils.getUniqueVideoFileName(
                user.getUser_sub_topic(), param.contactTopic, param.attachmentVideoUri, param.time);

        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    "checkAttachmentInMessageParamsAndConvertUri param.attachmentVideoName = " + param.attachmentVideoName);
        }
        return param.attachmentVideoName != null;
    }

    /**
     * Removes the request from the pending image, image, conversation, voice, pending video and
     * uploading video maps and drops its smallest token.
     */
    void clearMessageParamsList(long requestId) {
        if (pendingImageParams.containsKey(requestId)) {
            pendingImageParams.remove(requestId);
        }
        if (imageParams.containsKey(requestId)) {
            imageParams.remove(requestId);
        }
        if (toSendConversations.containsKey(requestId)) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", "clearMessageParamsList toSendConversationMap removing  requestId = " + requestId);
            }
            toSendConversations.remove(requestId);
        }
        if (voiceParams.containsKey(requestId)) {
            voiceParams.remove(requestId);
        }
        if (pendingVideoParams.containsKey(requestId)) {
            pendingVideoParams.remove(requestId);
        }
        if (uploadingVideoParams.containsKey(requestId)) {
            uploadingVideoParams.remove(requestId);
        }
        int token = getTokenFromRequestId(requestId);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload", "clearMessageParamsList  token = " + token);
        }
        removeToken(token);
    }

    /**
     * True only for a video with a source URI still in CREATED state, meaning its thumbnail has
     * not been loaded.
     */
    private boolean isVideoAttachmentPending(OutgoingMessageParams param) {
        if ((param.attachmentVideoUri != null)
                && (param.state == SendProgressState.CREATED)) {
            return true;
        } else {
            return false;
        }
    }

    void sendMessageNow(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.SEND_MESSAGE_NOW.ordinal();
        message.obj = requestId;
        // Front of queue, so a built message is sent before any uploads or database steps already
        // queued.
        handler.sendMessageAtFrontOfQueue(message);
    }

    /**
     * Posts UPLOAD_IMAGES for the request; processImageUploadRequest is the only caller shown.
     */
    private void requestImageUpload(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.UPLOAD_IMAGES.ordinal();
        message.obj = requestId;
        handler.sendMessage(message);
    }

    /**
     * Posts INSERT_UPLOADED_MEDIA_TO_DB with the request id in obj.
     */
    final void insertUploadedMediaToDb(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.INSERT_UPLOADED_MEDIA_TO_DB.ordinal();
        message.obj = requestId;
        handler.sendMessage(message);
    }

    /**
     * Posts TOUCH_VIDEO_URL with the request id in obj.
     */
    final void touchVideoUrl(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.TOUCH_VIDEO_URL.ordinal();
        message.obj = requestId;
        handler.sendMessage(message);
    }

    /**
     * Posts COMPRESS_VIDEO with the request id in obj.
     */
    final void compressVideo(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.COMPRESS_VIDEO.ordinal();
        message.obj = requestId;
        handler.sendMessage(message);
    }

    /**
     * Posts UPLOAD_VIDEO, posted after a successful compression and blob rename.
     */
    private void requestVideoUpload(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.UPLOAD_VIDEO.ordinal();
        message.obj = requestId;
        handler.sendMessage(message);
    }

    /**
     * Frees the thumbnail slot when requestId is the one running, then starts the next queued
     * image if any. A queued id whose param is gone is taken off the queue without a read.
     */
    final void processNextThumbnailRequest(long requestId) {
        if (currentThumbnailRequestId == requestId) {
            currentThumbnailRequestId = -1;
            thumbnailQueue.remove(requestId);
        }
        if (!thumbnailQueue.isEmpty()) {
            long requestFromQueue = thumbnailQueue.remove();
            currentThumbnailRequestId = requestFromQueue;
            OutgoingMessageParams param = pendingImageParams.get(requestFromQueue);
            if (param != null) {
                retrieveThumbnailForAttachment(requestFromQueue, param);
            }
        }
    }

    /**
     * Reverse lookup in uploadRequests: returns the first upload id mapped to the request, or 0
     * when none is found.
     */
    private long getUploadRequestId(long requestId) {
        long uploadRequstId = 0;
        if (uploadRequests != null) {
            synchronized (lock) {
                Set<Map.Entry<Long, Long>> requests = uploadRequests
                        .entrySet();
                Iterator<Map.Entry<Long, Long>> it = requests.iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, Long> entry = it.next();
                    if (entry.getValue() == requestId) {
                        uploadRequstId = entry.getKey();
                        break;
                    }
                }
            }
        }
        return uploadRequstId;
    }

    /**
     * Queues an image upload and tries to start it. Offline returns false without queueing, and
     * onConversationUpdated then clears the request. Online returns checkAndPostImageUpload's
     * result.
     */
    final boolean postImageUpload(long requestId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " postImageUpload requestId = " + requestId);
        }
        boolean success = true;
        boolean isOnline = ConversationActivity.isOnline(contextRef.get());
        if (!isOnline) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        " postImageUpload no network = ");
            }
            success = false;
        } else {
            synchronized (uploadLock) {
                imageUploadQueue.add(requestId);
            }
            success = checkAndPostImageUpload(requestId);
        }
        return success;
    }

    /**
     * Frees the upload slot when the given request is the current one, then starts the queue head
     * if the queue is not empty. Example: current 500, 500 finishes, queue [700] gives -1, then
     * 700 starts. Returns true whenever the queue was non-empty.
     */
    final boolean checkAndPostImageUpload(long imageCompletedRequestId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " checkAndPostImageUpload currentlyUploadingImageRequestId = "
                            + currentImageUploadRequestId + " reqId = " + imageCompletedRequestId);
        }
        boolean success = false;
        synchronized (uploadLock) {
            if (currentImageUploadRequestId == imageCompletedRequestId) {
                currentImageUploadRequestId = -1;
            }

            if (!imageUploadQueue.isEmpty()) {
                processImageUploadRequest();
                success = true;
            }
        }
        return success;
    }

    /**
     * Posts UPLOAD_ANIMATION_AUDIO with the request id in obj.
     */
    final void requestAnimAudioUpload(long requestId) {
        android.os.Message message = android.os.Message.obtain();
        message.arg1 = SenderAction.UPLOAD_ANIMATION_AUDIO.ordinal();
        message.obj = requestId;
        handler.sendMessage(message);
    }

    /**
     * Uploads a voice message's audio file as MEDIA_ANIM_AUDIO, with its upload id recorded in
     * uploadRequests. A file missing from disk clears the request with no toast. Offline shows the
     * network toast and clears it.
     */
    final void uploadAttachmentAnimAudioOntoServer(long requestId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " uploadAttachmentAnimAudioOntoServer  requestId =  "
                            + requestId);
        }
        OutgoingMessageParams param = voiceParams.get(requestId);
        if (param != null) {
            boolean isNetworkAvailable = ConversationActivity
                    .isOnline(contextRef.get());
            if (isNetworkAvailable) {
                if ((param.animationFileName != null)
                        && (param.animationFileName.length() > 0)) {
                    // The media service turns the stored file name into a full path.
                    String filePath = AvatarCustomizers.getService(contextRef.get())
                            .getFilePathFor(contextRef.get(), param.animationFileName);
                    File animAudioFile = new File(filePath);
                    if (!animAudioFile.exists()) {
                        int startToken = getTokenFromRequestId(requestId);
                        clearRequest(requestId, startToken);
                        if (DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload",
                                    " uploadAttachmentAnimAudioOntoServer ERROR  "
                                            + animAudioFile.getAbsolutePath() + " Not present on Disc ");
                        }
                    } else {
                        if (DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload",
                                    " uploadAttachmentAnimAudioOntoServer  animAudioFile =  "
                                            + animAudioFile.getAbsolutePath());
                        }
                        long uploadRequestId = System.currentTimeMillis();
                        if (DEBUG_LOGGING) {
                            Log.v("ConversationMessageSenderWithUpload",
                                    " uploadAttachmentAnimAudioOntoServer  uploadRequestId =  "
                                            + uploadRequestId);
                        }
                        uploadRequests.put(uploadRequestId, requestId);
                        ResourceFileEntry entry = null;

                        entry = new ResourceFileEntry(uploadRequestId, animAudioFile,
                                param.animationFileName);
                        try {
                            ApiClient
                                    .uploadMedia(
                                            contextRef.get(),
                                            new UploadImageListenerAdapter(this, requestId),
                                            user,
                                            entry,
                                            false,
                                            MediaType.MEDIA_ANIM_AUDIO);

                        } catch (FileNotFoundException e) {
                            if (DEBUG_LOGGING) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            " uploadAttachmentAnimAudioOntoServer NO Network connection available requestId =  "
                                    + requestId);
                }
                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(contextRef.get(), contextRef.get().getResources()
                                .getString(R.string.network_not_available_for_image_upload),
                        Toast.LENGTH_SHORT);
                toast.show();
                int token = getTokenFromRequestId(requestId);
                clearRequest(requestId, token);
            }
        }
    }

    /**
     * After compression: needs both the compressing param and the conversation. It sets the unique
     * video name, rewrites the blob as "Video" with the new duration and length, then updates the
     * row. Each step must succeed for the next to run.
     */
    private boolean updateConversationMessageWithUniqueFileName(long reqId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    "updateConversationMessageWithUniqueFileName requestId = " + reqId);
        }
        boolean result = false;
        QugoConversation conversation = toSendConversations
                .get(reqId);
        OutgoingMessageParams param = compressingVideoParams.get(reqId);
        if (param == null) {
            return result;
        }
        if (conversation == null) {
            return result;
        }
        result = attachmentVideoNameFromUri(param);
        if (result) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        "updateConversationMessageWithUniqueFileName new fileName = " + param.attachmentVideoName);
            }
            result = setBlobUrlFromConversation(conversation,
                    param.attachmentVideoName, param.videoDuration, param.mediaLength,
                    "Video", param.width, param.height);
            if (result) {
                result = updateConversationWithBlobData(conversation);
            }
        }
        return result;
    }

    /**
     * Registers a new token for the video request so the task can find it through
     * getConversationByToken. The task gets a null argument.
     */
    private void queryVideoThumbnail(long requestId) {
        int startToken = dbManager.getNextToken();
        synchronized (lock) {
            tokenRequestIds.put(startToken, requestId);
        }
        queryVideoTask.executeOnSeperateThread(startToken, null);
    }

    /**
     * Sends a forwarded video by touching its existing server URL instead of uploading. Offline,
     * or a negative sequence number from ApiClient, shows the network toast and clears the
     * request. An unknown request id does nothing.
     */
    final void sendForwardedVideo(long requestId) {
        OutgoingMessageParams param = videoSendParams.get(requestId);
        int sequenceNumber = 0;
        boolean success = true;
        if (param != null) {
            boolean isNetworkAvailable = ConversationActivity
                    .isOnline(contextRef.get());
            if (isNetworkAvailable) {
                sequenceNumber = ApiClient.touchVideoUrl(contextRef.get(), new UploadImageListenerAdapter(this, requestId), user, param.attachmentVideoName);
                if (sequenceNumber < 0) {
                    success = false;
                }
            } else {
                success = false;
            }
        }
        if (!success) {
            showNetworkErrorToast(requestId);
        }
    }

    /**
     * Shows the network-unavailable toast, replacing any earlier one, and then clears the request
     * with its smallest token. Callers therefore need no separate clear.
     */
    final void showNetworkErrorToast(long requestId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " showNetworkErrorToast NO Network connection available requestId =  "
                            + requestId);
        }
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(contextRef.get(), contextRef.get().getResources()
                        .getString(R.string.network_not_available_for_image_upload),
                Toast.LENGTH_SHORT);
        toast.show();
        int token = getTokenFromRequestId(requestId);
        clearRequest(requestId, token);
    }

    /**
     * Recreates the compression thread if needed, then queues a compression record for the video
     * with SEND status. A param with a null or empty source URI is skipped.
     */
    final void startCompressingVideo(long videoRequestId) {

        if (videoCompressor == null) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        " startCompressingVideo  creating compression Thread");
            }
            videoCompressor = new VideoCompressionThread(contextRef.get(), handler);
            videoCompressor.start();
        }
        OutgoingMessageParams param = compressingVideoParams
                .get(videoRequestId);
        if (param != null) {
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " startCompressingVideo  param =  " + param);
            }
            if ((param.attachmentVideoUri == null) || (param.attachmentVideoUri.length() <= 0)) {
                return;
            }
            AvatarRecordInfo imageCompressionRecord = createCompressionRequest(videoRequestId,
                    param, MEDIA_STATUS_.SEND.ordinal(), user.getUser_sub_topic());
            videoCompressor.enqueueRequest(imageCompressionRecord);
        }
    }

    /**
     * Moves the param from compressing to uploading before the upload so the stage reads UPLOADING
     * and handleVideoUploadError can find it. The compressing entry is removed whether or not the
     * param was found.
     */
    final void uploadCompressedVideo(long videoRequestId) {
        OutgoingMessageParams param = compressingVideoParams
                .get(videoRequestId);
        if (param != null) {
            uploadingVideoParams.put(videoRequestId, param);
            try {
                uploadVideoOntoServer(videoRequestId);
            } catch (AvatarCustomizeException e) {
                if (DEBUG_LOGGING) {
                    e.printStackTrace();
                }
                int errorCode = e.getErrorCode();
                handleVideoUploadError(
                        videoRequestId,
                        errorCode);
            }
        }
        compressingVideoParams.remove(videoRequestId);
    }

    /**
     * Uploads a compressed video from the SEND folder, with a file name built from its unique
     * name, date key and time. Offline throws code 18; a file not found by MediaStatusHelper or
     * when opening throws code 1. The upload id is recorded in uploadRequests first so it can be
     * canceled.
     */
    final void uploadVideoOntoServer(long requestId) throws AvatarCustomizeException {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " uploadVideoOntoServer  requestId =  "
                            + requestId);
        }
        OutgoingMessageParams param = uploadingVideoParams.get(requestId);
        if (param == null) {
            return;
        }
        boolean isOnline = ConversationActivity
                .isOnline(contextRef.get());
        if (!isOnline) {
            String msg = contextRef.get().getResources().getString(R.string.file_missing);
            throw new AvatarCustomizeException(msg, 18);
        }
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " uploadVideoOntoServer  param.attachmentVideoName =  "
                            + param.attachmentVideoName);
        }
        if ((param.attachmentVideoName != null)
                && (param.attachmentVideoName.length() > 0)) {
            AvatarCustomizer service = AvatarCustomizers.getService(contextRef
                    .get());
            // The status check only proves the file exists; the upload path below always uses the
            // SEND folder.
            int mediaStatus = MediaStatusHelper
                    .getMediaStatus(service, contextRef.get(), param.attachmentVideoName, param.time);
            boolean isFileExists = mediaStatus > -1 ? true : false;
            if (!isFileExists) {
                String msg = contextRef.get().getResources().getString(R.string.file_missing);
                throw new AvatarCustomizeException(msg, 1);
            }

            File videoFileDownloaded = null;
            String indexName = ConvertorUtils.formatDateKey(param.time);
            String safeVideoFilePathFull = service.buildKeyedName(param.attachmentVideoName, indexName, param.time);
            videoFileDownloaded = new File(AvatarCustomizers.getService(contextRef.get())
                    .getStringById(contextRef.get(), MEDIA_STATUS_.SEND.ordinal()),
                    safeVideoFilePathFull);
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        " uploadVideoOntoServer  fileName =  " + videoFileDownloaded.getAbsolutePath());
            }
            long uploadRequestId = System.currentTimeMillis();
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " uploadVideoOntoServer  uploadRequestId =  " + uploadRequestId);
            }
            uploadRequests.put(uploadRequestId,
                    requestId);
            ResourceFileEntry entry = null;
            entry = new ResourceFileEntry(uploadRequestId,
                    videoFileDownloaded, param.attachmentVideoName);
            try {
                ApiClient
                        .uploadMedia(
                                contextRef.get(),
                                new UploadImageListenerAdapter(this, requestId),
                                user,
                                entry,
                                false,
                                MediaType.MEDIA_VIDEO);

            } catch (FileNotFoundException e) {
                if (DEBUG_LOGGING) {
                    e.printStackTrace();
                }
                String msg = contextRef.get().getResources().getString(R.string.file_missing);
                throw new AvatarCustomizeException(msg, 1);
            }
        }
    }


    /**
     * Fails every queued image upload at once: each id leaves the queue and, when still
     * registered, gets code -100 and loses its conversation and image param. Removing while
     * iterating is allowed because ConcurrentLinkedQueue iterators are weakly consistent.
     */
    @Override
    public void onQueueEmpty() {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " iclearUploadQueue ");
        }
        synchronized (uploadLock) {
            for (long requestId : imageUploadQueue) {
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            " iclearUploadQueue requestId = " + requestId);
                }
                imageUploadQueue.remove(requestId);
                QugoConversation conversation = toSendConversations.get(requestId);
                if (conversation != null) {
                    this.conversationStateListener.onMessageSendForAttachmentFailed(conversation.get_id(), -100);
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload",
                                " iclearUploadQueue before remove sixe requestId = " + toSendConversations.size());
                    }
                    toSendConversations.remove(requestId);
                    if (imageParams.containsKey(requestId)) {
                        imageParams.remove(requestId);
                    }
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload",
                                " iclearUploadQueue after remove sixe requestId = " + toSendConversations.size());
                    }

                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload",
                                " iclearUploadQueue imageUploadQueue size = " + imageUploadQueue.size());
                    }
                }
            }
        }
    }

    /**
     * Cancels compression for the conversation's request. When no request matches (id 0) or no
     * thread exists, the listener is told compression failed with code 16.
     */
    @Override
    public void cancelCompression(int conversationId) {
        long requestId = getRequestIdFromConversationId(conversationId);
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " cancelVideoCompression conversationId   = " + conversationId
                            + " requestId = " + requestId);
        }
        if ((requestId > 0) && (videoCompressor != null)) {
            videoCompressor.cancelRequest(requestId);
        } else {
            this.conversationStateListener.onMessageSendForVideoCompressionFailed(conversationId, 16);
        }
    }

    /**
     * Restores bitrate, size, rotation, frame range and forwarded flag from the stored metadata
     * JSON. A conversation without metadata leaves the param unchanged.
     */
    void applyMediaMetadata(QugoConversation conversation, OutgoingMessageParams param) {
        byte[] mediaMetadataByte = conversation.getConversation_media_metadata();
        if (mediaMetadataByte != null) {
            MediaMetadata meta = (MediaMetadata) messageCodec.decode(mediaMetadataByte, MediaMetadata.class);
            if (DEBUG_LOGGING) {
                Log.d("ConversationMessageSenderWithUpload", " convertMetadata meta = " + meta);
            }
            param.bitrate = meta.bitRate;
            param.height = meta.height;
            param.width = meta.width;
            param.rotation = meta.rotation;
            param.endFrame = meta.endTime;
            param.startFrame = meta.startTime;
            param.isForwardedVideo = meta.isForwarded;
        }
    }

    /**
     * Resend entry for a stored conversation. It acts only when getUploadStage does not report a
     * stage above FINISHED, the opposite of cancelUpload's test. It then rebuilds params,
     * registers the conversation under a new millisecond request id with a token, and starts the
     * upload path for images, voice or video. Other types are registered and nothing more.
     */
    @Override
    public synchronized void onConversationUpdated(QugoConversation conversation,
                                                   boolean isGroup) {
        UploadStage conversationState = getUploadStage(conversation.get_id());
        boolean delivered = conversationState.ordinal() <= UploadStage.FINISHED.ordinal();
        if (delivered) {
            OutgoingMessageParams param = createMessageParams(conversation);
            param.isGroup = isGroup;
            long requestId = System.currentTimeMillis();
            toSendConversations.put(requestId, conversation);

            int startToken = dbManager.getNextToken();
            synchronized (lock) {
                tokenRequestIds.put(startToken, requestId);
            }
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload", " sendMessage conversation  requestId = " + requestId + " startToken = " + startToken);
            }
            int attachmentType = getAttachmentType(param);

            if (attachmentType == AttachmentType.IMAGE_ATTACHMENT
                    .ordinal()) {
                imageParams.put(requestId, param);
                // Images go through the serial upload queue; when offline the request's state is
                // removed again.
                boolean success = postImageUpload(requestId);
                if (!success) {
                    clearMessageParamsList(requestId);
                }
            } else if (attachmentType == AttachmentType.VOICE_ATTACHMENT
                    .ordinal()) {
                voiceParams.put(requestId, param);
                uploadAttachmentAnimAudioOntoServer(requestId);
            } else if (attachmentType == AttachmentType.VIDEO_ATTACHMENT.ordinal()) {
                // Forwarded videos with known duration and length are sent by URL touch; any other
                // video is compressed again first.
                if (isForwardedVideoReady(param)) {
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " sendMessage conversation  requestId = " + requestId + " messageParam. uri = " + param.attachmentVideoUri);
                    }
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " sendMessage conversation  requestId = " + requestId + " messageParam. attachmentVideoName = " + param.attachmentVideoName);
                    }

                    videoSendParams.put(requestId, param);
                    sendForwardedVideo(requestId);
                } else {
                    if (DEBUG_LOGGING) {
                        Log.v("ConversationMessageSenderWithUpload", " sendMessage conversation  requestId = " + requestId + " compressing video param = " + param);
                    }
                    compressingVideoParams.put(requestId, param);
                    startCompressingVideo(requestId);
                }
            }
        }
    }

    /**
     * Rebuilds the default avatar when its id differs from the user's avatar string or is missing.
     * The old avatar is removed from the list first; a new list is made only when the new string
     * is non-null.
     */
    @Override
    public void onUserUpdated(QugoUser user) {
        if ((customizedAvatar == null) || (customizedAvatar.getId() == null)
                || !customizedAvatar.getId().equals(user.getUser_avatar_string())) {
            if (avatarList != null) {
                avatarList.remove(customizedAvatar);
            }
            customizedAvatar = new MessageCustomizedAvatar();
            if (user.getUser_avatar_string() != null) {
                customizedAvatar.setAvatarInfo(Base64.decode(user.getUser_avatar_string(), Base64.DEFAULT));
                customizedAvatar.setId(String.valueOf(user.getCustomized_avatar_category()));
                avatarList = new ArrayList<MessageCustomizedAvatar>();
                avatarList.add(customizedAvatar);
            }
        }
    }

    /**
     * Entry for each new message; the request id is the current time in milliseconds. Plain and
     * contact messages use the given avatar string. New images and videos go through the thumbnail
     * steps. Forwarded images and videos are flagged and built at once, and voice uses the given
     * avatar only when forwarded.
     */
    @Override
    public synchronized void onMessageParamsReady(OutgoingMessageParams messageParam, String customizedAvatar, boolean isForwardedAttachment) {
        if (DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload",
                    " sendMessage  isForwardAttachment = " + isForwardedAttachment);
        }
        if (DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload",
                    " sendMessage  messageParam = " + messageParam);
        }
        if (DEBUG_LOGGING) {
            Log.d("ConversationMessageSenderWithUpload",
                    " sendMessage  avatarString = " + customizedAvatar);
        }
        String attachment = messageParam.getAttachmentLabel();
        long requestId = System.currentTimeMillis();
        if (attachment.equals("No Attachement")) {
            processMessage(requestId, messageParam, customizedAvatar);
        } else if (attachment
                .equals("Contact Attachment")) {
            processMessage(requestId, messageParam, customizedAvatar);
        } else if (attachment
                .equals("Image Attachment")) {
            if (!isForwardedAttachment) {
                sendImageMessage(messageParam, requestId, true);
            } else {
                // The flag makes getOrCreateConversation stamp the current time and skips the
                // thumbnail read.
                messageParam.isForwardedImage = true;
                processMessage(requestId, messageParam, null);
            }
        } else if (attachment
                .equals("Voice")) {
            if (!isForwardedAttachment) {
                processMessage(requestId, messageParam, null);
            } else {
                processMessage(requestId, messageParam, customizedAvatar);
            }
        } else if (attachment
                .equals("Video")) {
            if (!isForwardedAttachment) {
                sendVideoMessage(messageParam, requestId, true);
            } else {
                messageParam.isForwardedVideo = true;
                processMessage(requestId, messageParam, null);
            }
        }
    }

    /**
     * Replaces the blob of the first segment with a new blob holding the given name, duration,
     * length and label, keeping the old thumbnail and text. Width and height are set only when
     * above zero. Returns false when the conversation has no bytes or they do not decode.
     */
    boolean setBlobUrlFromConversation(QugoConversation conversation,
                                       String name, String videoDuration, String videoLength, String attachmentLabel, int width, int height) {
        byte[] bytes = null;
        bytes = conversation.getConversation_message();
        boolean success = false;
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " setBlobUrlFromConversation  url =  " + name);
        }

        if (bytes != null) {
            Message message = messageCodec.decode(bytes);
            if (message != null) {
                // Only the first segment is kept; the re-encoded message has exactly one segment.
                Segment segment = message.getContent().getSegments().get(0);
                Blob blob = segment.getBlob();
                Blob newBlob = messageBuilder.obtainBlob();
                newBlob.setDuration(videoDuration);
                newBlob.setLength(videoLength);
                newBlob.setUrl(name);
                newBlob.setThumbnail(blob.getThumbnail());
                newBlob.setMimeType(attachmentLabel);
                if (width > 0) {
                    newBlob.setWidth(width);
                }
                if (height > 0) {
                    newBlob.setHeight(height);
                }
                Message message1 = messageBuilder.obtainMessage();
                Content content = messageBuilder.obtainContent();


                Segment segment1 = messageBuilder.obtainSegment();
                segment1.setBlob(newBlob);
                if (segment.getText() != null) {
                    segment1.setText(segment.getText());
                }
                List<Segment> segments = new ArrayList<Segment>();
                segments.add(segment1);
                content.setSegments(segments);
                message1.setContent(content);
                byte[] conversationBytes = messageCodec
                        .encode(message1);
                conversation.setConversation_message(conversationBytes);
                // Only the new message is released; the decoded message is not returned to the
                // pool here.
                messageBuilder.releaseMessage(message1);
                success = true;
                if (DEBUG_LOGGING) {
                    Log.v("ConversationMessageSenderWithUpload",
                            " setBlobUrlFromConversation done ");
                }
            }
        }
        return success;
    }

    /**
     * Reports the stage of the first in-flight request whose conversation has this id. NONE is
     * returned only when the map is null; no match gives FINISHED.
     */
    @Override
    public UploadStage getUploadStage(int conversationId) {
        UploadStage state = UploadStage.NONE;
        if (toSendConversations == null) {
            return state;
        } else {
            synchronized (toSendConversations) {
                Set<Map.Entry<Long, QugoConversation>> requests = toSendConversations
                        .entrySet();
                Iterator<Map.Entry<Long, QugoConversation>> it = requests.iterator();

                while (it.hasNext()) {
                    Map.Entry<Long, QugoConversation> conversationEntry = it.next();
                    QugoConversation conversation = conversationEntry.getValue();
                    if (conversation.get_id() == conversationId) {
                        long reqId = conversationEntry.getKey();
                        if (DEBUG_LOGGING) {
                            Log.d("ConversationMessageSenderWithUpload",
                                    " isProcessingConversation  conversationId = "
                                            + conversationId);
                        }
                        if (DEBUG_LOGGING) {
                            Log.d("ConversationMessageSenderWithUpload",
                                    " isProcessingConversation  reqId = " + reqId);
                        }
                        state = getAttachmentState(reqId);
                        if (DEBUG_LOGGING) {
                            Log.d("ConversationMessageSenderWithUpload",
                                    " isProcessingConversation  conversationId = "
                                            + conversationId + " state = " + state);
                        }
                        return state;
                    }
                }

            }
        }
        state = UploadStage.FINISHED;
        return state;
    }

    /**
     * Starts the head of imageUploadQueue when no image upload is running; the queue must be
     * non-empty, as checkAndPostImageUpload ensures. A head whose conversation is gone stays
     * queued and the slot stays free.
     */
    void processImageUploadRequest() {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " processImageuploadRequest currentlyUploadingImageRequestId = " + currentImageUploadRequestId);
        }
        if (currentImageUploadRequestId != -1) {
            return;
        }
        Iterator<Long> it = imageUploadQueue.iterator();
        // get first item
        long requestId = it.next();
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " processImageuploadRequest requestId = " + requestId);
        }
        QugoConversation conversation = toSendConversations.get(requestId);
        if (conversation != null) {
            // The slot is taken before the upload action is posted, so later calls return early
            // until checkAndPostImageUpload frees it.
            currentImageUploadRequestId = requestId;
            imageUploadQueue.remove(requestId);
            requestImageUpload(requestId);
            this.conversationStateListener.onMessageSendForAttachmentStarted(conversation.get_id());
        }
    }

    /**
     * For a request still compressing or uploading, finds its upload id and cancels that ApiClient
     * request by token. The id is 0 when none was recorded. Otherwise the listener is told at once
     * that the upload was canceled and completed.
     */
    @Override
    public void cancelUpload(int conversationId) {
        if (DEBUG_LOGGING) {
            Log.v("ConversationMessageSenderWithUpload",
                    " cancelUploadRequest conversationId = " + conversationId);
        }
        UploadStage state = getUploadStage(conversationId);
        if (state.ordinal() > UploadStage.FINISHED.ordinal()) {
            long requestId = getRequestIdFromConversationId(conversationId);
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        " cancelUploadRequest requestId = " + requestId);
            }
            long uploadRequstId = getUploadRequestId(requestId);
            if (DEBUG_LOGGING) {
                Log.v("ConversationMessageSenderWithUpload",
                        " cancelUploadRequest uploadRequstId = " + uploadRequstId);
            }
            ApiClient.cancelRequestByToken(String.valueOf(uploadRequstId));
            return;
        }
        this.conversationStateListener.onMessageImageAttachmentUploadCanceled(conversationId);
        this.conversationStateListener.onMessageSendForAttachmentCompleted(conversationId);
    }

}
