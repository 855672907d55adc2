/*
 * Makes concurrent sets backed by ConcurrentHashMap, so they reject null elements and their
 * iterators do not throw when the set changes during iteration.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the id sets that the photo managers share between the UI thread and their loader thread.
 */
class SetFactory {

	/**
	 * An empty set that may be read and changed from several threads at once.
	 */
	static <T> Set<T> newSet() {
		return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
	}
}
