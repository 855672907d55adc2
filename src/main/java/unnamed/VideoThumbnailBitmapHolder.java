/*
 * Holds a loaded video thumbnail along with an optional text and a reference field; creating one
 * marks it as loaded.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

public class VideoThumbnailBitmapHolder {
	
	String text;
	
	Bitmap bitmap;
	
	Reference<Bitmap> bitmapRef;
	
	/**
	 * Written on the loader thread and read on the handler's thread.
	 */
	volatile boolean loaded;
	
	public VideoThumbnailBitmapHolder (final Bitmap bitmap) {
		this.bitmap = bitmap;
		this.loaded = true;
	}

}
