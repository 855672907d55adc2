/*
 * One cached image: its encoded bytes, a ready flag, and the decoded bitmap held both strongly and
 * softly.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

class CacheEntry {
	final byte[] bytes;
	volatile boolean ready;
	Reference<Bitmap> softBitmap;
	Bitmap bitmap;

	public CacheEntry(byte bytes[]) {
		softBitmap = null;
		bitmap = null;
		this.bytes = bytes;
		ready = true;
	}
}
