/*
 * Stages of a conversation's media send, returned by SenderCallback.getUploadStage.
 */
package unnamed;

public enum UploadStage {
    NONE,
    FINISHED,
    COMPRESSING,
    UPLOADING
}
