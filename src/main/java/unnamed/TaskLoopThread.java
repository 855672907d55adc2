/*
 * Runs loader work on its own looper thread, driven by two messages. A load message asks the
 * loader to rebuild its pending tasks and submit them if any exist. A tick message advances a
 * one-way state machine from none to checking to checked. The loader is held weakly, so this
 * thread does not keep it alive, and every step returns early once it is gone.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class TaskLoopThread extends HandlerThread implements Handler.Callback {
	private static final int STATE_NONE = 0;
	private static final int STATE_CHECKING = 1;
	private static final int STATE_CHECKED = 2;
	private static final int TICK_MESSAGE = 0;
	private static final int LOAD_MESSAGE = 1;
	private static final long TICK_DELAY = 0L;

	private Handler handler;
	private int state = STATE_NONE;
	private WeakReference<AsyncImageLoader> generatorRef = null;

	public TaskLoopThread(ContentResolver resolver, String name,
			AsyncImageLoader generator) {
		super(name);
		generatorRef = new WeakReference<AsyncImageLoader>(generator);
	}

	/**
	 * With skipProcess true only the checking-to-checked transition runs; tick uses this after a
	 * reset.
	 */
	private void processCycle(boolean skipProcess) {
		AsyncImageLoader generator = generatorRef.get();
		if (generator == null) {
			return;
		}

		if (state == STATE_CHECKING) {
			state = STATE_CHECKED;
			generator.resetLoadedFlags();
		}

		if (!skipProcess) {
			generator.processLoadedImages();
		}
	}

	/**
	 * The first tick moves to checking and queues another at once. The second tick either marks
	 * the state checked when stored bytes exceed attempts, or clears all loader state and lets
	 * processCycle mark it checked without submitting. Nothing in this class leaves the checked
	 * state.
	 */
	private void tick() {
		AsyncImageLoader generator = generatorRef.get();
		if ((generator == null) || (state == STATE_CHECKED)) {
			return;
		}
		if (state == STATE_NONE) {
			state = STATE_CHECKING;
			scheduleTick();
		} else {
			if (generator.getPendingCount() > generator.attempts) {
				state = STATE_CHECKED;
			} else {
				generator.clearBitmapRefs();
				processCycle(true);
			}
		}
	}

	private void pollReady() {
		AsyncImageLoader generator = generatorRef.get();
		if ((generator == null) || (!generator.hasPendingWork())) {
			return;
		} else {
			processCycle(false);
		}
	}

	/**
	 * HandlerThread.getLooper returns null before the thread starts, so start must precede any
	 * scheduling call.
	 */
	public void ensureHandler() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
	}

	public void scheduleTick() {
		if (state == STATE_CHECKED) {
			return;
		}
		ensureHandler();
		if (!handler.hasMessages(LOAD_MESSAGE)) {
			handler.sendEmptyMessageDelayed(TICK_MESSAGE, TICK_DELAY);
		}
	}

	/**
	 * Queued ticks are cancelled and scheduleTick skips while a load is queued, so loads take
	 * precedence over ticks.
	 */
	public void requestLoad() {
		if (StickerImageLoader.debug) {
			Log.v("AvatarAnimationImageGenerator", " public request loading");
		}
		ensureHandler();
		handler.removeMessages(TICK_MESSAGE);
		if (!handler.hasMessages(LOAD_MESSAGE)) {
			handler.sendEmptyMessage(LOAD_MESSAGE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_MESSAGE: {
			pollReady();
			break;
		}
		case TICK_MESSAGE: {
			tick();
			break;
		}
		}
		return true;
	}

}
