/*
 * Unpacks one or more zip streams on a background thread into a target directory. It can first
 * copy certificates and run an avatar readiness check. Start, success or failure is reported to a
 * weakly held listener, tagged with the caller's request token: onPreExecute signals start,
 * doInBackground delegates to unzipStreams, and the post-execute and cancel hooks pass the outcome
 * on.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ResourceUnzipTask extends AsyncTask<InputStream, Void, Boolean> {
	
	/**
	 * Weak so the task does not keep the listener alive; every callback tolerates its loss.
	 */
	WeakReference<UnzipProgressListener> listenerRef = null;
	
	boolean installCertificate = false;
	
	boolean runCallback = false;
	
	AvatarCustomizer callback = null;
	
	String targetDirectory = null;
	
	/**
	 * Opaque to this class; it is echoed back unchanged in every listener call so the receiver can
	 * match the callback to its request.
	 */
	int requestToken = 0;
	
	private static final boolean debugEnabled = FeatureFlags.isLoggingEnabled();

	public ResourceUnzipTask(
			int requestToken
	,UnzipProgressListener listener, boolean installCertificate, String targetDirectory,
			boolean runCallback, AvatarCustomizer avCallback) {

		super();
		
		listenerRef = new WeakReference<UnzipProgressListener>(listener);
		this.installCertificate = installCertificate;
		this.requestToken = requestToken;
		this.targetDirectory = targetDirectory;
		this.runCallback = runCallback;
		this.callback = avCallback;
	}

	protected Boolean unzipStreams(InputStream... streams) {

		Boolean retVal = false;

		// With no listener or no application, nothing is unzipped and the result is false.
		if (listenerRef != null && listenerRef.get() != null) {

			QugoApplication application = listenerRef.get().getApplication();

			if (application != null) {

				if (installCertificate) {
					
					if (debugEnabled)
						Log.v("ResourceUnzipTask", " copyCertificate ");

					// A certificate copy failure is printed and ignored; unzipping still goes
					// ahead.
					try {
						
						application.copyCertificates(true);

					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
				
				
				if (runCallback && this.callback != null)
				{
					try {
						callback.isReady();
					} catch (AvatarCustomizeException e1) {
						e1.printStackTrace();
					}
				}

				boolean tempRetVal = true;

				// Streams are unpacked in order and the loop stops at the first failure. With
				// three streams where the second returns false, the third is never read and the
				// task reports failure. Cancellation is checked only after a stream finishes, and
				// then the method returns false at once.
				for (int i = 0; i < streams.length; i++) {

					if (debugEnabled)
						Log.v("ResourceUnzipTask", " FileZipUtility i = " + i);

					// With no target directory the resource root path is used; a separator is
					// appended in both cases.
					if (targetDirectory == null) {

						tempRetVal = FileZipUtility.unzip(streams[i],
								ResourcePaths.getResourceRootPath() + File.separator);

					} else {

						tempRetVal = FileZipUtility.unzip(streams[i],
								targetDirectory + File.separator);
					}

					if (debugEnabled)
						Log.v("ResourceUnzipTask", " FileZipUtility retVal = " + tempRetVal);

					if (!tempRetVal)
						break;

					if (isCancelled()) {

						return (false);
					}
				}

				retVal = tempRetVal;
			}
		}

		return (retVal);
	}

	protected void handleCancelled(Boolean result) {
		super.onCancelled(result);
		UnzipProgressListener listener = listenerRef.get();
		if (listener != null)
			listener.onTaskFailed(requestToken);
	};

	protected void handleResult(Boolean result) {

		super.onPostExecute(result);

		if (listenerRef != null && listenerRef.get() != null) {

			if (result) {

				listenerRef.get().onTaskSucceeded(requestToken);
			} else {

				listenerRef.get().onTaskFailed(requestToken);
			}
		}
	}

	@Override
	protected Boolean doInBackground(InputStream... params) {
		return unzipStreams(params);
	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
		UnzipProgressListener listener = listenerRef.get();
		if (listener != null)
			listener.onTaskFailed(requestToken);
	}

	@Override
	protected void onCancelled(Boolean result) {
		handleCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		UnzipProgressListener listener = listenerRef.get();
		if (listener != null)
			listener.onTaskStarted(requestToken);
	}
}
