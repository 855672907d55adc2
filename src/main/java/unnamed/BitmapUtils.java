/*
 * Bitmap helpers for decoding, resizing, rotating and shaping images into circles, alpha-mask
 * cutouts and colored backgrounds, plus JPEG encoding. The decode methods first read only the
 * image bounds, then decode again with a sample size worked out from the requested size.
 * decodeSampledFile uses computeSampleSize for this, and decodeSampledUri uses toPowerOfTwo.
 * computeImageSizeFromUri reads bounds the same way through readImageOptions and passes them to
 * the Universal Image Loader size helpers. Background colors come from randomBackgroundColor. All
 * members are static, and the only shared state is the debug flag, which only gates logging and
 * one stack dump.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.welvatix.qugo.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class BitmapUtils {
    /**
     * Read once when the class loads. It is checked only before Log calls and before the stack
     * dump in scaleBitmap.
     */
    private final static boolean debug = FeatureFlags.isFlagB();

    /**
     * Both ends are inclusive: (0, 9) calls nextInt(10) and yields 0 to 9. If aEnd is below
     * aStart, the bound is not positive and nextInt throws IllegalArgumentException. A new Random
     * is made on every call.
     */
    public static int randomInRange(int aStart, int aEnd) {
        Random random = new Random();
        int randomNumber = random.nextInt(aEnd - aStart + 1) + aStart;
        return randomNumber;
    }

    /**
     * Compares the source and destination aspect ratios to choose which side to divide, using
     * integer division. dstWidth and dstHeight must be non-zero. A source smaller than the
     * destination on the chosen side yields 0, for example 1500 over 2000.
     */
    public static int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                        ScalingLogic scalingLogic) {
        if (debug)
            Log.d("QugoBitmapUtils", "srcWidth:" + srcWidth + " srcHeight:" + srcHeight
                    + " dstWidth:" + dstWidth + " dstHeight:" + dstHeight + " scalingLogic:"
                    + scalingLogic);
        float scala_x = ((float) srcWidth / (float) srcHeight);
        float dst_x = ((float) dstWidth / (float) dstHeight);
        // Example with src 4000x2000 (aspect 2.0) and dst 1000x1000 (aspect 1.0). FIT divides the
        // relatively larger side, 4000/1000 = 4, so the whole image fits. CROP divides the other
        // side, 2000/1000 = 2, so the image covers the destination and overflows one way.
        if (scalingLogic == ScalingLogic.FIT) {
            return (scala_x > dst_x) ? srcWidth / dstWidth : srcHeight / dstHeight;
        } else {
            return (scala_x > dst_x) ? srcHeight / dstHeight : srcWidth / dstWidth;
        }
    }

    /**
     * Index 0 to 9 means the color array must hold at least ten entries. Each entry is trimmed and
     * then parsed by Color.parseColor, which throws IllegalArgumentException on text it cannot
     * parse.
     */
    public static int randomBackgroundColor(Context context) {
        int pos = randomInRange(0, 9);
        Resources res = context.getResources();
        String[] bg_colors = res.getStringArray(R.array.qugo_gallery_bg_colors);
        int c = Color.parseColor(bg_colors[pos].trim());
        return c;
    }

    /**
     * Returns the clockwise degrees needed to display the image upright. The result is 0 when no
     * correction applies.
     */
    public static int getExifRotation(String path) {
        int rotate_angle = 0;
        ExifInterface ex = null;
        try {
            ex = new ExifInterface(path);
        } catch (IOException e1) {
            // An unreadable path or file counts as no rotation instead of failing the caller.
            return rotate_angle;
        }
        String orientation = ex.getAttribute(ExifInterface.TAG_ORIENTATION);
        // Only orientation values 3, 6 and 8 produce a rotation (180, 90, 270). A missing tag, "1"
        // or any other value leaves 0.
        if (orientation != null && !orientation.equals("1")) {
            if (orientation.equals("3"))
                rotate_angle = 180;
            else if (orientation.equals("6"))
                rotate_angle = 90;
            else if (orientation.equals("8"))
                rotate_angle = 270;
        }
        return rotate_angle;
    }

    /**
     * A negative min_shape_size is first clamped to 0. For (100, 300) the result is (300 - 100) /
     * 2 = 100, the offset that centers the smaller length.
     */
    public static long computeCenterOffset(long min_shape_size, long MAX) {
        if (min_shape_size < 0)
            min_shape_size = 0;
        if (MAX > min_shape_size)
            return (MAX - min_shape_size) / 2;
        else {
            if (debug)
                Log.d("QugoBitmapUtils", "MAX is less than min");
            // When MAX does not exceed the minimum, the minimum itself is returned, not an offset.
            // For example, (300, 100) gives 300.
            return min_shape_size;
        }
    }

    /**
     * Decodes the resource and returns a new bitmap of the same size, holding a circle filled from
     * the image with the rest transparent. The decoded source is not recycled.
     */
    public static Bitmap createCircleBitmap(Context context, int resourceId) {
        Bitmap bg_Bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int viewerBackgroundColor = context.getResources().getColor(
                R.color.theme_font_sans_light_color2);
        Paint bgPaint = new Paint();
        bgPaint.setColor(viewerBackgroundColor);
        int bmpWidth = bg_Bitmap.getWidth();
        int bmpHeight = bg_Bitmap.getHeight();
        // Half of the larger side. On a 200x100 image the radius is 100 around (100, 50), so the
        // canvas clips the circle top and bottom. Only a square image gives a full circle.
        float radius = halfOfLarger(bmpWidth, bmpHeight);
        Bitmap output = Bitmap.createBitmap(bmpWidth, bmpHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // First pass fills the circle with the theme color, without anti-aliasing. This color
        // stays visible only where the source pixels are transparent.
        canvas.drawCircle(bmpWidth / 2, bmpHeight / 2, radius, bgPaint);
        BitmapShader shader = new BitmapShader(bg_Bitmap, TileMode.CLAMP, TileMode.CLAMP);
        bgPaint.setAntiAlias(true);
        bgPaint.setShader(shader);
        // Second pass reuses the same paint, now anti-aliased and carrying the image shader. The
        // circle is filled with the source pixels at their own positions, since the output has the
        // source's size.
        canvas.drawCircle(bmpWidth / 2, bmpHeight / 2, radius, bgPaint);
        return output;
    }

    /**
     * Same two-pass circle as createCircleBitmap, but takes a given bitmap, uses a random palette
     * color underneath and anti-aliases both passes. bgBitmap is left as is.
     */
    public static Bitmap createCircleWithBackground(Context context, Bitmap bgBitmap, boolean horizontal_scale) {
        int bmpWidth = bgBitmap.getWidth();
        int bmpHeight = bgBitmap.getHeight();
        float radius = halfOfLarger(bmpWidth, bmpHeight);
        Paint bgPaint = new Paint();
        int backgroundColor = BitmapUtils.randomBackgroundColor(context);
        bgPaint.setColor(backgroundColor);

        Bitmap output = Bitmap.createBitmap(bmpWidth, bmpHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        bgPaint.setAntiAlias(true);
        canvas.drawCircle(bmpWidth / 2, bmpHeight / 2, radius, bgPaint);
        BitmapShader shader = new BitmapShader(bgBitmap, TileMode.CLAMP, TileMode.CLAMP);
        bgPaint.setShader(shader);
        canvas.drawCircle(bmpWidth / 2, bmpHeight / 2, radius, bgPaint);
        return output;
    }

    /**
     * Rotation 0 returns the same object untouched. Otherwise a filtered, rotated copy is made,
     * and for 90 or 270 degrees its width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            // Rotating about the center keeps the turned image around the middle.
            // Bitmap.createBitmap then sizes the output to the rotated bounds.
            matrix.setRotate(rotation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);

            try {
                Bitmap streched = Bitmap.createBitmap(bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true);
                // createBitmap can hand back the input itself, so the input is recycled only when
                // a distinct copy exists. Callers must stop using the bitmap they passed in once
                // this returns a different one.
                if (streched != bitmap) {
                    bitmap.recycle();
                    bitmap = streched;
                }
            } catch (Throwable t) {

            }
        }
        // If createBitmap threw, for example on running out of memory, the original bitmap comes
        // back unrotated and not recycled.
        return bitmap;
    }

    /**
     * Shrinks with aspect kept, using the tighter of the two bounds, e.g. 2000x1000 within 500x500
     * gives ratio 0.25 and 500x250. Images inside both bounds are returned as-is, and the input is
     * never recycled here.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int bmpWidth, int bmpHeight) {
        if (debug)
            Log.i("QugoBitmapUtils", "height = " + bitmap.getHeight() + "\n"
                    + "width = " + bitmap.getWidth());
        if (bitmap == null && debug)
            Thread.dumpStack();
        if (bitmap.getHeight() > bmpHeight || bitmap.getWidth() > bmpWidth) {
            int imageHeight = bitmap.getHeight();
            int imageWidth = bitmap.getWidth();
            if (debug)
                Log.i("TAG", "originalWidth = " + imageWidth + "\n" + "originalHeight = "
                        + imageHeight);

            float ratio = Math.min((float) bmpWidth / imageWidth,
                    (float) bmpHeight / imageHeight);

            // Each side is rounded separately. For example, 333x1000 within 500x500 gives ratio
            // 0.5 and 166.5 rounds to 167, so the result is 167x500.
            int newWidth = Math.round(ratio * imageWidth);
            int newHeight = Math.round(ratio * imageHeight);

            if (debug)
                Log.i("", "newWidth = " + newWidth + "\n" + "newHeight = " + newHeight);

            // Filtered scaling into a new bitmap. The caller then holds both the original and the
            // scaled copy.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        } else {
            if (debug)
                Log.i("", "bitmapWidth = " + bitmap.getWidth() + "\n" + "bitmapHeight = "
                        + bitmap.getHeight());
        }

        return bitmap;
    }

    /**
     * Ties go to width, so a square of side 100 gives 50.
     */
    private static float halfOfLarger(float width, float height) {
        return width >= height ? width / 2 : height / 2;
    }

    /**
     * Returns a new opaque-backed copy the size of src. src itself is not changed or recycled.
     */
    public static Bitmap addBackgroundColor(Bitmap src, Context context) {
        Bitmap target = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        int backgroundColor = BitmapUtils.randomBackgroundColor(context);
        canvas.drawColor(backgroundColor);
        // src is drawn over the random fill at the origin, so the color shows only through
        // transparent or translucent pixels.
        canvas.drawBitmap(src, 0f, 0f, null);
        return target;
    }

    /**
     * The drawable's alpha is the stencil, src supplies the colors, and the output is width by
     * height.
     */
    public static Bitmap maskWithResource(Bitmap src, Context context, int width, int height,
                                          int resourceId) {

        Drawable layer = context.getResources().getDrawable(resourceId);
        layer.setBounds(0, 0, width, height);

        // ALPHA_8 keeps only the drawable's coverage. Its colors are discarded.
        Bitmap resBmp = Bitmap.createBitmap(width, height, Config.ALPHA_8);
        Canvas resCanvas = new Canvas(resBmp);
        layer.draw(resCanvas);

        Bitmap target = Bitmap.createBitmap(width, height, Config.ARGB_8888);

        Canvas targetCanvas = new Canvas(target);
        BitmapShader shader = new BitmapShader(src, TileMode.CLAMP, TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        // An ALPHA_8 bitmap drawn with a paint is colored by the paint's shader. The result is src
        // pixels where the mask is opaque and transparent elsewhere. src is anchored top-left,
        // unscaled, and CLAMP repeats its edge pixels if it is smaller than width by height.
        targetCanvas.drawBitmap(resBmp, 0f, 0f, paint);
        return target;

    }

    /**
     * Centers src on a width by height canvas filled with maskedBgColor, then cuts that canvas to
     * the mask drawable's shape as maskWithResource does. Returns null if memory ran out before
     * the output bitmap was allocated.
     */
    public static Bitmap createMaskedBitmap(Bitmap src, Context context, int width, int height,
                                            int maskedBgColor, int maskResourceId, String message) {
        Drawable layer = context.getResources().getDrawable(maskResourceId);
        int srcBmpWidth = src.getWidth();
        int srcBmpHeight = src.getHeight();
        Bitmap resBmp;
        Canvas targetCanvas = null;
        Bitmap target = null;
        try {
            Bitmap srcBmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas srcCanvas = new Canvas(srcBmp);
            Matrix matrix = new Matrix();
            // Centering offset example: a 100x60 src in 200x200 is shifted by (50, 70). A src
            // larger than the canvas gets a negative offset and is cropped equally on both sides.
            matrix.setTranslate((width - srcBmpWidth) * 0.5f, (height - srcBmpHeight) * 0.5f);
            srcCanvas.drawColor(maskedBgColor);
            srcCanvas.drawBitmap(src, matrix, null);
            layer.setBounds(0, 0, width, height);
            resBmp = Bitmap.createBitmap(width, height, Config.ALPHA_8);
            Canvas resCanvas = new Canvas(resBmp);
            layer.draw(resCanvas);
            target = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            targetCanvas = new Canvas(target);
            BitmapShader shader = new BitmapShader(srcBmp, TileMode.CLAMP,
                    TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            // Drawing is finished here, so the two intermediate bitmaps can be released
            // immediately afterwards. Only target outlives the call.
            targetCanvas.drawBitmap(resBmp, 0f, 0f, paint);

            if (srcBmp != null) {
                srcBmp.recycle();
            }
            if (resBmp != null) {
                resBmp.recycle();
            }
            if (debug)
                Log.d("QugoBitmapUtils", "Content BmpWidth = " + srcBmpWidth
                        + " Content Bmpheight = " + srcBmpHeight + "maskBmpHeight = "
                        + resBmp.getScaledHeight(targetCanvas) + "MaskWidth = "
                        + resBmp.getScaledWidth(targetCanvas) + "cavanswidth= "
                        + targetCanvas.getWidth() + "canvasheight=" + targetCanvas.getHeight());

        } catch (OutOfMemoryError e1) {
            if (debug)
                Log.e("QugoBitmapUtils", "Exception:" + e1.getStackTrace());
        }

        return target;
    }

    /**
     * Decodes a content Uri at a power-of-two sample size so that its longer side lands near
     * maxSize. The result is null when the content cannot be decoded. An IOException from opening
     * or closing a stream reaches the caller.
     */
    public static Bitmap decodeSampledUri(Uri uri, int minSize, int maxSize, Context context)
            throws IOException {

        ContentResolver res = context.getContentResolver();
        InputStream in = res.openInputStream(uri);
        BitmapFactory.Options options_size_only = new BitmapFactory.Options();
        options_size_only.inJustDecodeBounds = true;
        options_size_only.inDither = true;
        options_size_only.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Bounds-only decode: only outWidth and outHeight are filled in, and no pixels are
        // allocated.
        BitmapFactory.decodeStream(in, null, options_size_only);
        in.close();
        Bitmap bitmap = null;
        // A failed bounds decode leaves the dimensions at -1, and null is returned.
        if (options_size_only.outWidth == -1 || options_size_only.outHeight == -1) {

        } else {

            // maxSize is raised to minSize if it is smaller. That is the only use of minSize.
            if (maxSize <= minSize)
                maxSize = minSize;
            int originalSize = (options_size_only.outHeight > options_size_only.outWidth) ? options_size_only.outHeight
                    : options_size_only.outWidth;
            // Integer division before widening. A longest side of 4000 with maxSize 1024 gives 3,
            // toPowerOfTwo turns that into 2, and the decoded longest side is about 2000.
            double ratio = (originalSize > maxSize) ? (originalSize / maxSize) : 1.0;
            BitmapFactory.Options options_scaled = new BitmapFactory.Options();
            options_scaled.inSampleSize = toPowerOfTwo(ratio);
            options_scaled.inDither = true;
            options_scaled.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = res.openInputStream(uri);
            // The first pass consumed the stream, so the Uri is opened again for the real decode.
            bitmap = BitmapFactory.decodeStream(in, null, options_scaled);
            in.close();
        }
        return bitmap;
    }

    /**
     * Decodes a file, sampled for the destination size through computeSampleSize, and rotated
     * upright by its EXIF orientation. Returns null on OutOfMemoryError.
     */
    public static Bitmap decodeSampledFile(final String path, final int dstWidth,
                                           final int dstHeight, ScalingLogic scalingLogic) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        // The same options object is reused for the pixel decode, carrying the bounds just read.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, dstWidth,
                dstHeight, scalingLogic);

        Bitmap scaledBitmap = null;

        try {
            int exifRotation = BitmapUtils.getExifRotation(path);
            // Only a positive EXIF angle leads to an extra rotated copy. Every other case decodes
            // directly.
            if (exifRotation > 0) {
                scaledBitmap = BitmapFactory.decodeFile(path, options);

                Matrix mat = new Matrix();
                mat.preRotate(exifRotation);
                // Unfiltered copy. createBitmap offsets the result so the rotated image fits its
                // new bounds, with width and height swapped for 90 and 270.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                        scaledBitmap.getHeight(), mat, false);
            } else {
                scaledBitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (OutOfMemoryError e1) {
            if (debug)
                Log.e("QugoBitmapUtils", "Bitmap decodeFile exception:" + e1.getStackTrace());
            // Running out of memory during decode or rotation is turned into a null result.
            scaledBitmap = null;
        }

        return scaledBitmap;
    }

    /**
     * Largest power of two not above the floored value: 3.0 gives 2, 5.9 gives 4 and 8 gives 8.
     * Anything below 1 floors to 0 and becomes 1.
     */
    private static int toPowerOfTwo(final double sampeSize) {
        int sampleRatio = (int) (Math.floor(sampeSize));
        int higher = Integer.highestOneBit(sampleRatio);
        return higher == 0 ? 1 : higher;
    }

    /**
     * Rounds log2 up: 1 gives 0, 2 gives 1, 3 gives 2, 4 gives 2, 8 gives 3.
     */
    private static int ceilLog2(int value) {
        return (int) Math.ceil(Math.log(value) / Math.log(2));
    }

    /**
     * Returns options holding only outWidth and outHeight, or null if the Uri is missing or not
     * decodable.
     */
    private static BitmapFactory.Options readImageOptions(ContentResolver res, Uri uri) {
        InputStream in = null;
        try {
            in = res.openInputStream(uri);
            BitmapFactory.Options options_size_only = new BitmapFactory.Options();
            options_size_only.inJustDecodeBounds = true;
            options_size_only.inDither = true;
            BitmapFactory.decodeStream(in, null, options_size_only);

            if (options_size_only.outWidth == -1 || options_size_only.outHeight == -1) {
                return null;
            } else {
                return options_size_only;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the early returns above.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Fits the given dimensions within 1280x1280 through computeUilImageSize.
     */
    public static ImageSize computeImageSize(Context con, int bmpWidth, int bmpHeight) {
        ImageSize targetImageSize = new ImageSize(bmpWidth, bmpHeight);
        ImageSize maxImageSize = new ImageSize(1280, 1280);
        return BitmapUtils.computeUilImageSize(con,
                targetImageSize,
                maxImageSize,
                ImageScaleType.EXACTLY,
                ViewScaleType.FIT_INSIDE);
    }

    /**
     * Null when the Uri cannot be opened or decoded. Otherwise it is the size computeImageSize
     * derives from the image's real dimensions.
     */
    public static ImageSize computeImageSizeFromUri(Context con, Uri uri) {
        ContentResolver res = con.getContentResolver();
        BitmapFactory.Options options = BitmapUtils.readImageOptions(res, uri);
        ImageSize imageSize = null;
        if (null != options)
            imageSize = computeImageSize(con, options.outWidth, options.outHeight);
        return imageSize;
    }

    /**
     * Two steps: divide the dimensions by the log2 of the library's sample size, then rescale
     * against a fixed 1280x1280 bound. The rescale step does not use maxImageSize.
     */
    private static ImageSize computeUilImageSize(Context con, ImageSize targetImageSize,
                                                 ImageSize maxImageSize, ImageScaleType scaleType, ViewScaleType viewScaleType) {
        if (debug)
            Log.v("QugoBitmapUtils",
                    "getUILComputedImageSize src Width = " + targetImageSize.getWidth()
                            + " src height  = " + targetImageSize.getHeight());
        if (debug)
            Log.v("QugoBitmapUtils",
                    "getUILComputedImageSize tgt Width = " + maxImageSize.getWidth()
                            + " tgt height  = " + maxImageSize.getHeight());
        int pow2SampleSize;
        // powerOf2Scale is false, so the library may return any integer sample size.
        int tempPow2SampleSize = ImageSizeUtils.computeImageSampleSize(targetImageSize,
                maxImageSize,
                viewScaleType,
                false);
        // The divisor is the rounded-up log2 of the library value: a sample size of 4 divides by
        // 2, and 1 gives 0, which takes the no-division branch below.
        pow2SampleSize = BitmapUtils.ceilLog2(tempPow2SampleSize);
        if (debug)
            Log.v("QugoBitmapUtils", "getUILComputedImageSize scalerNearPow2 = "
                    + pow2SampleSize);

        int newWidth = 0;
        int newHeight = 0;
        if (pow2SampleSize > 0) {
            newWidth = targetImageSize.getWidth() / pow2SampleSize;
            newHeight = targetImageSize.getHeight() / pow2SampleSize;
        } else {
            newWidth = targetImageSize.getWidth();
            newHeight = targetImageSize.getHeight();
        }

        if (debug)
            Log.v("QugoBitmapUtils", "getUILComputedImageSize newWidth = " + newWidth
                    + " newHeight = " + newHeight);
        ImageSize newImageSize = new ImageSize(newWidth, newHeight);
        // With stretch set to true, the library may return a factor above 1 as well as below.
        float toScale = ImageSizeUtils.computeImageScale(newImageSize,
                new ImageSize(1280, 1280),
                viewScaleType,
                true);

        if (debug)
            Log.v("QugoBitmapUtils", "getUILComputedImageSize toScale = " + toScale);
        // Exact comparison, so any factor other than precisely 1.0 triggers scaling.
        if (Float.compare(toScale, 1.0f) != 0) {
            newImageSize = newImageSize.scale(toScale);
        }
        return newImageSize;
    }

    /**
     * Encodes at JPEG quality 50 into an in-memory array. JPEG has no alpha channel, so
     * transparency is not kept.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] pic = stream.toByteArray();
        if (debug)
            Log.i("QugoBitmapUtils", "bitmapToByteArray" + pic.length);
        return pic;
    }
}
