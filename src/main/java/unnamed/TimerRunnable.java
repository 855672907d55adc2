/*
 * A one-shot timer on the Handler of the thread that built it: startTimer posts this runnable
 * after the delay, and stopTimer removes it if it has not yet run. When it fires, it passes the
 * current time to a weakly held PlatformTimerCallback, or only logs if that callback has been
 * collected.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.welvatix.controller.helper.internal.AppTimerInterface;
import com.welvatix.controller.platforminterface.PlatformTimerCallback;

import java.lang.ref.WeakReference;

public class TimerRunnable implements Runnable {
    
	final AppTimerInterface timerInterface;
	Handler handler;
	private WeakReference<PlatformTimerCallback> callback = null;
	
	public TimerRunnable(AppTimerInterface timerInterface) {
		this.timerInterface = timerInterface;
		this.callback = null;
		// new Handler() binds to the constructing thread's Looper and throws on a thread without
		// one.
		this.handler = new Handler();
	}
	
	
	public void stopTimer() {
		if(AppTimerInterface.DEBUG) Log.i("TimerRunnable","stopTimer");
		this.handler.removeCallbacks(this);
	}

	public void startTimer(int delay) {
		this.handler.postDelayed(this, delay);
	}
	
	public void setCallback(PlatformTimerCallback cb) {
		this.callback = new WeakReference<PlatformTimerCallback>(cb);
	}
	
	@Override
	public void run() {
		if(AppTimerInterface.DEBUG) Log.i("TimerRunnable","running");
		// callback stays null until setCallback is called, and it is dereferenced here, so
		// setCallback must come before the timer fires.
		final PlatformTimerCallback cb = this.callback.get();
		if(cb == null)
		{
			if(AppTimerInterface.DEBUG) Log.e("TimerRunnable","TimeLineManager is destroyed");
		}
		else
		{
			long now = System.currentTimeMillis();
			if(AppTimerInterface.DEBUG) Log.i("TimerRunnable","currentTime :" +now);
			cb.onTimerFired(now);
		}
		
		
	}

}
