package unnamed;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.registration.RegistrationActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * {@code CallMeCountDownTimer} is a {@link CountDownTimer} which counts down to
 * allow doing a server hit call again.
 * 
 */

public class CallMeCountDownTimer extends CountDownTimer {

	/**
	 * Held weakly so a running countdown does not keep the button alive. It is cleared in
	 * onFinish, and onTick then skips text updates.
	 */
	private WeakReference<Button> buttonRef = null;
	final RegistrationActivity activity;
	private int mode;

	/**
	 * The constructor.
	 * 
	 * @param activity
	 *            The activity.
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 * @param view
	 *            The {@code Button} to display the remaining time to click.
	 */

	public CallMeCountDownTimer(RegistrationActivity activity, long millisInFuture,
			long countDownInterval, Button view, int mode) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.buttonRef = new WeakReference<Button>(view);
		this.mode = mode;
	}

	/**
	 * Callback fired when the time is up.
	 */

	@Override
	public void onFinish() {
		QugoApplication app = ((QugoApplication)activity.getApplication());
		int count = activity.getResources().getInteger(R.integer.max_verification_allowed);
		if (RegistrationActivity.DEBUG)
			Log.d("PhoneRegistration", "onFinish");
		RegistrationActivity.dismissProgress(activity);
		
		// At or below the max_verification_allowed limit, calling is re-enabled. Above it, the
		// phone screen is shown and the time of this lockout is saved.
		if (app.getPhoneVerificationCounter() <= count)
		{
			RegistrationActivity.setCallButtonEnabled(activity, true);
		}
		else 
		{
			RegistrationActivity.showPhoneScreen(activity);
			app.savePhoneVerificationTime(new Date().getTime());
		}
		// The call button ends up enabled on both branches.
		RegistrationActivity.setCallButtonEnabled(activity, true);
		long currentTime = System.currentTimeMillis();
		// A synthetic ACTION_DOWN at (0, 0) goes to the pin entry view. It is recycled right
		// after, because obtain() takes it from a shared pool.
		MotionEvent tEvent = MotionEvent.obtain(currentTime, currentTime + 1, MotionEvent.ACTION_DOWN,
				0, 0, 0);
		RegistrationActivity.getPinEntryView(activity).onTouchEvent(tEvent);
		tEvent.recycle();
		buttonRef = null;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            the approximate time until the countdown is finished, in
	 *            milliseconds.
	 */

	@Override
	public void onTick(long millisUntilFinished) {

		if (RegistrationActivity.DEBUG)
			Log.d("PhoneRegistration", "onTick");
		// Mode 2 shows the remaining time on the button. Any other mode disables calling and sets
		// the call-me-now text on every tick.
		if (mode == 2) {
			if (buttonRef != null && buttonRef.get() != null)
				buttonRef.get().setText(
					activity.getString(R.string.call_me_in)
						+ TimeFormatter.formatDuration(millisUntilFinished));
		} else {
			RegistrationActivity.setCallButtonEnabled(activity, false);
			if (buttonRef != null && buttonRef.get() != null)
				buttonRef.get().setText(activity.getString(R.string.call_me_now));
		}
	}
}
