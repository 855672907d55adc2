/*
 * Relays each download callback it receives to the listener that the application holds at that
 * moment in its downloadListenerRef field. This class never holds the application or that listener
 * strongly. Each override resolves both weak references again, then calls the listener method of
 * the same name with the arguments unchanged and in order. All overrides except onErrorWithCode
 * first log under the QugoApplication tag when download logging is on. The logged labels differ
 * from the method names, so search the logs by label.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;

import java.io.File;
import java.lang.ref.WeakReference;

public class MediaDownloadForwarder extends EmptyContactSyncListener {
	/**
	 * Weak, so this forwarder does not keep the application alive. It is set once in the
	 * constructor and never reassigned here.
	 */
	private WeakReference<QugoApplication> applicationRef;

	public MediaDownloadForwarder(QugoApplication application) {
		applicationRef = new WeakReference<QugoApplication>(application);
	}

	/**
	 * Carries only the token. It is logged under the voice-cancel label and then forwarded as it
	 * came.
	 */
	@Override
	public void onDone(int token) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVoiceDownloadCancelled token =  " + token);
		}

		// The event is dropped if the application or the listener has been collected or no listener
		// reference is set. Events that arrive then are lost, not queued for later.
		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			// The listener is looked up through both weak references again, and it is called on
			// whatever thread delivered this callback.
			applicationRef.get().downloadListenerRef.get().onDone(token);
		}
	}

	/**
	 * Logged under the animation-download-failure label. The status code and string reach the
	 * listener in the order they were received.
	 */
	@Override
	public void onStringResult(int token, int statusCode, String str) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onAnimationDownloadFailed token =  " + token + "statusCode=" + statusCode + "anim_id" + str);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onStringResult(token, statusCode, str);
		}
	}

	/**
	 * Logged under the video-success label with the URL and duration. The long duration is
	 * forwarded without any conversion.
	 */
	@Override
	public void onTimedResult(int token, int statusCode, String fileUrl, long duration) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVideoDownloadSuccess token =  " + token + "statusCodefileUrl" + fileUrl + "fileSavedTime" + duration);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onTimedResult(token, statusCode, fileUrl, duration);
		}
	}

	/**
	 * Two strings follow the status code. The log prints the first after totalSize and the second
	 * after anim_id=voiceName, and the listener gets both untouched.
	 */
	@Override
	public void onPairResult(int token, int statusCode, String dataStr, String extraStr) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onAnimationVoiceDownloadFailed token =  " + token + "statusCode=" + statusCode + "totalSize=" + dataStr
					+ "anim_id=voiceName" + extraStr);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onPairResult(token, statusCode, dataStr, extraStr);
		}
	}

	/**
	 * Progress with three longs, which the log labels bytes written, total size and percentage.
	 * They are forwarded by position, so their order must match the listener's parameters.
	 */
	@Override
	public void onProgressUpdate(int token, long someLong, long someOtherLong, long anotherLong) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVoiceDownloadProgress token =  " + token + "bytesWritten=" + someLong + "totalSize=" + someOtherLong
					+ "percentage=" + anotherLong);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onProgressUpdate(token, someLong, someOtherLong, anotherLong);
		}
	}

	/**
	 * Has the same three longs as onProgressUpdate, with a file URL ahead of them. It is logged
	 * under the video-progress label.
	 */
	@Override
	public void onTransfer(int token, String fileUrl, long someLong, long someOtherLong, long anotherLong) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVideoDownloadProgress token =  " + token + "fileUrl" + fileUrl + "bytesWritten=" + someLong
					+ "totalSize=" + someOtherLong + "percentage=" + anotherLong);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onTransfer(token, fileUrl, someLong, someOtherLong, anotherLong);
		}
	}

	/**
	 * Passes on the destination name and the File object itself. This class neither opens, moves
	 * nor deletes the file.
	 */
	@Override
	public void onFileSaved(int token, String destFileName, File tempFile) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVoiceDownloadSuccess token =  " + token + "fileName=" + destFileName + "file" + tempFile);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onFileSaved(token, destFileName, tempFile);
		}
	}

	/**
	 * Two strings follow the token and are logged as pack_id and anim_id under the
	 * animation-success label.
	 */
	@Override
	public void onStrStr(int token, String packId, String animId) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onAnimationDownloadSuccess token =  " + token + "pack_id=" + packId + "anim_id" + animId);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onStrStr(token, packId, animId);
		}
	}

	/**
	 * Three strings follow the token. They are logged under the animation-voice-success label and
	 * passed through in the same order.
	 */
	@Override
	public void onStrStrStr(int token, String userId, String animId, String animVoiceId) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onAnimationVoiceDownloadSuccess token =  " + token + "pack_id=" + userId + "anim_id=" + animId
					+ "voiceName" + animVoiceId);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onStrStrStr(token, userId, animId, animVoiceId);
		}
	}

	/**
	 * The token-only counterpart of onDone, logged under the video-cancel label. The listener can
	 * tell the two apart only by which method is called.
	 */
	@Override
	public void onAltDone(int token) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVideoDownloadCancelled token =  " + token);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onAltDone(token);
		}
	}

	/**
	 * Carries a token and a status code, logged under the voice-failure label.
	 */
	@Override
	public void onAltDoneWithCode(int token, int statusCode) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVoiceDownloadFailed token =  " + token + "statusCode=" + statusCode);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onAltDoneWithCode(token, statusCode);
		}
	}

	/**
	 * Carries a status code and a URL, logged under the video-failure label. In the log they are
	 * joined with no separator between them.
	 */
	@Override
	public void onAltStringResult(int token, int statusCode, String fileUrl) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onVideoDownloadFailed token =  " + token + "statusCodefileUrl" + fileUrl);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onAltStringResult(token, statusCode, fileUrl);
		}
	}

	/**
	 * Token and status code, logged under the channel-unsubscription-success label.
	 */
	@Override
	public void onCancelledWithCode(int token, int statusCode) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onChannelUnSubscriptionSuccess token =  " + token + "statusCode" + statusCode);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onCancelledWithCode(token, statusCode);
		}
	}

	/**
	 * Token and status code, logged under the channel-unsubscription-failure label.
	 */
	@Override
	public void onRetryWithCode(int token, int statusCode) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onChannelUnSubscriptionFailed token =  " + token + "statusCode" + statusCode);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onRetryWithCode(token, statusCode);
		}
	}

	/**
	 * Token and status code, logged under the channel-subscription-success label.
	 */
	@Override
	public void onPauseWithCode(int token, int statusCode) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onChannelSubscriptionSuccess token =  " + token + "statusCode" + statusCode);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onPauseWithCode(token, statusCode);
		}
	}

	/**
	 * Token and status code, logged under the channel-subscription-failure label.
	 */
	@Override
	public void onResumeWithCode(int token, int statusCode) {
		if (QugoApplication.isDownloadLogging()) {
			Log.v("QugoApplication", " onChannelSubscriptionFailed token =  " + token + "statusCode" + statusCode);
		}

		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onResumeWithCode(token, statusCode);
		}
	}

	/**
	 * The only override here that writes no log line, even with download logging on. It only
	 * forwards.
	 */
	@Override
	public void onErrorWithCode(int token, int statusCode) {
		if ((applicationRef != null) && (applicationRef.get() != null) && (applicationRef.get().downloadListenerRef != null) && (applicationRef.get().downloadListenerRef.get() != null)) {
			applicationRef.get().downloadListenerRef.get().onErrorWithCode(token, statusCode);
		}
	}

}
