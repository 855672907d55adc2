/*
 * Performs the same HTTPS Basic-auth download as AuthHttpsImageDownloader, but requests the image
 * uri exactly as given, without cutting extra fields from its last segment. The response is
 * buffered fully in memory and wrapped in a FlushedInputStream, and failures are rethrown
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

class BasicAuthHttpsImageDownloader extends BaseImageDownloader
{

    private String username;
    private String password;
	public BasicAuthHttpsImageDownloader(Context context, int connectTimeout, int readTimeout)
	{
		super(context, connectTimeout, readTimeout);
	}

	public BasicAuthHttpsImageDownloader(Context context, String username, String password)
	{
		this(context,60*1000,120*1000);
		this.username = username;
		this.password = password;
	}
	@Override
	public  InputStream getStreamFromNetwork(String imageUri, Object extra)
	{
		try{
			if(ImageLoaderManager.DEBUG)
			{
				Log.v("DownloadHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork"," imageUri = " + imageUri);
				Log.v("DownloadHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork"," this  = " + this);
				// When DEBUG is set, prints the calling stack trace to standard error, showing
				// which caller asked for this download.
				Thread.dumpStack();
			}
			URL url1 = null;
			// Percent-encodes characters outside the listed set and leaves separators and existing
			// escapes intact. The address must use https, or the HttpsURLConnection cast below
			// throws ClassCastException, which the catch rethrows.
			String encodedUri =  Uri.encode(imageUri, "@#&=*+-_.,:!?()/~'%");
			url1 = new URL(encodedUri);
			 
			HttpsURLConnection httpsCon = (HttpsURLConnection) url1.openConnection();
		 
			 
			if(username != null && password != null)
			{
				String base64EncodedCredentials = Base64.encodeToString((username + ":" + password).getBytes(),Base64.NO_WRAP);
				httpsCon.setRequestProperty("Authorization", "Basic " + base64EncodedCredentials);
			}

			// Both timeouts must be set before getInputStream below opens the connection.
			httpsCon.setConnectTimeout(60*1000);
			httpsCon.setReadTimeout(120*1000);


			return new  FlushedInputStream(new ByteArrayInputStream(IOUtils.toByteArray(httpsCon.getInputStream())));
		}catch(Throwable e){
			 throw rethrowUnchecked(e);
		}
	} 

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
	throws T
	{
		throw (T) throwable;
	}
 
}
