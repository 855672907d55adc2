/*
 * Dispatches replies that arrive on the helper's reply messenger, on the handler's thread.
 * Completion and failure replies go to the result listener, one code clears the bound flag, and
 * code 201 resubmits tasks queued before the connection was made. The helper is held weakly, so
 * messages that arrive after it is collected are dropped with an error log.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.WeakReference;

class HelperHandler extends Handler {
	WeakReference<ImageGenerationServiceConnectionHelper> helperRef = null;

	HelperHandler(ImageGenerationServiceConnectionHelper helper) {
		helperRef = new WeakReference<ImageGenerationServiceConnectionHelper>(helper);
	}

	@Override
	public void handleMessage(Message msg)
	{
		ImageGenerationServiceConnectionHelper helper = helperRef.get();
		if(helper == null) {
			if(ImageGenerationServiceConnectionHelper.logEnabled)
				Log.e("MobiGLServiceConnectionHelper", "service helper dead");
			return;
		}
		switch (msg.what) {
		case 6:
			if(ImageGenerationServiceConnectionHelper.logEnabled)
				Log.i("MobiGLServiceConnectionHelper", "APP_GENERATION_COMPLETED ");
			// The listener is also held weakly, so both the reference and its target are
			// null-checked before the callback.
			if(helper.callback != null) {
				ImageGenerationResultListener cb = helper.callback.get();
				if( cb != null) {
					cb.onGenerationCompleted(msg);
				}
			}
			break;
		case 7:
			if(ImageGenerationServiceConnectionHelper.logEnabled)
				Log.i("MobiGLServiceConnectionHelper", "APP_GENERATION_FAILED ");
			if(helper.callback != null) {
				ImageGenerationResultListener cb = helper.callback.get();
				if( cb != null) {
					cb.onGenerationFailed(msg);
				}
			}
			break;
		case 8:
			// Marks the helper unbound, so later submitTask calls return false and doUnbind skips
			// unbinding.
			helper.isBound = false;
			break;
		case 201:
			if(ImageGenerationServiceConnectionHelper.logEnabled)
				Log.i("MobiGLServiceConnectionHelper", "Processing Pending Requests");
			// Posted by HelperServiceConnection after the registration message. Draining under the
			// list lock resubmits each queued task in order, then empties the list so none is sent
			// twice.
			if(helper.pendingTasks != null && helper.pendingTasks.size() > 0) {
				synchronized(helper.pendingTasks) {
					for(int i = 0; i != helper.pendingTasks.size(); ++i)
						helper.submitTask((ImageGenerationServiceTask) helper.pendingTasks.get(i));
					helper.pendingTasks.clear();
				}
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
