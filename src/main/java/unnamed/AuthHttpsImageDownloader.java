/*
 * Fetches images over HTTPS for the image loader after rebuilding the real address from a uri
 * whose last path segment carries extra "_"-separated fields. It can also send HTTP Basic
 * credentials. The library calls getStreamFromNetwork for each network uri. The whole response is
 * read into memory and returned as a FlushedInputStream. Any failure, checked or not, is rethrown
 * unchanged through rethrowUnchecked rather than wrapped.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

class AuthHttpsImageDownloader extends BaseImageDownloader
{

	private String username;
	private String password;
	public AuthHttpsImageDownloader(Context context, int connectTimeout, int readTimeout)
	{
		super(context, connectTimeout, readTimeout);  
	}

	/**
	 * Uses the default timeouts of 60 seconds to connect and 120 seconds to read. Either
	 * credential may be null, and then no Authorization header is sent.
	 */
	public AuthHttpsImageDownloader(Context context, String username, String password)
	{
		this(context,60*1000,120*1000);
		this.username = username;
		this.password = password;
			
		if(ImageLoaderManager.DEBUG)
			Log.v("UILImageLoaderManager","DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader =" + 60*1000);
	}
	 
	@Override
	public  InputStream getStreamFromNetwork(String imageUri, Object extra)
	{
		try{
		
			if(ImageLoaderManager.DEBUG){
			 Log.v("DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork"," imageUri = " + imageUri);
		 	 Log.v("DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork"," this  = " + this);
		 	}
		 	 
		 	// The last path segment carries "_"-separated extras; only its first token belongs to the real url
		 	int index = imageUri.lastIndexOf("/");
		 	String httpUri = imageUri.substring(0,index);
		 	if(ImageLoaderManager.DEBUG)
		 	 Log.v("DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork httpUri = " ,httpUri);
		 	// tokenizerString keeps the leading "/", so the first token starts with it and
		 	// appending it to httpUri restores the separator. Example: ".../img/pic.jpg_123_1"
		 	// gives httpUri ".../img", first token "/pic.jpg" and final uri ".../img/pic.jpg". A
		 	// uri with no "/" makes index -1, and substring then throws into the catch below.
		 	String tokenizerString = imageUri.substring(index,imageUri.length());
		 	if(ImageLoaderManager.DEBUG)
		 	 Log.v("DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork tokenizerString = " ,tokenizerString);
		 	StringTokenizer st = new StringTokenizer(tokenizerString,"_");
		 	String uri = null;
		 	if(st.hasMoreElements()){
		 	  uri = st.nextToken();	
		 	}
		 	if(ImageLoaderManager.DEBUG)
		 	 Log.v("DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork uri = " ,uri);
		 	uri = httpUri + uri ;
		 	if(ImageLoaderManager.DEBUG)
		 	 Log.v("DownloadAttachmentImageHttpsAuthUrlConnectionImageDownloader getStreamFromNetwork finaluri = " ,uri);
	    	// Percent-encodes every character outside the listed set, so spaces become escapes
	    	// while separators and existing "%" escapes stay intact.
	    	String encodedUri =  Uri.encode(uri, "@#&=*+-_.,:!?()/~'%");
	    	URL url = new URL(encodedUri);
			HttpsURLConnection httpsCon = (HttpsURLConnection) url.openConnection();
			if(username != null && password != null)
			{
				// NO_WRAP keeps the Base64 value on one line, because a line break would end the
				// header value.
				String base64EncodedCredentials = Base64.encodeToString((username + ":" + password).getBytes(),Base64.NO_WRAP);
				httpsCon.setRequestProperty("Authorization", "Basic " + base64EncodedCredentials);
			}		
	    	httpsCon.setConnectTimeout(60*1000);
			httpsCon.setReadTimeout(120*1000);
	    		 
			// The body is read completely before returning, so the connection stream is consumed
			// here and the caller gets an in-memory copy of the whole image.
			return new  FlushedInputStream(new ByteArrayInputStream(IOUtils.toByteArray(httpsCon.getInputStream())));
		}catch(Throwable e){
			 throw rethrowUnchecked(e);
		}
	} 

	/**
	 * The unchecked generic cast lets a checked Throwable leave a method that declares none, and
	 * the original object is thrown as is. The RuntimeException return type lets callers write
	 * "throw rethrowUnchecked(e)" so the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
	throws T
	{
		throw (T) throwable;
	}
 
 
}
