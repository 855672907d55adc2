/*
 * Media bucket with id, name and date taken, ordered by name through compareTo and by date taken,
 * newest first, through compare. Equality and hash use only the name, so buckets sharing a name
 * collapse into one in a Set such as BucketHolder's, regardless of id or date.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Media gallery bucket
 */
public class MediaBucket implements Serializable, Comparable, Comparator {

	private long id;
	public long getId() {
		return id;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	private long dateTaken;

	public int compareByName(MediaBucket anotherBucket) {
		return this.name.compareTo(anotherBucket.name);
	}

	/**
	 * Returns 1 when the first bucket is older: dates 100 and 200 give 1, putting 200 first; equal
	 * dates give 0.
	 */
	public int compareByDate(MediaBucket bucket1, MediaBucket bucket2) {
		if (bucket1.dateTaken < bucket2.dateTaken) {
			return 1;
		} else if (bucket1.dateTaken > bucket2.dateTaken) {
			return -1;
		}
		return 0;
	}

	public String getName() {
		return name;
	}

	private String name = "";


	public void setId(long id) {
		this.id = id;
	}

	public void setName(String bucketName) {
		this.name = bucketName;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByDate((MediaBucket) obj1, (MediaBucket) obj2);
	}

	@Override
	public int compareTo(Object obj1) {
		return compareByName((MediaBucket) obj1);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaBucket other = (MediaBucket) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the name to match equals; a null name gives 31.
		return 31 + ((name == null) ? 0 : name.hashCode());
	}
}
