/*
 * Thin pool of QugoContact objects built on ObjectPool. The factory always makes a new
 * QugoContact, and the pool keeps at most poolSize free contacts for reuse.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;

public class ContactPool {
	ObjectPool<QugoContact> pool = null;
	public ContactPool(int poolSize) {
		pool = new ObjectPool<QugoContact>(new Factory<QugoContact>() {
			public QugoContact newContact() {
				return new QugoContact();
			}

			@Override
			public QugoContact create() {
				return newContact();
			}
		}, poolSize);
	}
	
	/**
	 * Also synchronized on this ContactPool, on top of the pool's own lock on its free list.
	 */
	public synchronized QugoContact obtain() {
		return (QugoContact) pool.obtain();
	}

	public void recycle(QugoContact contact) {
		pool.recycle(contact);
	}
}
