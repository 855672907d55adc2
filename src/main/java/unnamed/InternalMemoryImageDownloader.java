/*
 * Opens file-scheme image uris as FileInputStreams for the image loader, using Scheme.FILE.crop to
 * strip the scheme prefix. A FileNotFoundException for a missing file is rethrown unchanged
 * through rethrowUnchecked, even though this override declares no checked exception.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class InternalMemoryImageDownloader extends BaseImageDownloader {

    public InternalMemoryImageDownloader(Context context) {
        super(context);
    }
    @Override
    protected   InputStream getStreamFromFile(String imageUri, Object extra) {
    	try{
    	 if(ImageLoaderManager.DEBUG) Log.v("UILImageLoaderManager"," InternalMemoryImageDownloaded imageUri = " +  imageUri);
    	 String filePath = Scheme.FILE.crop(imageUri);
    	 return new FileInputStream(new File(filePath));
    	}catch(Throwable e){
    		 throw rethrowUnchecked(e);
    	}
    }

    /**
     * The unchecked generic cast lets any Throwable get past the compiler while the original
     * object is thrown.
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
	throws T
	{
		throw (T) throwable;
	}

}
