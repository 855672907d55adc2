package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

/**
 * A holder for storing bitmap and its loading state.
 */
public class BitmapHolder {
	final byte[] bytes;
	/** Whether the bitmap is in loaded state. */
	volatile boolean loaded;

	/** Decoded bitmap. */
	Bitmap bitmap;
	public BitmapHolder(byte[] bytes) {
        this.bytes = bytes;
        // New holders start loaded; null bytes mark a failed load. clearCache resets this flag.
        this.loaded = true;
    }
	String text;
	/**
	 * Soft reference to the same bitmap. The soft reference will be used as
	 * long as it is not garbage collected.
	 */

	Reference<Bitmap> softBitmap;
}
