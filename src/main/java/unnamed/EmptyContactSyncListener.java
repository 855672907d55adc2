/*
 * No-op RequestCallback that a caller can subclass to override only the callbacks it cares about.
 * Any result delivered to a method left as is gets discarded, and since the class has no fields,
 * no call changes any state.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.resources.omodel.AnimPackConfig;

import java.io.File;
import java.util.List;

/**
 * Empty implementation of {@link RequestCallback}; every callback does nothing.
 */
public class EmptyContactSyncListener implements RequestCallback {

	/**
	 * The plain completion callbacks carry only the request code and up to two result codes, and
	 * are ignored here.
	 */
	@Override
	public void onDone(int requestCode) {	
	}

	@Override
	public void onDoneWithCode(int requestCode, int resultCode) {
	}

	@Override
	public void onDoneWithCodes(int requestCode, int resultCode1, int resultCode2) {
	}

	/**
	 * Results that carry a contact, string, timestamp, number or file are dropped without being
	 * read, so a null argument causes no error.
	 */
	@Override
	public void onContactResult(int requestCode, int resultCode, QugoContact result, String path) {
	}

	@Override
	public void onStringResult(int requestCode, int resultCode, String exception) {
	}

	@Override
	public void onTimedResult(int requestCode, int resultCode, String path, long timestamp) {
	}

	@Override
	public void onPairResult(int requestCode, int resultCode, String path1, String exception) {
	}

	@Override
	public void onLongResult(int requestCode, long result) {
	}

	@Override
	public void onLongIntResult(int requestCode, long result1, int result2) {
	}

	/**
	 * Progress updates are ignored, so a caller that shows progress must override this.
	 */
	@Override
	public void onProgressUpdate(int requestCode, long current, long total, long percentage) {
	}

	@Override
	public void onFileResult(int requestCode, long resultCode, String filename, int fileLength) {
	}

	@Override
	public void onFileTimedResult(int requestCode, long result, String filename, long timestamp) {
	}

	@Override
	public void onContact(int requestCode, QugoContact contact) {
	}

	/**
	 * Neither the group and contact lists nor the exception text are read, so null lists are
	 * harmless here.
	 */
	@Override
	public void onGroupContact(int requestCode, QugoContact contact, List<QugoGroupContact> groupContacts, List<QugoContact> igoContacts,
			String exception) {
	}

	@Override
	public void onGroupContactMembers(int requestCode, QugoContact contact, List<QugoGroupContact> addedGroupContacts,
			List<QugoContact> igoContacts,  List<String> removedGroupContacts) {
	}

	@Override
	public void onGroupMember(int requestCode, QugoGroupContact groupContact) {
	}

	@Override
	public void onAnimPack(int requestCode, AnimPackConfig config) {
	}

	@Override
	public void onNamed(int requestCode, String name) {
	}

	@Override
	public void onTransfer(int requestCode, String name, long total, long bytes, long elapsed) {
	}

	@Override
	public void onFileSaved(int requestCode, String contactId, File inputFile) {
	}

	@Override
	public void onStrStr(int requestCode, String string1, String string2) {
	}

	@Override
	public void onStrStrStr(int requestCode, String result1, String result2, String timeStamp) {
	}

	/**
	 * The first parameter is named resultCode rather than requestCode. An override must read it
	 * under that name.
	 */
	@Override
	public void onFlagged(int resultCode, boolean action, String contactNumber) {
	}

	@Override
	public void onBytes(int requestCode, byte[] data) {
	}

	/**
	 * The media callbacks are keyed by mediaId and a MediaType instead of a request code, and all
	 * four do nothing here.
	 */
	@Override
	public void onMediaLongs(long mediaId, long contactId, long offset, MediaType mediaType) {
	
	}

	@Override
	public void onMediaInfo(long mediaId, String contactNumber, int offsetSeconds, MediaType mediaType) {
	
	}

	@Override
	public void onMediaNamed(long mediaId, String showId, MediaType mediaType) {
	
	}

	@Override
	public void onMediaType(long mediaId, MediaType mediaType) {
	
	}

	/**
	 * The Alt family mirrors the completion, result, progress, transfer and file callbacks above
	 * with the same arguments. Each is a no-op.
	 */
	@Override
	public void onAltDone(int requestCode) {
		
	}

	@Override
	public void onAltDoneWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onAltDoneWithCodes(int requestCode, int resultCode1,
			int resultCode2) {
		
	}

	@Override
	public void onAltContactResult(int requestCode, int resultCode,
			QugoContact result, String path) {
		
	}

	@Override
	public void onAltStringResult(int requestCode, int resultCode, String exception) {
		
	}

	@Override
	public void onAltPairResult(int requestCode, int resultCode, String path1,
			String exception) {
		
	}

	@Override
	public void onAltProgress(int requestCode, long current, long total,
			long percentage) {
		
	}

	@Override
	public void onAltNamed(int requestCode, String name) {
		
	}

	@Override
	public void onAltTransfer(int requestCode, String name, long total, long bytes, long elapsed) {
		
	}

	@Override
	public void onAltFileSaved(int requestCode, String contactId, File inputFile) {
		
	}

	@Override
	public void onAltStrStr(int requestCode, String string1, String string2) {
		
	}

	/**
	 * Cancellation callbacks get the same code shapes as completion, and none of them takes any
	 * action here.
	 */
	@Override
	public void onCancelled(int requestCode) {
		
	}

	@Override
	public void onCancelledWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onCancelledWithCodes(int requestCode, int resultCode1,
			int resultCode2) {
		
	}

	@Override
	public void onCancelledString(int requestCode, int resultCode, String exception) {
		
	}

	@Override
	public void onCancelledNamed(int requestCode, String name) {
		
	}

	@Override
	public void onCancelledTransfer(int requestCode, String name, long total, long bytes, long elapsed) {
		
	}

	@Override
	public void onCancelledStrStr(int requestCode, String string1, String string2) {
		
	}

	/**
	 * The retry, pause and resume callbacks come in plain, code and string variants, and each one
	 * is ignored.
	 */
	@Override
	public void onRetry(int requestCode) {
		
	}

	@Override
	public void onRetryWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onRetryString(int requestCode, int resultCode, String exception) {
		
	}

	@Override
	public void onPause(int requestCode) {
		
	}

	@Override
	public void onPauseWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onPauseString(int requestCode, int resultCode, String exception) {
		
	}

	@Override
	public void onResume(int requestCode) {
		
	}

	@Override
	public void onResumeWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onResumeString(int requestCode, int resultCode, String exception) {
		
	}

	/**
	 * The error callbacks, including the one with an exception string, do nothing, so failures
	 * reported to this class go unnoticed unless overridden.
	 */
	@Override
	public void onError(int requestCode) {
		
	}

	@Override
	public void onErrorWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onErrorString(int requestCode, int resultCode, String exception) {
		
	}

	/**
	 * The callbacks from here to the end each take a request code and a result code and have empty
	 * bodies.
	 */
	@Override
	public void onWarning(int requestCode, int resultCode) {
		
	}

	@Override
	public void onInfo(int requestCode, int resultCode) {
		
	}

	@Override
	public void onDebug(int requestCode, int resultCode) {
		
	}

	@Override
	public void onFailedWithCode(int requestCode, int resultCode) {
		
	}

	@Override
	public void onLimit(int requestCode, int resultCode) {
		
	}

	@Override
	public void onMove(int requestCode, int resultCode) {
		
	}

	@Override
	public void onNotify(int requestCode, int resultCode) {
		
	}

	@Override
	public void onOpen(int requestCode, int resultCode) {
		
	}

	@Override
	public void onPublish(int requestCode, int resultCode) {
		
	}

	@Override
	public void onQueued(int requestCode, int resultCode) {
		
	}

	@Override
	public void onRejected(int requestCode, int resultCode) {
		
	}

	@Override
	public void onStart(int requestCode, int resultCode) {
		
	}

	@Override
	public void onTimeout(int requestCode, int resultCode) {
		
	}

	@Override
	public void onUpdate(int requestCode, int resultCode) {
		
	}

	@Override
	public void onValidated(int requestCode, int resultCode) {
		
	}

	@Override
	public void onWrite(int requestCode, int resultCode) {
		
	}

	@Override
	public void onExit(int requestCode, int resultCode) {
		
	}

	@Override
	public void onYield(int requestCode, int resultCode) {
		
	}

	@Override
	public void onZero(int requestCode, int resultCode) {
		
	}

}
