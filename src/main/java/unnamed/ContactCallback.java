/*
 * Listener given to the phone-number check; it holds its submitter and ignores error codes.
 */
package unnamed;

class ContactCallback extends EmptyContactSyncListener {
	final ContactSubmitter submitter;

	ContactCallback(ContactSubmitter submitter) {
		this.submitter = submitter;
	}

	@Override
	public void onErrorWithCode(int first, int second) {
	}
}
