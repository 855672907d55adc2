package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationService;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * helper class to facilitate connection to image generation service
 */
public class ImageGenerationServiceConnectionHelper {
	// enables debug logging
	static final boolean logEnabled = FeatureFlags.isLoggingEnabled();

	/**
	 * The context is held weakly so the helper does not keep it alive. The caller must keep it
	 * alive from doBind to doUnbind, because both call methods on contextRef.get() directly.
	 */
	private final WeakReference<Context> contextRef;
	private HelperServiceConnection connection = null;
	boolean isBound = false;
	Messenger serviceMessenger = null;
	Messenger replyMessenger;
	WeakReference<ImageGenerationResultListener> callback = null;
	ImageGenerationServiceRegistration registration = null;
	Handler handler;
	ArrayList<ImageGenerationServiceTask> pendingTasks = null;

	public ImageGenerationServiceConnectionHelper(Context context) {
		contextRef = new WeakReference<Context>(context);
		connection = new HelperServiceConnection(this);
		// The handler uses the looper of the constructing thread, so the helper must be created on
		// a thread that has a Looper. Service replies and callbacks run on that thread.
		handler = new HelperHandler(this);
		replyMessenger = new Messenger(handler);
		if(logEnabled)
			Log.i("MobiGLServiceConnectionHelper",
					"ImageGenerationServiceConnectionHelper constructor messenger:" + replyMessenger.hashCode());
		// The service is started as well as bound, so it keeps running after this client unbinds.
		context.startService(new Intent(context, ImageGenerationService.class));
		if(logEnabled)
			Log.d("MobiGLServiceConnectionHelper", "created");
	}

	/**
	 * unbind from the service
	 */
	public void doUnbind() {
		// Does nothing unless bound. The unregister message (what 1) is sent only when the service
		// is connected and a registration exists.
		if(isBound) {
			if(serviceMessenger !=  null && registration != null) {
				try {
					if(logEnabled)
						Log.d("MobiGLServiceConnectionHelper", "doUnbindService");
					Message msg = Message.obtain(null, 1);
					Bundle data = new Bundle();
					data.putString("ClientCode", registration.clientCode);
					msg.setData(data);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					// ignored, the connection is released below anyway
				}
			}
			// Unbinding happens even if the send failed. Clearing callback and registration lets a
			// later doBind start fresh.
			contextRef.get().unbindService(connection);
			isBound = false;
			callback = null;
			registration = null;
		}
	}

	/**
	 * bind to the service
	 * @param reg provide registration description to service, this will be sent
	 * to service during connection 
	 * @param callback callback to be notified for completion or failure.
	 * <br/>
	 * {@link #submitTask(ImageGenerationServiceTask)}
	 * @return always false.
	 */
	public boolean doBind(ImageGenerationServiceRegistration reg, ImageGenerationResultListener callback) {
		// A second doBind while bound is ignored, so the first registration and callback are kept.
		if(!isBound && reg != null) {
			if(logEnabled)
				Log.d("MobiGLServiceConnectionHelper", "doBindService");
			Intent intent = new Intent(contextRef.get(), ImageGenerationService.class);
			registration = reg;
			// The callback is held weakly. The caller must keep a strong reference, or completion
			// and failure notices are dropped.
			this.callback = new WeakReference<ImageGenerationResultListener>(callback);
			contextRef.get().bindService(intent, connection, Context.BIND_AUTO_CREATE);
			// isBound is true before the service connects. Until then submitTask queues tasks
			// instead of sending them.
			isBound = true;
		}
		return false;
	}

	/**
	 * submit a task to service.
	 * @param task task to submit
	 * @return true if posted or queued until the service is connected, should be called after service is binded.
	 * <val>false</val> if not bound, no registration info is set or sending failed.
	 * also refer {@link #doBind(ImageGenerationServiceRegistration, ImageGenerationResultListener)}
	 */
	public boolean submitTask(ImageGenerationServiceTask task) {
		boolean retVal = true;

		// There are three cases: connected sends now, bound but not yet connected queues, and not
		// bound fails.
		if(serviceMessenger != null && isBound) {
			try {
				if(registration == null) {
					retVal = false;
					if(logEnabled)
						Log.e("MobiGLServiceConnectionHelper", "submit task error no registration info");
					return retVal;
				}
				// The task carries the same client code that the register and unregister messages
				// use.
				task.setClientCode(registration.clientCode);
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				Bundle b = new Bundle();
				b.putParcelable("MobiGLServiceTask", task);
				msg.setData(b);
				// Send the message to service
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				retVal = false;
				if(logEnabled)
					Log.i("MobiGLServiceConnectionHelper", "failed to send message to service");
			}

		} else if(isBound) {
			if(logEnabled)
				Log.d("MobiGLServiceConnectionHelper", "submitTask" + " mIsBound:" + isBound 
						+ " service not yet helper will try to post task after connection");
			// The queue is created on first use and drained by HelperHandler when it gets message
			// 201.
			if(pendingTasks == null) {
				pendingTasks = new ArrayList<ImageGenerationServiceTask>();
			}
			synchronized (pendingTasks) {
				pendingTasks.add(task);
			}
		} else {
			if(logEnabled)
				Log.e("MobiGLServiceConnectionHelper", 
					"submitTask" + " call this api after binding by calling doBindService");
			retVal = false;
		}
		if(logEnabled)
			Log.i("MobiGLServiceConnectionHelper", "submitTask taskId:" + task + " retVal:" + retVal);
		return retVal;
	}
}
