/*
 * Maps downloaded image uris to disk-cache paths for DownloadImageLoaderImpl. The constructor
 * reads the last upgrade time once. generate compares each uri's download time with it to choose
 * either a legacy hash name or a dated path from AvatarCustomizers, which is placed under "Sent"
 * for sent media.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Builds cache file names from uris of the form "name_downloadTime_status".
 * Files downloaded before the last upgrade, and uris of any other form, get a
 * {@link String#hashCode()} based ".jpg" name.
 *
 * @see FileNameGenerator
 */
class DownloaderJpgHashFileNameGenerator implements FileNameGenerator {

	Context context = null ;
	/**
	 * Stays 0 when the preference is absent, and then only download times of 0 or less get the
	 * legacy name.
	 */
	long lastUpgradeTime = 0 ;
	DownloaderJpgHashFileNameGenerator(Context applicationContext){
		context = applicationContext ;
		SharedPreferences sharedPreferences = context.getSharedPreferences("QUGO_APPLICATION_PREFS",Context.MODE_PRIVATE);
		lastUpgradeTime = sharedPreferences.getLong("LAST_UPGRADE_TIME", 0) ;

	}

	@Override
	public String generate(String imageUri) {
		if(ImageLoaderManager.DEBUG) Log.v("DownloaderJpgHashCodeFileNameGenerator"," imageUri = " + imageUri);
		// Assumes the uri begins with ImageLoaderManager.tag. Only that prefix's length is
		// removed, and the prefix itself is not checked.
		String fileName = imageUri.substring(ImageLoaderManager.tag.length(),imageUri.length());
		if(ImageLoaderManager.DEBUG) Log.v("DownloaderJpgHashCodeFileNameGenerator"," fileName = " + fileName);
		StringTokenizer st = new StringTokenizer(fileName,"_");
		int status = 1 ;
		String uri = null ;
		if(st.countTokens() == 3)
			{
			String name = st.nextToken();
			// A time or status that is not numeric throws NumberFormatException out of generate.
			long downloadTime = Long.parseLong(st.nextToken());
			status = Integer.parseInt(st.nextToken());
			// Example: with lastUpgradeTime 500 and uri tag + "a.png_400_1", 400 <= 500 gives
			// "a.png".hashCode() + ".jpg". That hash covers only the bare name, not the suffix.
			if(downloadTime <= lastUpgradeTime){
				uri =  name.hashCode() + ".jpg";
				if(ImageLoaderManager.DEBUG) Log.v("DownloaderJpgHashCodeFileNameGenerator older fileNameGenerated",uri);
				return uri ;
			}
			uri = AvatarCustomizers.getService(context).buildAnimationPath(name, ConvertorUtils.formatDateKey(downloadTime));
			 
			// Media whose status is SEND get a "Sent" subfolder, and other statuses keep the path
			// as built.
			if(status == QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal())
				uri = "Sent" + File.separator + uri ;
			if(ImageLoaderManager.DEBUG) Log.v("DownloaderJpgHashCodeFileNameGenerator"," name = " + name + " downloadTime = " + downloadTime + " status = " + status);
		}	
		else
			 uri = fileName.hashCode() + ".jpg";
		if(ImageLoaderManager.DEBUG) Log.v("DownloaderJpgHashCodeFileNameGenerator"," uri = " + uri);
		return uri;
	}
}
