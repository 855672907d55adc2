/*
 * Defines the callbacks through which the request handlers report results, progress, cancellation
 * and errors to the caller. Most methods take an int token identifying the request as the first
 * argument; the four media methods take a long request id instead. In the handlers shown, contacts
 * come back through onContactResult and onAltContactResult, groups through onGroupContactMembers
 * and onGroupContact, and uploads through the media methods. Failures arrive through
 * onFailedWithCode, onErrorWithCode, onAltDoneWithCodes and onRejected.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.resources.omodel.AnimPackConfig;

import java.io.File;
import java.util.List;

public interface RequestCallback 
{
  
	void onDone(int token);
	
  void onDoneWithCode(int token, int doneCode);
	
  void onDoneWithCodes(int token, int status, int doneCode);
  
  /**
   * Add-contact handling passes status 4 with a null contact for a 401 on success or a 404 on
   * failure, with the handler's error message as the last argument.
   */
  void onContactResult(int token, int status, 
	      QugoContact contact, String contactId);

  void onStringResult(int token, int dummy, String file);

  /**
   * The insert listener calls this with status 200, the media URL and the download time once a
   * downloaded-media row is stored.
   */
  void onTimedResult(int token, int status, String path, long timeSent);

  void onPairResult(int token, int status, String path, String timeSent);
  
  void onLongResult(int token, long data);
  
  void onLongIntResult(int token, long data, int status);

  void onProgressUpdate(int token, long time
      , long transfered, long total);
  
  void onFileResult(int token, long size
      , String path, int status);

  void onFileTimedResult(int token, long size
      , String path, long timeSent);
  
  void onContact(int token, QugoContact contact);
  
  /**
   * Group creation passes null for the admin list and puts the members' subscribe topics in the
   * last list.
   */
  void onGroupContactMembers(int token, QugoContact groupContact
      , List<QugoGroupContact> groupContacts, List<QugoContact> admins, List<String> adminTopics);
  
  void onGroupContact(int token, QugoContact groupContact, 
      List<QugoGroupContact> members, List<QugoContact> addressBookContacts, 
      String member);
  
  void onGroupMember(int token, QugoGroupContact member);
  
  void onAnimPack(int token, AnimPackConfig animPackConfig); 
  
  void onNamed(int token, String path);

  void onTransfer(int token, String path, 
  	long transfered, long total, long timeTaken);

  void onFileSaved(int token, String path, File file);

  void onStrStr(int token, String path, String similarImages);

  void onStrStrStr(int token, String path, 
  	String newPath, String oldPath);

  void onFlagged(int token, boolean member, String address);

  void onBytes(int token, byte[] output);

  /**
   * UploadRequestHandler passes bytes written as the second argument and total size as the third.
   */
  void onMediaLongs(long requestId, long addToQueue
      , long bytesWritten, MediaType mediaType);

  /**
   * Upload handlers report 16 here for a 401 and 500 for a server error.
   */
  void onMediaInfo(long requestId, String filePath
      , int status, MediaType mediaType);
  
  /**
   * Called after a 200 or 201 upload response, once any media scan has been started.
   */
  void onMediaNamed(long requestId, String filePath
      , MediaType mediaType);
  
  void onMediaType(long requestId, MediaType media);
  
  void onAltDone(int token);

  void onAltNamed(int token, String path);

  void onAltFileSaved(int token, String path, File file);

  void onAltStrStr(int token, String path, String size);

  void onAltTransfer(int token, String path, 
      long transfered, long totalSize, long timeTaken);

  void onAltDoneWithCode(int token, int status);

  /**
   * The insert listener calls this with status 1 and the contact's publish topic once a contact
   * row is inserted or updated.
   */
  void onAltContactResult(int token, int status, QugoContact contact
      , String data);

  void onAltStringResult(int token, int status, String data);

  void onAltPairResult(int token, int status, String data, String data2);

  /**
   * Group creation reports a 507 failure here, with the group limit from the response header as
   * the last argument.
   */
  void onAltDoneWithCodes(int token, int status, int data);

  void onAltProgress(int token, long bytesWritten, long totalSize
      , long timeTaken);

  void onCancelled(int token);

  void onCancelledNamed(int token, String data);

  void onCancelledStrStr(int token, String path, 
      String timeTaken);
	
  void onCancelledTransfer(int token, String size, 
      long timeTaken, long totalSize, long fileSize);
	
  void onCancelledWithCode(int token, int fileSize);
	
  void onCancelledString(int token, int fileSize, String totalBytes);

  void onCancelledWithCodes(int token, int fileSize, int totalBytes);
	
  void onRetry(int token);

  void onRetryWithCode(int token, int exception);
	
  void onRetryString(int token, int fileSize, String sourcePath);
	
  void onPause(int token);

  void onPauseWithCode(int token, int destPath);
	
  void onPauseString(int token, int size, String timeTaken);
	
  void onResume(int token);

  void onResumeWithCode(int token, int data);
	
  void onResumeString(int token, int itemsProcessed, String timeTaken);
	
  void onError(int token);

  /**
   * Callers in these handlers pass a small error code first and the request code second, for
   * example (5, requestCode) after a group-creation failure.
   */
  void onErrorWithCode(int token, int calledMethodTypeInfo);
	
  void onErrorString(int token, int timeTaken, String calledMethodTypeInfo);
	
  void onWarning(int token, int destination);
  
  void onInfo(int token, int fileSize);
	
  void onDebug(int token, int diskSize);
	
  void onFailedWithCode(int token, int destPath);
	
  void onLimit(int token, int unfairness);
	
  void onMove(int token, int loadFactor);
	
  void onNotify(int token, int itemsNotAddedCount);
	
  void onOpen(int token, int contactData);
	
  void onPublish(int token, int calledByHW);
	
  void onQueued(int token, int poolSize);
	
  void onRejected(int token, int contactStatus);
	
  void onStart(int token, int tid);
	
  void onTimeout(int token, int source);
	
  void onUpdate(int token, int capacity);
	
  void onValidated(int token, int processed);
	
  void onWrite(int token, int formatted);
	
  void onExit(int token, int processed);
	
  void onYield(int token, int TIME_KILL);
	
  void onZero(int token, int lineNumber);

}
