/*
 * Builds disk-cache paths for sent attachments. Each uri is split at "_MOBI_" into a head and a
 * tail. The head, the folder prefix and the tail are joined and hashed with
 * EncryptionUtils.sha1Hex, and the hash is placed in a dated path from AvatarCustomizers under
 * "Sent". generate is synchronized because all calls share uriBuilder.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * Builds file names under the "Sent" folder for attachment uris of the form
 * "prefix_MOBI_time", using a hash of the uri and the download time.
 *
 * @see FileNameGenerator
 */
class SentAttachmentFileNameGenerator implements FileNameGenerator {
	String folderPrefix = null;
	StringBuffer uriBuilder = null;
	long downloadTime = 0 ;
	int status = 1 ;
	Context context = null ;
	SentAttachmentFileNameGenerator(String folderName,long timeStamp , int status ,Context applicationContext) {
		folderPrefix = File.separator + folderName ;
		uriBuilder = new StringBuffer();
		 downloadTime = timeStamp ;
		 this.status = status ;
		 context = applicationContext ;
	}
	@Override
	public synchronized String generate(String imageUri) {
		try {
			if(ImageLoaderManager.DEBUG) Log.v("JpgAttachHashCodeFileNameGenerator" ,"imageUri = " + imageUri );

			String[] fileName = imageUri.split("_MOBI_");
			// Example: uri "x_MOBI_42" with folderName "f" hashes "x/f/42" when the separator is
			// "/". A uri without "_MOBI_" splits into one part, so fileName[1] throws
			// ArrayIndexOutOfBoundsException.
			String encryptString = EncryptionUtils.sha1Hex(uriBuilder.append(fileName[0]).append(folderPrefix).append("/").append(fileName[1]).toString());
			if(ImageLoaderManager.DEBUG) Log.v("JpgAttachHashCodeFileNameGenerator" ,"encrypt string = " + encryptString );
			// Clears the shared buffer so the next call starts from an empty string.
			uriBuilder.setLength(0);
			if(ImageLoaderManager.DEBUG) Log.v("JpgAttachHashCodeFileNameGenerator" ,"download = " + downloadTime + " status = " + status   );
			// A constructor timeStamp of 0 is replaced by the uri's tail parsed as a number.
			// Because the field is overwritten, later calls keep that first value.
			if(downloadTime == 0) downloadTime = Long.parseLong(fileName[1]) ;
			String name = "Sent" + File.separator + AvatarCustomizers.getService(context).buildAnimationPath(encryptString, ConvertorUtils.formatDateKey(downloadTime));
			if(ImageLoaderManager.DEBUG) Log.v("JpgAttachHashCodeFileNameGenerator" ,"fileNAme = " + name );
			return name ; 
		} catch (NoSuchAlgorithmException e) {
			 e.printStackTrace();
		}
		// Reached only when SHA-1 is unavailable, in which case callers get null.
		return null ;
	}
}
