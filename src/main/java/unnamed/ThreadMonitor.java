/*
 * Watches a thread once monitor is called. Every second it logs the thread's state and stack trace
 * when diagnostics are on. It keeps rescheduling itself while a thread reference is set, even
 * after the thread has been collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.controller.helper.internal.ThreadDiagnostic;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class ThreadMonitor extends Handler {
	
	private WeakReference<Thread> monitoredThread = null;
	public static final int THREAD_MONITOR_ID = 8193;
	
	private void scheduleCheck(long delay) {
		
		sendEmptyMessageDelayed(THREAD_MONITOR_ID, delay);
	}
	
	public void monitor(Thread thread ) {
		
		this.monitoredThread = new WeakReference<Thread>(thread);
		// Removing queued checks first keeps a single one-second loop when monitor is called
		// again.
		removeMessages(THREAD_MONITOR_ID);
		scheduleCheck(1000);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
			case THREAD_MONITOR_ID:
				
				if(this.monitoredThread!=null)
				{
					final Thread thread = this.monitoredThread.get();
					if(thread!=null && ThreadDiagnostic.DEBUG)
					{
						Log.i("ThreadDiagnostic", "Thread :" + thread +" status:"+thread.getState());
						Log.i("ThreadDiagnostic", "stackTrace:" + Arrays.toString(thread.getStackTrace()));
					}
					
					scheduleCheck(1000);
				}
				break;
		}
	}
}
