/*
 * Picks the sample size used when the attachment loader decodes a bitmap. The image loading
 * library calls prepareDecodingOptions with the source image size. The method either takes the
 * library's minimum sample size (scale type NONE) or computes one against the target size and view
 * scale type. It then writes that size into the options object carried by the decoding info and
 * returns that same object for the decode.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

class AttachmentImageDecoder extends BaseImageDecoder {

    final ImageLoaderManager manager;

    public AttachmentImageDecoder(ImageLoaderManager manager, boolean loggingEnabled)
    {
        super(loggingEnabled);
        this.manager = manager;
    }


    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize, ImageDecodingInfo decodingInfo)
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " prepareDecodingOptions .....imageSize width = " + imageSize.getWidth()
                + " height = " + imageSize.getHeight());

        // The scale type comes from the display options; the attachment loader sets EXACTLY, so
        // its requests take the else branch.
        ImageScaleType scaleType = decodingInfo.getImageScaleType();
        int scale;
        if ( scaleType == ImageScaleType.NONE )
        {
            scale = ImageSizeUtils.computeMinImageSampleSize(imageSize);
            if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " prepareDecodingOptions NONE scale = " + scale);
        }
        else
        {
            ImageSize targetSize = decodingInfo.getTargetSize();
            if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " prepareDecodingOptions .....targetSize width = " + targetSize.getWidth()
                    + " height = " + targetSize.getHeight());

            // Only IN_SAMPLE_POWER_OF_2 asks for a power-of-two sample size; EXACTLY and the other
            // non-NONE types pass false.
            boolean powerOf2 = scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2;
            scale = ImageSizeUtils.computeImageSampleSize(imageSize, targetSize, decodingInfo.getViewScaleType(), powerOf2);
            if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " prepareDecodingOptions  scale = " + scale);

        }

        BitmapFactory.Options decodingOptions = decodingInfo.getDecodingOptions();
        // Android keeps every inSampleSize-th pixel on each axis, so a 2560×1920 source with
        // sample size 2 decodes to 1280×960.
        decodingOptions.inSampleSize = scale;
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " prepareDecodingOptions  decodingOptions.inSampleSize = " + decodingOptions.inSampleSize);
        return decodingOptions;
    }
}
