/*
 * Worker thread that compresses queued video recordings one at a time and posts each result to a
 * Handler. enqueueRequest adds to a concurrent input queue and notifies waitLock; run polls the
 * queue, compresses through the avatar customizer service and sends a message carrying the
 * MediaItemInfo. Requests are identified by their creation timestamp, which cancelRequest uses
 * either to delete the item in progress or to drop a queued request and report it cancelled.
 * waitLock also guards currentRequestId, which the worker and cancelRequest share.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class VideoCompressionThread extends Thread {

	private static final boolean debug = FeatureFlags.isToggleH() || FeatureFlags.isToggleI();
	WeakReference<Context> contextRef = null ;
	AvatarCustomizer compressor = null ;
	Handler handler = null ;
	Queue<AvatarRecordInfo> inputQueue = null ;
	Queue<MediaItemInfo> outputQueue = null ;
	private Object waitLock = new Object();

	private Object queueLock = new Object();

	/**
	 * Creation timestamp of the request being compressed; -1 until the first one starts, and not
	 * cleared when a compression finishes.
	 */
	private long currentRequestId = -1 ;
	private boolean shouldCancelThread = false ;

	VideoCompressionThread( Context ctx  , Handler handler ) {
		inputQueue = new ConcurrentLinkedQueue<AvatarRecordInfo>();
		outputQueue = new ConcurrentLinkedQueue<MediaItemInfo>();
		contextRef = new WeakReference<Context>(ctx);
		this.handler = handler ;
		compressor = AvatarCustomizers.getService(ctx);
	}

	private void waitForWork( ) {
		synchronized (waitLock) {
			try {
				// Checked under the lock, and enqueueRequest notifies under the same lock, so a
				// notify cannot slip in between this check and the wait.
				if ( inputQueue.isEmpty() ) {
					waitLock.wait();
				}
			} catch (InterruptedException e) {
				// An interrupt just returns to run, which rechecks the queue.
				e.printStackTrace();
			}
		}
	}
	
	private void sendResult( MediaItemInfo itemInfo ) {
		Message message = Message.obtain();
		// arg1 tells the receiving Handler the message type; obj carries the result.
		message.arg1 = SenderAction.VIDEO_COMPRESS_OUTPUT_GENERATED.ordinal() ;
		message.obj = itemInfo ;
		handler.sendMessage(message);
	}

	private MediaItemInfo compressVideo( AvatarRecordInfo videoParams ) {
		MediaItemInfo resultInfo = null ;
		synchronized (waitLock) {
			currentRequestId = videoParams.getCreatedAt() ;
		}
		if ( debug ) Log.v("VideoCompressionThread", " compressVideo videoParams =  " + videoParams ) ;
		try {
			resultInfo = compressor.downloadItem(videoParams.getCreatedAt(), contextRef.get(), videoParams);
			
			// An output larger than the resource byte limit is replaced by an item info with code
			// 17.
			if ( !isWithinMaxLength(resultInfo.getSize()) ) {
				resultInfo = compressor.getItemInfo(videoParams.getCreatedAt(), 17);
			}
		} catch (AvatarCustomizeException e) {
			e.printStackTrace();
			int resultCode = e.getErrorCode() ;
			if ( debug )Log.v("VideoCompressionThread", " compressedVideoAttachment  exception error code =  " + resultCode ) ;
			// The exception's error code becomes the reported result, so a failure still yields a
			// MediaItemInfo for sendResult.
			resultInfo = compressor.getItemInfo(videoParams.getCreatedAt(), resultCode );
		} catch (IOException e) {
			if ( debug )e.printStackTrace();
			resultInfo = compressor.getItemInfo(videoParams.getCreatedAt(), StorageResult.UNKNOWN.ordinal());
		}
		
		return resultInfo ;
	}
	
	private boolean isWithinMaxLength( long bytes ) {
		boolean ok = true ;
		// Example: with a limit of 10000000, a 12000000-byte file fails the check.
		int maxLengthInBytes = contextRef.get().getResources().getInteger(R.integer.maximum_video_length_in_bytes);
		if ( bytes > maxLengthInBytes ) {
			ok = false ;
		}
		return ok ;
	}

	void cancelRequest( long requestId ) {
		if ( debug ) Log.v("VideoCompressionThread", " compressedVideoAttachment requestId = " + requestId ) ;
		synchronized (waitLock) {
			if ( debug ) Log.v("VideoCompressionThread", " compressedVideoAttachment currentlyProcessingRequestId = " + currentRequestId ) ;
			// The running request is handled by deleting its item; the worker thread is not
			// interrupted.
			if ( currentRequestId == requestId ) {
				compressor.deleteItem( requestId );
			} else {
				if ( !inputQueue.isEmpty() ) {
					// ConcurrentLinkedQueue iterators never throw on concurrent change, and the
					// loop breaks right after removing.
					for ( AvatarRecordInfo avRecordInfo : inputQueue ) {
						if ( avRecordInfo.getCreatedAt() == requestId ) {
							inputQueue.remove(avRecordInfo);
							MediaItemInfo cancelItemInfo = compressor.getItemInfo(requestId, TrimResult.CANCELLED.ordinal());
							sendResult(cancelItemInfo);
							break ;
						}
					}
				}
			}
		}
	}
	void enqueueRequest( AvatarRecordInfo info ) {
		inputQueue.add(info);
		if ( debug )Log.v("VideoCompressionThread", " startVideoCompression  inputQueue size =  " + inputQueue.size() ) ;
		synchronized (waitLock) {
			waitLock.notify() ;
		}
	}

	@Override
	public void run() {
		if ( debug )Log.v("VideoCompressionThread", " compressedVideoAttachment run called shouldCancelThread = " + shouldCancelThread ) ;
		while ( !shouldCancelThread ) {
			if ( debug )Log.v("VideoCompressionThread", " compressedVideoAttachment shouldCancelThread = false; ") ;
			if ( !inputQueue.isEmpty() ) {
				// poll can still return null if cancelRequest removed the last item after the
				// isEmpty check.
				AvatarRecordInfo nextRequest = inputQueue.poll();
				if ( debug && nextRequest != null )Log.v("VideoCompressionThread", " compressedVideoAttachment inputQueue NOT empty so starting compression request id = " + nextRequest.getCreatedAt()) ;
				if ( nextRequest != null ) {
					MediaItemInfo compressedItemInfo = compressVideo(nextRequest) ;
					if ( debug )Log.v("VideoCompressionThread", " compressedVideoAttachment compression over request id =  " + nextRequest.getCreatedAt()) ;
					sendResult(compressedItemInfo);
				}
			} else {
				if ( debug )Log.v("VideoCompressionThread", " compressedVideoAttachment inputQueue Empty waiting !!!") ;
				waitForWork() ;
			}
		}
	}
}
