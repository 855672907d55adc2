/*
 * Duplicate-free list that drops its oldest value when full, and a capacity of zero falls back to
 * one. With capacity 10, an eleventh distinct value evicts the first; re-adding a value already
 * present leaves its position unchanged.
 */
package unnamed;

import java.util.ArrayList;

class RecentList<T> {
	ArrayList<T> items;
	private int capacity = 1;

	public RecentList(int capacity) {
		if (capacity != 0) {
			this.capacity = capacity;
		}
	}

	void clear() {
		if (items != null) {
			items.clear();
		}
	}

	boolean contains(T element) {
		return (items != null && items.contains(element));
	}

	void add(T element) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		if (!items.contains(element)) {
			if (items.size() == capacity && capacity != 0) {
				items.remove(0);
			}
			items.add(element);
		}
	}
}
