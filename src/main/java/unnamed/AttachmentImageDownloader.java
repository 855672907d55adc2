package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class AttachmentImageDownloader extends BaseImageDownloader
{
    public AttachmentImageDownloader(Context context)
    {
        super(context);
    }


    @Override
    protected InputStream getStreamFromContent(String pathAsUriAndMimeType, Object extra)
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " AttachmentFileImageDownloaded imageUri = " + pathAsUriAndMimeType);

        // With no separator, data[0] is the whole string; with several, only the text before the
        // first one is used.
        String[] data = pathAsUriAndMimeType.split("_MOBI_");

        ContentResolver res = context.getContentResolver();
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " AttachmentFileImageDownloaded content = "
                + data[0]);

        Uri uri = Uri.parse(data[0]);
        InputStream stream = null;
        try {
            stream = res.openInputStream(uri);
        } catch (FileNotFoundException e) {
            // A missing content entry is printed and null is returned, so the caller receives null
            // rather than an exception.
            e.printStackTrace();
        }
        return stream;
    }

    @Override
    protected InputStream getStreamFromFile(String pathAsUriAndMimeType, Object extra) throws IOException
    {
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " AttachmentFileImageDownloaded getStreamFromFile " +
                "imageUri = " + pathAsUriAndMimeType);
        String[] data = pathAsUriAndMimeType.split("_MOBI_");
        if ( ImageLoaderManager.DEBUG ) Log.v("UILImageLoaderManager", " AttachmentFileImageDownloaded getStreamFromFile " +
                "file = " + data[0]);
        String filePath = Scheme.FILE.crop(data[0]);
        // 32768 bytes gives a 32 KB read buffer.
        return new BufferedInputStream(new FileInputStream(filePath), 32768);
    }
}
