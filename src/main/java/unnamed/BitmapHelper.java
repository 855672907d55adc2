/*
 * Decodes an image behind a content URI into a downsampled bitmap, rotated by the orientation the
 * media provider reports. decodeScaledBitmap reads that orientation, then calls decodeBitmapStream
 * twice: first to learn the size only, then to decode pixels with an inSampleSize from
 * computeSampleSize. Failures to open, decode or rotate yield null instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapHelper {
    /**
     * Read once when the class loads; every stack trace and debug log in this class depends on it.
     */
    private static final boolean debug = FeatureFlags.isBitmapLogEnabled();

    /**
     * Reads the orientation of an image from the content resolver
     * 
     * @param uri
     *            the image uri
     * @return the angle in degrees, -1 if the query does not return exactly
     *         one row
     */
    private static int readExifOrientation(Context context, Uri uri) {
        // Only the orientation column is requested, so index 0 below reads it; a null cursor
        // leaves the result at 0, meaning no rotation.
        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        int imageOrientation = 0;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // Zero or several rows give -1, which decodeScaledBitmap treats like 0 and skips the
            // rotation.
            if (cursor.getCount() != 1) {
                imageOrientation = -1;
            } else if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    imageOrientation = cursor.getInt(0);
                }
            }
            cursor.close();
        }
        return imageOrientation;
    }

    /**
     * Doubles the sample size while both halved dimensions stay above the request. Example:
     * 4000x3000 with request 500x500 has halves 2000 and 1500; the size goes 1, 2, 4, then 375 is
     * not above 500, so 4 is returned and the decode is 1000x750. An image within the request
     * returns 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int width, int height) {
        int angle = BitmapHelper.readExifOrientation(context, uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        // A bounds-only pass returns no bitmap but fills outWidth and outHeight; zeroing them
        // first means a failed open or decode leaves 0 and reaches the else branch.
        opt.inJustDecodeBounds = true;
        opt.outHeight = 0;
        opt.outWidth = 0;
        decodeBitmapStream(context, uri, opt);
        if (opt.outHeight > 0 && opt.outWidth > 0) {
            // A fresh Options object has inJustDecodeBounds false, so this pass decodes pixels;
            // decodeBitmapStream opens a new descriptor each call, so the file is read from the
            // start.
            BitmapFactory.Options opt1 = new BitmapFactory.Options();
            opt1.inSampleSize = computeSampleSize(opt, width, height);
            Bitmap originalBitmap = decodeBitmapStream(context, uri, opt1);
            if (angle != 0 && angle != -1 && originalBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                try {
                    // On OutOfMemoryError the unrotated bitmap is not returned; control falls
                    // through to null.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                            originalBitmap.getHeight(), matrix, true);
                    return rotatedBitmap;
                } catch (OutOfMemoryError e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            } else {
                return originalBitmap;
            }
        } else {
            if (debug) {
                Log.d("BitmapHelper", "file cannot be opened to get the width & height");
            }
        }
        return null;
    }
    
    /**
     * Opens the URI read-only and decodes with the caller's options. Null comes back when opening
     * throws or yields no descriptor, when decoding runs out of memory, or when closing throws
     * IOException, which discards a decoded bitmap.
     */
    public static Bitmap decodeBitmapStream(Context context, Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            if (debug) {
                e.printStackTrace();
            }
            return null;
        } catch (Throwable e) {
            // any other failure to open the uri yields no bitmap
            return null;
        }
        if (fileDescriptor != null) {
            try {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                } catch (OutOfMemoryError e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                    fileDescriptor.close();
                    return null;
                }
                fileDescriptor.close();
            } catch (IOException e) {
                if (debug) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return bitmap;
    }

}
