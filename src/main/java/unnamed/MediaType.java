/*
 * Media kinds an upload reports; only image and video trigger a media scan.
 */
package unnamed;

public enum MediaType {
    MEDIA_NONE, 
    MEDIA_IMAGE, 
    MEDIA_ANIM_AUDIO, 
    MEDIA_VIDEO
}
