/*
 * Receives generated image bytes and whether generation succeeded.
 */
package unnamed;

public interface ResultCallback {
    void onImageGenerated(byte[] avatarBytes, boolean status);
}
