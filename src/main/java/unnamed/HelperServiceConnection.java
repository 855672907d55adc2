/*
 * Receives the bind result for the helper. On connect it wraps the binder in the helper's service
 * messenger and sends the stored registration (image width, height, count and client code) as
 * message 9 with the reply messenger. It then asks the helper's handler to flush tasks queued
 * while unbound. Disconnect does nothing, so the helper's state is not changed there.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

class HelperServiceConnection implements ServiceConnection {
	final ImageGenerationServiceConnectionHelper helper;

	HelperServiceConnection(ImageGenerationServiceConnectionHelper combined) {
		helper = combined;
	}
	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// Set before the flush message is posted, so submitTask sends each queued task directly
		// instead of queueing it again.
		helper.serviceMessenger = new Messenger(binder);
		// Send the registration to the service
		if(helper.registration != null) {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.replyTo = helper.replyMessenger;
			Bundle data = new Bundle();
			if(ImageGenerationServiceConnectionHelper.logEnabled)
				Log.d("MobiGLServiceConnectionHelper", "service connected");
			data.putInt("WidhtOfImage", helper.registration.width);
			data.putInt("HeightOfImage", helper.registration.height);
			data.putInt("NumberOfImages", helper.registration.numberOfImages);
			data.putString("ClientCode", helper.registration.clientCode);
			msg.setData(data);
			try {
				// A failed send is only logged; the queued tasks are still flushed below.
				helper.serviceMessenger.send(msg);
			} catch(RemoteException e) {
				if(ImageGenerationServiceConnectionHelper.logEnabled)
					Log.e("MobiGLServiceConnectionHelper", "onServiceConnected" + " unable to send message to binder");
			}
		}
		// post the tasks queued before the connection was made
		helper.handler.sendEmptyMessage(201);
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
}
