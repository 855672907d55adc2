package unnamed;

import java.io.InputStream;

/**
 * Single-method source of input streams, keyed by a URI string.
 */
public interface StreamProvider {

	/**
	 * Opens an input stream for the given uri.
	 * 
	 * @param uri
	 *            the uri to open
	 * @return the opened stream
	 */
	InputStream openStream(String uri);

}
