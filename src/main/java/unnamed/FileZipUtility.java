/*
 * Extracts a zip stream into a directory and reports success or failure as a boolean instead of
 * throwing; any entry whose resolved path leaves that directory is rejected.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileZipUtility {
	private static final boolean debug = FeatureFlags.isFlagB();

	/**
	 * Example: root "/data/out/" and name "../x" resolve to "/data/x", which is neither the base
	 * nor under "/data/out/", so the IOException ends unzip with false. Appending the separator
	 * stops "/data/out2" passing as inside "/data/out".
	 */
	private static void checkEntryPath(String root, String name) throws IOException {
		String base = new File(root.length() == 0 ? "." : root).getCanonicalPath();
		String target = new File(root + name).getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
	}

	private static void ensureDirectory(String dir_path, String root) {
		File file = new File(root + dir_path);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}

	/**
	 * file_path is joined to entry names by plain concatenation, so it must end with a separator.
	 * A file entry's parent directory must already exist, or FileOutputStream throws and the
	 * method returns false, with entries written so far left on disk.
	 */
	public static boolean unzip(InputStream is, String file_path) {
		long start_time = System.currentTimeMillis();
		try {
			if(debug) Log.v("FileZipUtility", "started unzip");
			ZipInputStream z_input_stream = new ZipInputStream(is);
			ZipEntry ze;
			byte data[] = new byte[4096];
			int count;
			while ((ze = z_input_stream.getNextEntry()) != null) {
				if(debug) Log.v("FileZipUtility", "Unzipping " + ze.getName());
				checkEntryPath(file_path, ze.getName());
				if (ze.isDirectory()) {
					ensureDirectory(ze.getName(), file_path);
				} else {
					FileOutputStream fout = new FileOutputStream(file_path + ze.getName(), false);
					while ((count = z_input_stream.read(data)) > 0) {
						fout.write(data, 0, count);
					}
					z_input_stream.closeEntry();
					fout.close();
				}
			}
			// Closing the ZipInputStream also closes the caller's input stream.
			z_input_stream.close();
		} catch (Exception e) {
			if(debug) Log.e("FileZipUtility", "unzip", e);
			return false;
		}
		if(debug) Log.v("FileZipUtility", "finished unzip");
		if(debug) Log.v("FileZipUtility", "time taken to unzip:"+(System.currentTimeMillis()-start_time));
		return true;
	}

}
