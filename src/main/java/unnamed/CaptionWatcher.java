/*
 * After each edit, asks the MoodImageActivity to shrink or enlarge the caption field, choosing by
 * the caption's length. The activity is held weakly, so edits made after it is gone do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welvatix.qugo.contentcreator.MoodImageActivity;

import java.lang.ref.WeakReference;

/**
 * Sizes the mood image caption by its length: a short caption is shown large, a long one small.
 * An empty caption keeps its size and hint.
 */
public class CaptionWatcher implements TextWatcher {

	/**
	 * Captions longer than this many characters are shown in the small size.
	 */
	private static final int LONG_CAPTION_LENGTH = 20;

	private final WeakReference<MoodImageActivity> activityRef;
	private final EditText captionText;

	public CaptionWatcher(MoodImageActivity activity, EditText captionText) {
		this.activityRef = new WeakReference<MoodImageActivity>(activity);
		this.captionText = captionText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		MoodImageActivity activity = activityRef.get();
		// An emptied caption changes nothing, so it keeps whatever size the last non-empty text
		// gave it.
		if (activity == null || s.length() == 0) {
			return;
		}
		// A 20-character caption stays large, and a 21-character caption becomes small.
		if (s.length() > LONG_CAPTION_LENGTH) {
			MoodImageActivity.shrinkCaption(activity, captionText);
		} else {
			MoodImageActivity.enlargeCaption(activity, captionText);
		}
	}
}
