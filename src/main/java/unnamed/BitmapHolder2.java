package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

public class BitmapHolder2 {

        final byte[] bytes;
        String text;
        Bitmap bitmap;
        Reference<Bitmap> softBitmap;

        public BitmapHolder2(byte[] bytes) {
           this.bytes = bytes;

            loaded = true;
        }
        public BitmapHolder2(byte[] bytes,String text) {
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
