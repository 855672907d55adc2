package unnamed;

import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

/**
 * Names a file by the {@link String#hashCode()} of the uri's file path, with a ".jpg" extension.
 *
 * @see FileNameGenerator
 */
class ThumbnailFileNameGenerator implements FileNameGenerator {

	ThumbnailFileNameGenerator() {

	}

	@Override
	public String generate(String imageUri) {
		if(ImageLoaderManager.DEBUG) Log.v("JpgHashCodeFileGeneratorForAttachemntThumbnailForMessages" ,"imageUri = " + imageUri );
		// Only the file path is hashed, so the scheme prefix does not affect the name.
		String url = Scheme.FILE.crop(imageUri);
		imageUri = url;
		// Different paths with equal hashCode map to the same file name.
		return String.valueOf(imageUri.hashCode() + ".jpg");
	}
}
