/*
 * Relays message-sending events to whatever conversation listener the application currently holds,
 * so a sender can report to one fixed object while the real receiver comes and goes. The events
 * cover attachment, voice and video upload stages and message insertion. Each callback logs when
 * sender logging is on, then resolves the target through getListener and, if one is found, passes
 * its arguments on unchanged. The application and the listener are both held only through weak
 * references, so the proxy keeps neither alive; when either has been collected, the event is
 * dropped without error. The only state kept is the application reference set at construction.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;

import java.lang.ref.WeakReference;

public class ConversationSenderProxy implements ConversationEventListener {
	
	/**
	 * Weak so the proxy does not keep the application alive. It is set once in the constructor and
	 * never reassigned, so only its referent can disappear.
	 */
	private WeakReference<QugoApplication> applicationRef = null;
	
	public ConversationSenderProxy(QugoApplication application)
	{
		applicationRef = new WeakReference<QugoApplication>(application);
	}
	
	
	/**
	 * Resolves the live receiver afresh on every call rather than caching it, so a listener
	 * registered, replaced or released after the proxy was built is seen by the next event.
	 * Returns null when the application is gone, when the application has no listener reference,
	 * or when that reference's target was collected.
	 */
	ConversationEventListener getListener ()
	{
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " getAndRegisterMessageSender canProceed = ");
		ConversationEventListener retVal = null;
		if (applicationRef !=  null && applicationRef .get() != null)
		{
			if (QugoApplication.isSenderLogging())
				Log.v("QugoApplication", " getAndRegisterMessageSender canProceed application present ");
			// The listener reference is itself weak and obtained from the application. The second
			// lookup inside the log statement below is only for logging and does not affect the
			// returned value.
			WeakReference<ConversationEventListener> listenerRef = QugoApplication.getConversationListenerRef(applicationRef.get());
			
			if (QugoApplication.isSenderLogging())
				Log.v("QugoApplication", " getAndRegisterMessageSender canProceed conversationSenderListener =  " + QugoApplication.getConversationListenerRef(applicationRef.get()));
			
			// Both the reference and its target must be present; a reference whose listener was
			// collected counts the same as having no listener.
			if (listenerRef != null  && listenerRef.get() != null)
			{
				if (QugoApplication.isSenderLogging())
					Log.v("QugoApplication", " getAndRegisterMessageSender canProceed conversationSenderListener got!!");
				retVal = listenerRef.get();
			}
		}
		// Null here is a normal result, and every forwarding method below checks for it before
		// calling.
		return retVal;
	}
	

	@Override
	public void onMessageSendForAttachmentStarted(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForAttachmentStarted conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForAttachmentStarted(conversationId);
		
	}

	/**
	 * Progress values pass through untouched and no ratio is computed here. A listener given
	 * totalUploaded 512 and totalSize 2048 derives 25% itself.
	 */
	@Override
	public void onMessageAttachmentProgress(int conversationId, long totalUploaded,
			long totalSize) {
		
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageAttachmentProgress conversationId = " + conversationId + " bytes written = " + totalUploaded);
		ConversationEventListener l = getListener();
		if(l != null)
		{
			
			l.onMessageAttachmentProgress(conversationId, totalUploaded, totalSize);
		}
		
	}


	@Override
	public void onMessageSendForAttachmentCompleted(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForAttachmentCompleted conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForAttachmentCompleted(conversationId);
		
	}

	@Override
	public void onMessageImageAttachmentUploadCanceled(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageImageAttachmentUploadCanceled conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageImageAttachmentUploadCanceled(conversationId);
		
	}

	/**
	 * Only the conversation id is logged; the message id reaches the listener but not the log.
	 */
	@Override
	public void onMessageInserted(int conversationId, String messageId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageInserted conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageInserted(conversationId, messageId);
		
	}

	/**
	 * The error code is forwarded as received and is neither logged nor interpreted, so its
	 * meaning rests entirely with the listener.
	 */
	@Override
	public void onMessageSendForAttachmentFailed(int conversationId, int connectionError) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForAttachmentFailed conversationId = " + conversationId);
		ConversationEventListener l = getListener();
		if (l != null)
		{
			l.onMessageSendForAttachmentFailed(conversationId, connectionError);
		}
		
	}

	@Override
	public void onMessageSendForVoiceAttachmentStarted(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVoiceAttachmentStarted conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVoiceAttachmentStarted(conversationId);
		
	}

	/**
	 * Same pattern as the attachment progress above: the byte counts pass straight through, and
	 * only bytesWritten appears in the log.
	 */
	@Override
	public void onMessageSendForVoiceAttachmentProgress(int conversationId, long bytesWritten, long totalSize) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVoiceAttachmentProgress conversationId = " + conversationId + " bytesWritten = "
				+ bytesWritten);
		ConversationEventListener l = getListener();
		if(l != null)
		{
			l.onMessageSendForVoiceAttachmentProgress(conversationId, bytesWritten, totalSize);
		}
		
	}

	@Override
	public void onMessageSendForVoiceAttachmentFailed(int conversationId, int connectionError) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVoiceAttachmentFailed conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVoiceAttachmentFailed(conversationId, connectionError);
		
	}

	@Override
	public void onMessageSendForVoiceAttachmentCompleted(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVoiceAttachmentCompleted conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVoiceAttachmentCompleted(conversationId);
		
	}

	@Override
	public void onMessageVoiceAttachmentUploadCanceled(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVoiceAttachmentFailed conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageVoiceAttachmentUploadCanceled(conversationId);
		
	}

	/**
	 * Unlike the other callbacks, the two thumbnail events carry a long id. It is forwarded at
	 * full width with no narrowing to int.
	 */
	@Override
	public void onMessageSendForVideoThumbnailFailed(long conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoThumbnailFailed requestId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVideoThumbnailFailed(conversationId);
		
	}

	@Override
	public void onMessageSendForVideoThumbnailSuccess(long conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoThumbnailSuccess requestId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVideoThumbnailSuccess(conversationId);
		
	}

	/**
	 * Video compression success, start and failure all use the same lookup-then-forward path. The
	 * order in which they arrive is set by the sender and is not checked here.
	 */
	@Override
	public void onMessageSendForVideoCompressionSuccess(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoCompressionSuccess conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVideoCompressionSuccess(conversationId);
		
	}

	@Override
	public void onMessageSendForVideoCompressionStarted(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoCompressionStarted conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVideoCompressionStarted(conversationId);
		
	}

	@Override
	public void onMessageSendForVideoUploadCompleted(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoUploadSuccess conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageSendForVideoUploadCompleted(conversationId);
		
	}

	@Override
	public void onMessageSendForVideoCompressionFailed(int conversationId, int connectionError) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoCompressionFailed conversationId = " + conversationId);
		ConversationEventListener l = getListener();
		if (l != null)
		{
			l.onMessageSendForVideoCompressionFailed(conversationId, connectionError);
		}
		
	}

	@Override
	public void onMessageSendForVideoUploadFailed(int conversationId, int error) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoUploadFailed conversationId = " + conversationId);
		ConversationEventListener l = getListener();
		if(l != null)
		{
			l.onMessageSendForVideoUploadFailed(conversationId, error);
		}
		
	}

	/**
	 * Only the conversation id is logged for video progress; both byte counts still reach the
	 * listener.
	 */
	@Override
	public void onMessageSendForVideoUploadProgress(int conversationId, long totalUploaded,
			long totalSize) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageSendForVideoUploadProgress conversationId = " + conversationId);
		ConversationEventListener l = getListener();
		if(l != null)
		{
			l.onMessageSendForVideoUploadProgress(conversationId, totalUploaded, totalSize);
		}
		
	}

	/**
	 * Cancellation is forwarded like any other event. If no listener is registered at that moment,
	 * the cancel is lost rather than queued.
	 */
	@Override
	public void onMessageVideoAttachmentUploadCanceled(int conversationId) {
		if (QugoApplication.isSenderLogging())
			Log.v("QugoApplication", " onMessageVideoAttachmentUploadCanceled conversationId = " + conversationId);
		ConversationEventListener le = getListener();
		if (le != null)
			le.onMessageVideoAttachmentUploadCanceled(conversationId);
		
	}

}
