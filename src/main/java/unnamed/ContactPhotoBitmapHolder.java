/*
 * Carries the raw bytes of a contact photo, an optional text and decoded bitmaps; both
 * constructors mark the holder as loaded.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

public class ContactPhotoBitmapHolder {

        final byte[] bytes;
        String text;
        Bitmap bitmap;
        /**
         * The garbage collector can clear the referenced bitmap, so get() may return null.
         */
        Reference<Bitmap> softBitmap;

        public ContactPhotoBitmapHolder(byte[] bytes) {
           this.bytes = bytes;

            loaded = true;
        }
        public ContactPhotoBitmapHolder(byte[] bytes,String text) {
           this.bytes = bytes;
            this.text = text;
            loaded = true;
        }


        /**
         * Volatile so a change made on the worker thread is seen by the UI thread, and the
         * reverse.
         */
        volatile boolean loaded;


    }
