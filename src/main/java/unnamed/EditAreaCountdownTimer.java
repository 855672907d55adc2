/*
 * Counts down for the edit area. It reports each change in the whole seconds remaining to the
 * fragment, and restores the edit area when time runs out.
 */
package unnamed;

import android.os.CountDownTimer;

import com.welvatix.qugo.conversation.ConversationEditAreaFragment;

public class EditAreaCountdownTimer extends CountDownTimer {

	final ConversationEditAreaFragment fragment;
	int lastSecond = 0;

	public EditAreaCountdownTimer(ConversationEditAreaFragment fragment, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}

	@Override
	public void onFinish() {
		ConversationEditAreaFragment.restoreEditAreaOf(fragment);

	}

	@Override
	public void onTick(long millisUntilFinished) {
		
		// Rounds to the nearest second and reports only when that value changes, in milliseconds.
		// Example: ticks at 2600 and 2550 ms both round to 3, so only the first reports 3000.
		if (Math.round(millisUntilFinished / 1000.0f) != lastSecond) {
			lastSecond = Math.round(millisUntilFinished / 1000.0f);// seconds
			// left
			fragment.updateCountdown(lastSecond * 1000);
		}
	}

}
