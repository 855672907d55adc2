/*
 * Carries one row's contact id together with the options and callback used to show its default
 * image. The boxed id is the holder-cache key, and equality rests on the id alone.
 */
package unnamed;

import android.widget.ImageView;

/**
 * A request for a photo for a contact list item.
 */
final class PhotoRequest {
    final int contactId;
    final boolean showDefault;
    final boolean animate;
    final DefaultImageProvider callback;
    final String displayName;

    private PhotoRequest(int contactId, String name, boolean animate,
                         boolean showDefault, DefaultImageProvider callback) {
        this.contactId = contactId;
        this.showDefault = showDefault;
        this.animate = animate;
        this.callback = callback;
        this.displayName = name;
    }

    public static PhotoRequest create(int contactId, String name, boolean animate,
                                      boolean showDefault, DefaultImageProvider callback) {
        return new PhotoRequest(contactId, name, animate, showDefault, callback);
    }

    /**
     * The boxed contact id, used as the key of the holder cache.
     */
    public Object getKey() {
        return contactId;
    }

    /**
     * Passes showDefault as the third argument of applyDefault.
     */
    public void applyTo(ImageView imageView) {
        callback.applyDefault(imageView, animate, showDefault);
    }

    /**
     * Only contactId is compared, so two requests for the same contact with different options or
     * callbacks act as the same bitmapCache key.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhotoRequest)) {
            return false;
        }
        PhotoRequest key = (PhotoRequest) obj;
        return contactId == key.contactId;
    }

    @Override
    public int hashCode() {
        return (int) (contactId ^ (contactId >>> 32));
    }


}
