/*
 * Accepts directory entries whose names end with the given suffix, compared case-sensitively.
 * getFilesInFolder uses it to pick the JSON files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
	final ResourceManagerImpl outer;

	final String suffix;

	ExtensionFilter(final ResourceManagerImpl outer, final String suffix) {
		this.outer = outer;
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(suffix));
	}
}
