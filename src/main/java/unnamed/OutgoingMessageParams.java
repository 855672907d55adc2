/*
 * Mutable holder for everything needed to send one outgoing message: text, image or animation
 * attachment names, thumbnail bytes, video trim range, dimensions, bitrate, rotation, forwarding
 * flags and send progress state. Instances are Recyclable, and initialize() just calls clear(), so
 * a reused instance starts from the same values clear() sets. The sender's listener and task
 * classes read and write the package-private fields directly, for example setting state to
 * UPLOADED when an upload finishes.
 */
package unnamed;

import android.text.Spannable;

public class OutgoingMessageParams implements Recyclable {
    public String attachmentLabel;
    public byte[] thumbnailBytes;
    public String attachedImageName;
    public String animationFileName;
    public Spannable messageText;
    public String animationName = null;
    String extraText = null;
    public long time = 0L;
    public int width = 0;
    public int height = 0;
    public String videoDuration = null;
    public String mediaLength = null;
    public String contactTopic = null;
    public boolean isGroup = false;
    /**
     * Progress of this message through the send pipeline. The constructor leaves it null; only
     * clear() sets it to CREATED, so an instance that was never initialized reports null.
     */
    SendProgressState state;
    /**
     * Trim range of the attached video; both default to 0 and are reset to 0 by clear().
     */
    long startFrame = 0L;
    long endFrame = 0L;
    int bitrate;
    int rotation;
    String attachmentVideoName;

    /**
     * After a failed video upload, this URI is used as the blob name in preference to
     * attachmentVideoName. The retry and already-present paths copy attachmentVideoName into it.
     */
    String attachmentVideoUri;
    /**
     * Forwarded videos are skipped by the re-insert step that video cancel and server error
     * otherwise take.
     */
    boolean isForwardedVideo;
    boolean isForwardedImage;

    /**
     * Sets only some defaults explicitly; the other primitives keep Java defaults, which match
     * clear(), while state stays null until clear() runs.
     */
    OutgoingMessageParams() {
        attachmentVideoName = null;
        attachmentVideoUri = null;
        isForwardedVideo = false;
        bitrate = 0;
        rotation = 0;
        isForwardedImage = false;
        attachmentLabel = "No Attachement";
    }

    public String getAttachmentLabel() {
        return attachmentLabel;
    }

    public void setAttachmentVideoName(String attachmentVideoName) {
        this.attachmentVideoName = attachmentVideoName;
    }

    public void setAttachmentVideoUri(String attachmentVideoUri) {
        this.attachmentVideoUri = attachmentVideoUri;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStartFrame(long startFrame) {
        this.startFrame = startFrame;
    }

    public void setEndFrame(long endFrame) {
        this.endFrame = endFrame;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAttachedImageName(String attachedImageName) {
        this.attachedImageName = attachedImageName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public void setMessageText(Spannable messageText) {
        this.messageText = messageText;
    }

    public void setAttachmentLabel(String attachmentLabel) {
        this.attachmentLabel = attachmentLabel;
    }

    public void setAnimationFileName(String animationFileName) {
        this.animationFileName = animationFileName;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    /**
     * Resets the message fields to their empty values and state to CREATED, so a recycled instance
     * carries nothing from its previous message. Any field added to the class has to be reset here
     * as well.
     */
    @Override
    public void clear() {
        this.thumbnailBytes = null;
        this.attachedImageName = null;
        this.setAttachmentLabel("No Attachement");
        this.messageText = null;
        this.animationName = null;
        this.state = SendProgressState.CREATED;
        this.time = 0L;
        this.width = 0;
        this.height = 0;
        this.animationFileName = null;
        this.attachmentVideoName = null;
        this.attachmentVideoUri = null;
        this.videoDuration = null;
        this.mediaLength = null;
        this.startFrame = 0l;
        this.endFrame = 0l;
        this.isForwardedVideo = false;
        this.bitrate = 0;
        this.rotation = 0;
        this.isForwardedImage = false;
        this.contactTopic = null;
        this.isGroup = false;
    }

    /**
     * Recycling entry point; delegating to clear() keeps one set of reset rules for fresh and
     * reused instances.
     */
    @Override
    public void initialize() {
        clear();
    }

    /**
     * Used in the sender's verbose logs. It includes the message text and contact topic but leaves
     * out thumbnailBytes, attachmentLabel, animationFileName, rotation and extraText.
     */
    @Override
    public String toString() {
        return "Message Param : [ attachmentVideoUri = " + this.attachmentVideoUri + " attachmentVideoName = " + this.attachmentVideoName + " videoDuration = " + this.videoDuration + " mediaLength = " + this.mediaLength + " startFrame = " + this.startFrame + " endFrame = " + this.endFrame +
                " isForwardedVideo = " + this.isForwardedVideo + "attachedImageName = " + this.attachedImageName + " messageText = " + this.messageText + " state = " + this.state + " animationName = " + this.animationName + " contact_topic = " + this.contactTopic + " isGroup = " + this.isGroup + " isForwardedImage = " + this.isForwardedImage +
                " time = " + this.time + " width = " + this.width + " height = " + this.height + " bitrate = " + this.bitrate + " ] ";
    }
}
