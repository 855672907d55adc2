/*
 * Manages the message input bar of the conversation screen: text entry, the send button, a
 * hold-to-record voice button with slide-to-cancel and a countdown, and an animation panel shown
 * in a KeyboardDialog in place of the soft keyboard. The host activity must be a
 * ConversationActivity that also implements ConversationCallbacks, because nearly every method
 * casts getActivity() or dereferences activityListener without checks. Text flows from editText
 * through onSendClicked, which either sends directly or asks for confirmation before splitting it
 * into two messages, into sendMessage, which hands an OutgoingMessageParams to the activity and
 * resets the voice and recording state. panelMode, stickerDialog and the keypad height saved in
 * QugoApplication are shared by the touch, click and layout listeners and decide whether the
 * keyboard or the panel occupies the bottom of the window.
 */
package com.welvatix.qugo.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.utils.ToolTipView;
import com.welvatix.qugo.widget.EditTextWithBackButtonLight;
import com.welvatix.qugo.widget.ShinnyTextView;

import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import unnamed.AvatarCustomizeException;
import unnamed.ContactTypes;
import unnamed.ContactUtil;
import unnamed.ConversationAnimationItem;
import unnamed.ConversationCallbacks;
import unnamed.ConversationSendClickListener;
import unnamed.DialogClickListener;
import unnamed.EditAreaCountdownTimer;
import unnamed.FeatureFlags;
import unnamed.FontCache;
import unnamed.KeyboardDialog;
import unnamed.KeyboardDialogListener;
import unnamed.KeyboardUtils;
import unnamed.KeypadCallbacks;
import unnamed.KeypadTabHost;
import unnamed.MessagePoolProvider;
import unnamed.OnBackButtonPressedListener;
import unnamed.OutgoingMessageParams;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.StickerViewHolder;
import unnamed.TimeFormatter;

/**
 * Handles the Edit area of the conversation activity. It shows the edit text
 * for the user to enter the text, send button and the play button for the
 * animations.
 * 
 */
public class ConversationEditAreaFragment extends Fragment implements View.OnLongClickListener, View.OnTouchListener,
		KeypadCallbacks, KeyboardDialogListener {

	static final boolean debugEnabled = FeatureFlags.isDebugEnabled();

	/**
	 * The edit text for the user to enter the text for the message.
	 */
	EditTextWithBackButtonLight editText = null;
	/**
	 * Last keypad height measured by the global layout listener: screen height minus the visible
	 * frame bottom, so 0 when no keypad covers the window. The animation button reads it to choose
	 * between showing the keyboard and hiding everything.
	 */
	int keyboardHeight = 0;
	boolean keyboardOpen = false;

	/***
	 * The recently used animation packs.
	 * 
	 */
	ArrayList<ConversationAnimationItem> recentPacks = null;

	/**
	 * Holds one of modeHidden, modeKeyboard or modePanel; the touch and click listeners branch on
	 * it to decide what the bottom of the screen shows next.
	 */
	int panelMode = 0;

	/**
	 * Selected tab of the animation panel, -1 until setPackPosition is called; passed to
	 * panelAdapter whenever one exists or is created.
	 */
	private int packPosition = -1;

	TextView countdownView;
	RelativeLayout listParent;
	KeyboardDialog stickerDialog;
	KeypadTabHost panelAdapter;
	ToolTipView toolTipView;
	private RelativeLayout animeButtonParent;
	private Toast toast;
	private ImageButton sendButton;
	/* state values */
	final int modeHidden = 0;
	final int modeKeyboard = 1;
	final int modePanel = 2;
	final int modeRecording = 3;

	boolean canSend = true;
	private String voiceId = null;
	private String voicePath = null;
	private boolean panelOpen = false;
	AvatarCustomizer imageLoader = null;
	WeakReference<ConversationCallbacks> activityListener = null;
	View rootView = null;
	private ShinnyTextView slideToCancelView = null;
	private ImageButton recordButton = null;
	AlertDialog confirmDialog = null;
	private String pendingVoicePath = null;
	private boolean recording = false;
	private String savedInputText = null;
	private EditAreaCountdownTimer recordTimer = null;

	/**
	 * Resets the animation image view and the voice animation.
	 */
	private void resetSendState() {
		// Clearing voiceId and voicePath here is what makes the next send a text-only message
		// unless a new animation is picked.
		clearVoiceState();
	}

	/**
	 * Restores the default edit area after the voice recording ends.
	 */
	private void restoreEditArea() {
		// Hands the recorder back to the activity first, then rebuilds the input: the text saved
		// when the long press began is put back, otherwise only the send button state is
		// refreshed.
		ConversationActivity l = ((ConversationActivity) getActivity());
		l.resumeRecorder();

		// savedInputText is not cleared afterwards, so it is overwritten only by the next long
		// press.
		if (savedInputText != null && !savedInputText.isEmpty()) {
			editText.setText(savedInputText);
		} else {
			updateSendButtonState();
		}

		if (slideToCancelView != null) {
			slideToCancelView.setVisibility(View.GONE);
		}

		if (countdownView != null) {
			countdownView.setVisibility(View.GONE);
		}

		// The timer is cancelled and dropped so that startRecordTimer creates a fresh one for the
		// next recording instead of finding a stale instance.
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
			countdownView.setText("");
		}
	}

	/**
	 * Waits 100 ms before asking the activity to refresh, so the refresh runs after the window has
	 * resized; it does nothing if the view was never created.
	 */
	private void scheduleScrollToBottom() {
		if (rootView != null) {
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					activityListener.get().refresh();
				}
			}, 100);
		}
	}

	/**
	 * Delays the recorder button animation by 500 ms so it starts after the current layout change
	 * is visible.
	 */
	final void scheduleRecordButtonAnimation() {
		recordButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				recordButton.startAnimation(
						AnimationUtils.loadAnimation(getActivity(), R.anim.conversation_voice_recorder_anim));
			}
		}, 500);
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		switch (v.getId()) {
		// A long press starts recording only when none is running: the current text is saved and
		// the field emptied so the slide-to-cancel hint can sit in the input row between the
		// animation button and the recorder button.
		case R.id.conversation_voice_recorder:
			if (slideToCancelView != null && !recording) {
				savedInputText = getInputText();
				editText.setHint("");
				editText.setText("");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.LEFT_OF, R.id.conversation_voice_recorder);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.conversation_anime_Image_Button_parent);
				slideToCancelView.setLayoutParams(params);
				slideToCancelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				slideToCancelView.setVisibility(View.VISIBLE);
				countdownView.setVisibility(View.VISIBLE);
				setCursorVisible(false);
				recording = true;

				// If the activity's recorder is not yet on screen a new recording is started with
				// the chosen voice; otherwise the running one is paused.
				if (!((ConversationActivity) getActivity()).isRecorderVisible()) {
					startVoiceRecording();
				} else {
					((ConversationActivity) getActivity()).pauseRecorder();
				}
			}
			// Returning true consumes the long press for the recorder button so no click is fired
			// after it; other views return false.
			result = true;
			break;
		}
		return result;
	}

	/**
	 * The activity starts the recorder asynchronously with the currently selected voicePath and
	 * voiceId, which may be null if no animation was chosen.
	 */
	private void startVoiceRecording() {
		ConversationActivity l = (ConversationActivity) getActivity();
		l.postStartRecorder(voicePath, voiceId);
	}

	/**
	 * Resets the state of the flags like audio recording.
	 */
	final void resetActivityState() {
		ConversationActivity l = (ConversationActivity) getActivity();
		l.dismissRecorder(false);
	}

	/**
	 * Returns the index of the previous word boundary from the specified
	 * position.
	 */
	private int findWordBoundary(String text, int position) {
		// Returns 0 for empty text or when the text is no longer than position, which callers
		// treat as needing no split. Example: "hello world foo" (length 15) with position 8 has
		// word boundaries 0, 5, 6, 11, 12, 15, so preceding(8) returns 6 and the split is "hello "
		// and "world foo".
		int result = 0;
		if (!(text.equals(""))) {
			BreakIterator iter = java.text.BreakIterator.getWordInstance();
			iter.setText(text);
			if (text.length() > position) {
				result = iter.preceding(position);
			}
		}
		return result;
	}

	/**
	 * Sends the message in the edit area to the conversation activity.
	 */
	private void sendMessage(Editable messageTextSpanable) {

		// The text is trimmed in place, so when editText's own Editable is passed in the visible
		// field is trimmed as well.
		String trimcurStr = messageTextSpanable.toString().trim();
		messageTextSpanable.clear();
		messageTextSpanable.append(trimcurStr);
		if (debugEnabled) {
			Log.e("Conversation Fragment", "Length " + messageTextSpanable.length() + messageTextSpanable);
		}

		// A blocked contact or a group the user has left gets a status prompt from the activity
		// instead of a send; in both cases the text stays in the field.
		if (ContactTypes.TYPE_BLOCKED == activityListener.get().getStatus()) {
			activityListener.get().setSelected(R.string.contacts_un_block, true);
		} else if (ContactTypes.TYPE_BLOCKED_GROUP == activityListener.get().getStatus()) {
			activityListener.get().setSelected(R.string.not_member_group, false);
		} else if (voiceId != null || !ContactUtil.isEmpty(messageTextSpanable.toString())) {

			OutgoingMessageParams curMsg = MessagePoolProvider.getInstance().obtainDetails();

			// pendingVoicePath comes from the activity recorder in onSendClicked; when present it
			// is attached as the message's animation file and labelled as a voice message.
			if (pendingVoicePath != null) {
				curMsg.setAttachmentLabel("Voice");
				curMsg.setAnimationFileName(pendingVoicePath);
			} else {
				curMsg.setAttachmentLabel("No Attachement");
			}

			if (!(ContactUtil.isEmpty(messageTextSpanable.toString()))) {
				curMsg.setMessageText(messageTextSpanable);
			}
			curMsg.setAnimationName(voiceId);
			if (debugEnabled)
				Log.v("ConversationEditAreaFragment", "curMsg spanable text = " + curMsg.messageText);

			// After handing the message to the activity, the voice selection, the field, the
			// pending recording path and the recording views are all reset and the activity
			// recorder is dismissed, ready for the next message.
			resetSendState();
			activityListener.get().setAttachment(curMsg, null, false);
			editText.setText("");
			pendingVoicePath = null;
			hideRecordingViews();
			resetActivityState();
		}
	}

	/**
	 * Adds the keyboard listener for the conversation activity.
	 */
	private void addKeyboardListener(final View view) {
		if (debugEnabled)
			Log.d("ConversationEditAreaFragment", "checkKeyboardHeight");
		// Each call registers one more global layout listener on the view, and each of them
		// measures the keypad on every layout pass.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();

				view.getWindowVisibleDisplayFrame(r);

				// Example: a 1920 px root view with a visible frame ending at 1200 gives a keypad
				// height of 720; with no keypad r.bottom equals the root height and the result is
				// 0.
				int screenHeight = view.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;

				keyboardHeight = keypadHeight;

				if (keypadHeight > 0) {
					keyboardOpen = true;
					// When the keypad height differs from the saved one, the panel dialog, sized
					// to the old height, is dismissed and dropped so showPanel builds a new one at
					// the new height.
					boolean heightChanged = updateKeyboardHeight(keypadHeight);
					if (heightChanged) {
						if (stickerDialog != null) {
							stickerDialog.dismiss();
						}
						stickerDialog = null;
					}
				}
			}
		});
	}

	/**
	 * Static entry points let code outside this class reach restoreEditArea and sendLongText,
	 * which are private.
	 */
	public static void restoreEditAreaOf(ConversationEditAreaFragment self) {
		self.restoreEditArea();
	}

	/**
	 * withConfirm chooses between an OK and Cancel confirmation and a message with only Cancel;
	 * both buttons report to a DialogClickListener created for this fragment.
	 */
	private void showConfirmDialog(boolean withConfirm, int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		DialogClickListener dialogListener = new DialogClickListener(this);
		String message = String.format(getActivity().getString(messageId));
		if (withConfirm) {
			builder.setMessage(message).setPositiveButton(R.string.ok, dialogListener)
					.setNegativeButton(R.string.cancel, dialogListener).show();
		} else {
			builder.setMessage(message).setNegativeButton(R.string.cancel, dialogListener).show();
		}
	}

	/**
	 * ev.getX() is relative to the recorder button, so with slideOffset 0 a negative delta means
	 * the finger has moved left of the button. Example: x = -40 shifts the hint 40 px left but
	 * returns false; x = -130 shifts it and returns true, cancelling the recording.
	 */
	private boolean updateSlideOffset(MotionEvent ev, float slideOffset) {
		float delta = ev.getX() - slideOffset;
		if (delta < 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideToCancelView.getLayoutParams();
			params.leftMargin = (int) delta;
			params.rightMargin = -250;
			params.bottomMargin = -250;
			slideToCancelView.setLayoutParams(params);
		}

		return (Math.abs(delta) > 100 && delta < 0) ? true : false;
	}

	// View.OnTouchListener Methods Start -->

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The event is passed to the view's own handler first so its long-press detection, which
		// starts recording, still works while this listener sees every event.
		v.onTouchEvent(ev);
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();

		switch (v.getId()) {
		case R.id.conversation_voice_recorder:
			if (toolTipView != null) {
				toolTipView.dismiss();
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				ev.getX();
				break;
			// Lifting the finger after a long press finishes the recording and restores the input
			// row; a short tap shows a hint toast instead, centred when the keyboard is open so it
			// is not hidden behind it.
			case MotionEvent.ACTION_UP:
				if (recording) {
					restoreEditArea();
					recording = false;
				} else {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(getActivity(), R.string.record_dialog_header, Toast.LENGTH_SHORT);
					if (keyboardOpen) {
						toast.setGravity(Gravity.CENTER, 0, 0);
					}
					toast.show();
				}
				break;
			// Sliding more than 100 px to the left cancels: the hint and countdown are hidden, the
			// activity recorder is dismissed and the timer stopped; a smaller move returns false.
			case MotionEvent.ACTION_MOVE:
				if (updateSlideOffset(ev, 0)) {
					if (countdownView != null) {
						countdownView.setVisibility(View.GONE);
					}

					if (slideToCancelView != null) {
						slideToCancelView.setVisibility(View.GONE);
					}

					resetActivityState();
					if (recordTimer != null) {
						recordTimer.cancel();
						recordTimer = null;
						countdownView.setText("");
					}
				} else {
					return false;
				}
				break;
			default:
				return false;
			}
			return true;

		default:
			return false;
		}
	}

	/**
	 * Only one countdown runs at a time: a second call while recordTimer is set is ignored, and it
	 * is reset to null wherever a recording ends or is cancelled.
	 */
	public void startRecordTimer() {
		int defaultDuration = getResources().getInteger(R.integer.audio_record_time);
		int timeDelay = 100;

		if (recordTimer == null) {
			recordTimer = new EditAreaCountdownTimer(this, defaultDuration, timeDelay);
			recordTimer.start();
		}
	}

	// <-- View.OnTouchListener Methods End

	private void setDecorPadding(int bottom) {
		// Padding the bottom of the decor view by the saved keypad height keeps the window content
		// above the area taken by the panel dialog when the window is not resized for the
		// keyboard.
		final View root = getActivity().getWindow().getDecorView();
		root.setPadding(0, 0, 0, bottom);
	}

	/**
	 * Persists the measured height only when it differs from the saved one and reports whether it
	 * changed. Example: saved 600, measured 720, so 720 is stored and true is returned.
	 */
	private boolean updateKeyboardHeight(int newHeight) {
		boolean changed = false;
		int lastHeight = QugoApplication.getKeypadHeight(getActivity());
		if (lastHeight != newHeight) {
			QugoApplication.saveKeypadHeight(getActivity(), newHeight);
			changed = true;
		}
		return changed;
	}

	public static void sendLongTextOf(ConversationEditAreaFragment self) {
		self.sendLongText();
	}

	private void postPanelShow() {
		if (rootView != null) {
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 30 ms after the panel dialog is shown so the soft keyboard stays hidden
					// while the panel occupies its place.
					getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			}, 30);
		}
	}

	/**
	 * Updates the send messages button based on the status of the contact
	 * for which the conversation is being edited.
	 */
	final void updateSendButtonState() {
		// The send button is looked up on each call, so this requires onCreateView to have set
		// rootView.
		sendButton = (ImageButton) rootView.findViewById(R.id.conversation_send_image_button);
		// The recorder button becomes visible only when both voicePath and voiceId are non-empty,
		// that is after an animation was chosen.
		if (voicePath != null && !voicePath.isEmpty() && voiceId != null && !voiceId.isEmpty() && recordButton != null) {
			recordButton.setVisibility(View.VISIBLE);
		}
		int status = activityListener.get().getStatus();
		// Server contacts keep the bar visible but disabled with an admin hint, channels hide it
		// entirely, and every other status enables input and attaches a new send listener.
		if (status == ContactTypes.TYPE_SERVER) {
			this.rootView.setVisibility(View.VISIBLE);
			editText.setEnabled(false);
			editText.setHint(R.string.conversation_admin_message);
			sendButton.setEnabled(false);
			animeButtonParent.setEnabled(false);
		} else if (status == ContactTypes.TYPE_CHANNEL) {
			this.rootView.setVisibility(View.GONE);
			editText.setEnabled(false);
			editText.setHint(R.string.conversation_channel_message);
			sendButton.setEnabled(false);
			animeButtonParent.setEnabled(false);

		} else {
			this.rootView.setVisibility(View.VISIBLE);
			ConversationSendClickListener sendAreaListener = new ConversationSendClickListener(this);
			editText.setEnabled(true);
			editText.setHint(R.string.conversation_type_message);
			animeButtonParent.setEnabled(true);
			sendButton.setEnabled(true);
			sendButton.setOnClickListener(sendAreaListener);
		}
	}

	private void setupEditTextListeners() {
		if (editText == null) {
			editText = (EditTextWithBackButtonLight) rootView.findViewById(R.id.conversation_content_edit_text);
		}
		// Default handler for the enter key press.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action only hides the keyboard; it never sends, so sending goes through
				// the send button alone.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager mgr = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// Disables the text selection action menu.
		editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});

		editText.setOnBackButtonListener(new OnBackButtonPressedListener() {
			@Override
			public void onBackButtonPressed(EditText editText) {
				// Back pressed while recording restores the input row, pauses the recorder and
				// clears the recording flag, the same end state as lifting the finger.
				if (recording) {
					restoreEditArea();
					ConversationActivity l = (ConversationActivity) getActivity();
					l.pauseRecorder();
					recording = false;
				}
			}
		});

		if (editText != null) {
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Non-empty text is drawn in bold black; when the field becomes empty the
					// light hint font is restored through applyTypeface.
					if (s.length() > 0) {
						Typeface typeface = FontCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
						editText.setTypeface(typeface);
						editText.setTextColor(getActivity().getResources().getColor(R.color.black));
					} else {
						applyTypeface();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			editText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// On touch down the keyboard listener is attached and an open panel dialog is
					// cancelled, with the decor padding kept at the keypad height so the content
					// does not jump while the keyboard replaces the panel.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						addKeyboardListener(getListParent());
						if (stickerDialog != null) {
							stickerDialog.cancel();
							setDecorPadding(QugoApplication.getKeypadHeight(getActivity()));
						}
						activityListener.get().refresh();
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The window resizes for the keyboard only when no panel dialog exists and
						// nothing is shown. A down event that cancelled the dialog leaves
						// stickerDialog set, so the matching up event takes the second branch and
						// keeps the padding instead.
						if (stickerDialog == null && panelMode == modeHidden) {
							getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							panelMode = modeKeyboard;
							setPanelOpen(true);
						} else {
							getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
							if (getActivity().getWindow().getDecorView().getBottom() != QugoApplication
									.getKeypadHeight(getActivity())) {
								setDecorPadding(QugoApplication.getKeypadHeight(getActivity()));
							}
							setPanelOpen(true);
						}
					}

					// Returning false lets the EditText still handle the touch itself, so focus
					// and the cursor keep working.
					return false;
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing closes the panel and the recording hint and countdown, and resets panelMode so
		// the next touch starts from the hidden state.
		if (stickerDialog != null) {
			stickerDialog.dismiss();
		}
		panelMode = modeHidden;

		if (slideToCancelView != null) {
			slideToCancelView.setVisibility(View.GONE);
		}

		if (countdownView != null) {
			countdownView.setVisibility(View.GONE);
		}
	}

	private int getMaxTextLength() {
		return getActivity().getResources().getInteger(R.integer.Conversation_maximum_text_allowed);
	}

	/**
	 * Sends a text longer than the allowed maximum as two messages, split at
	 * a word boundary.
	 */
	private void sendLongText() {
		// The text is split once at the word boundary before the maximum length and sent as two
		// messages, each trimmed by sendMessage. With a maximum of 8, "hello world foo" becomes
		// "hello" and "world foo"; the second part is sent as is even if still too long.
		String text = this.editText.getText().toString();
		int boundary = findWordBoundary(text, getMaxTextLength());
		String firstPart = text.substring(0, boundary);
		Editable messageTextSpanable = new SpannableStringBuilder(firstPart);
		sendMessage(messageTextSpanable);
		messageTextSpanable.clear();
		messageTextSpanable.append(text.substring(boundary, text.length()));
		sendMessage(messageTextSpanable);
		if (toast != null) {
			toast.cancel();
		}
		String message = getResources().getString(R.string.msg_toolarge);
		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Uses the light font for the edit text unless a recording is running.
	 */
	final void applyTypeface() {
		// While recording, the font is left as it is.
		if (!recording) {
			Typeface typeface = FontCache.getTypeface(getActivity(), "fonts/Lato-Light.ttf");
			editText.setTypeface(typeface);
		}
	}

	private void initPanelAdapter() {
		// The loader and adapter are created once. openStore drops the adapter so the next call
		// builds it again. A AvatarCustomizeException shows the storage error and finishes the activity.
		if (imageLoader == null) {
			// imageLoader is assigned before the frame update, so a failed or skipped update is
			// not retried on later calls.
			imageLoader = AvatarCustomizers.getService(getActivity().getApplicationContext());
			String uri = getActiveUserId();
			int category = activityListener.get().getQugoUser().getCustomized_avatar_category();

			if (uri != null) {
				try {
					imageLoader.updateAnimationFrame(category, uri, R.drawable.keypad_deafult_rect_drawable,
							R.drawable.keypad_deafult_rect_drawable);
				} catch (AvatarCustomizeException e) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(getActivity(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
					toast.show();
					getActivity().finish();
					if (debugEnabled)
						e.printStackTrace();
				}
			}
		}

		if (panelAdapter == null) {
			// A new adapter is seeded with the recent packs and the current pack position so the
			// panel opens on the same tab.
			panelAdapter = new KeypadTabHost((ConversationActivity) getActivity(), imageLoader, this);
			panelAdapter.prepareRecentAnimations(getAnimations());
			panelAdapter.setTabState(packPosition);
		}
	}

	public void onSendClicked() {

		Editable messageTextSpanable = null;
		// The recorded voice path is taken from the activity at send time; sendMessage attaches it
		// when it is non-null.
		pendingVoicePath = ((ConversationActivity) getActivity()).getRecorderText();
		messageTextSpanable = editText.getText();
		if (voiceId != null) {
			String curStr1 = messageTextSpanable.toString();

			curStr1 = curStr1.trim();

			// Only when a voice is selected is the length checked: findWordBoundary returns 0 when
			// the trimmed text fits, so it is sent directly. Longer text with a recording shows an
			// error, and without one asks for confirmation before splitting.
			if (findWordBoundary(curStr1, getMaxTextLength()) <= 0) {
				sendMessage(messageTextSpanable);
			} else {
				if (pendingVoicePath != null) {
					// Show send error
					showConfirmDialog(false, R.string.conversation_longtext_voice_error);
				} else {
					showConfirmDialog(true, R.string.conversation_send_confirmation);
				}
			}
		} else {
			sendMessage(messageTextSpanable);
		}
		// The font and the activity's selection are reset even when nothing was sent.
		applyTypeface();
		activityListener.get().clearSelection();
	}

	/**
	 * Helper method to reset voice animation state to default.
	 */
	public void clearVoiceState() {
		voiceId = null;
		voicePath = null;
		// The holder stored as the tag in onCreateView gives access to the animation button
		// images; the avatar returns to the default smiley and the remove icon is hidden.
		StickerViewHolder holder = (StickerViewHolder) animeButtonParent.getTag();
		if (holder != null) {
			holder.avatarView.setImageResource(R.drawable.anime_smiley);
			holder.stickerView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A weak reference keeps the fragment from holding the activity alive; the cast throws
		// ClassCastException if the activity does not implement ConversationCallbacks.
		this.activityListener = new WeakReference<ConversationCallbacks>((ConversationCallbacks) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.conversation_editarea_frament, container, false);
		slideToCancelView = (ShinnyTextView) rootView.findViewById(R.id.slide_to_cancel);
		countdownView = (TextView) rootView.findViewById(R.id.recorder_countdown_timer);
		recordButton = (ImageButton) rootView.findViewById(R.id.conversation_voice_recorder);
		editText = (EditTextWithBackButtonLight) rootView.findViewById(R.id.conversation_content_edit_text);
		animeButtonParent = (RelativeLayout) rootView.findViewById(R.id.conversation_anime_Image_Button_parent);
		// Keeping both images in a holder set as the tag lets clearVoiceState and
		// startVoicePlayback reach them without new lookups.
		StickerViewHolder holder = new StickerViewHolder();
		holder.avatarView = (ImageView) animeButtonParent.findViewById(R.id.conversation_anime_Image_Button);
		holder.stickerView = (ImageView) animeButtonParent.findViewById(R.id.conversation_anime_Image_Button_Remove);
		animeButtonParent.setTag(holder);
		setupAnimeButtonListener();
		setupEditTextListeners();
		recordButton.setOnLongClickListener(this);
		recordButton.setOnTouchListener(this);

		ConversationActivity l = (ConversationActivity) getActivity();
		l.postConfigState();

		// The bar starts hidden; updateSendButtonState makes it visible for contact types that
		// allow it.
		this.rootView.setVisibility(View.GONE);
		return rootView;
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void dismissPanel() {
		if (stickerDialog != null) {
			stickerDialog.dismiss();
		}
	}

	public void hideRecordingViews() {

		if (recordButton != null) {
			recordButton.setVisibility(View.GONE);
		}

		if (slideToCancelView != null) {
			slideToCancelView.setVisibility(View.GONE);
		}

		if (countdownView != null) {
			countdownView.setVisibility(View.GONE);
		}
	}

	void setPackPosition(int position) {
		this.packPosition = position;
		if (panelAdapter != null)
			panelAdapter.setTabState(packPosition);
	}

	public void updateCountdown(final long duration) {
		// Posting to the UI thread lets the countdown timer report from any thread; runOnUiThread
		// runs immediately when already on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (countdownView != null) {
					countdownView.setText(TimeFormatter.formatDuration(duration));
				}
			}
		});
	}

	public void setInputText(String content) {
		if (editText != null) {
			editText.setText(content);
			// The cursor is placed at the end of the new text; content must be non-null since its
			// length is read.
			editText.setSelection(content.length());
		}
	}

	@Override
	public void onAnimationPlay(String animationPath, String animationName) {
		// Picking an animation shows and animates the recorder button, stores the animation as the
		// voice for the next message and previews it on the animation button.
		recordButton.setVisibility(View.VISIBLE);
		recordButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.conversation_voice_recorder_anim));

		voicePath = animationPath;
		voiceId = animationName;
		startVoicePlayback((String) null);

		// If the panel was open it is cancelled and input restored by mode: hidden only refreshes
		// the list, keyboard mode shows the keyboard without resizing, and otherwise the decor
		// padding keeps the layout at keypad height.
		if (stickerDialog != null) {
			stickerDialog.cancel();
			editText.requestFocus();
			if (panelMode == modeHidden) {
				scheduleScrollToBottom();
			} else if (panelMode == modeKeyboard) {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				KeyboardUtils.showKeyboard(getActivity(), editText);
				setDecorPadding(QugoApplication.getKeypadHeight(getActivity()));
			} else {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				setDecorPadding(QugoApplication.getKeypadHeight(getActivity()));
			}
		}
	}

	void addRecentPacks(List<ConversationAnimationItem> addRecentList) {
		// recentPacks must already exist; setRecentPacks creates it before calling this.
		recentPacks.addAll(addRecentList);
		if (debugEnabled) {
			for (ConversationAnimationItem item : addRecentList) {
				Log.v("ConversationEditAreaFragment", "Populated List packId= " + item.getPackId() + "\t" + "anim=" + item.getAnimationId());
			}
		}
	}

	void setPanelOpen(boolean opened) {
		this.panelOpen = opened;
	}

	public String getInputText() {
		String text = null;
		if (editText != null) {
			Editable editable = editText.getText();
			if (editable != null) {
				text = editable.toString();
				// An empty field is reported as null, so callers test only for null.
				if (text != null && text.isEmpty()) {
					text = null;
				}
			}
		}

		return text;
	}

	public void startVoicePlayback(final String dummy) {
		if (recordButton != null) {
			recordButton.setVisibility(View.VISIBLE);
			recordButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.conversation_voice_recorder_anim));
		}
		((StickerViewHolder) animeButtonParent.getTag()).stickerView.setVisibility(View.VISIBLE);
		// A load failure is treated like missing storage: a toast is shown and the activity
		// finished.
		try {
			imageLoader.loadImageWithPath(voicePath, voiceId, ((StickerViewHolder) animeButtonParent.getTag()).avatarView,
					new QugoAnimationLoadedListener() {
						public void onQugoAnimationLoadComplete() {

						}
					});
		} catch (AvatarCustomizeException e) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			getActivity().finish();
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	@Override
	public void onAnimationLongPress(String animationPath, String animationName) {
		// A long press only selects the animation and asks the activity to show a preview; nothing
		// is sent.
		voicePath = animationPath;
		voiceId = animationName;

		ConversationActivity l = (ConversationActivity) getActivity();
		l.postStartPreview(voicePath, voiceId);
	}

	public void setRecentPacks(List<ConversationAnimationItem> newRecentList) {
		// The same list object is reused and refilled, so any holder of the list returned by
		// getAnimations sees the new contents.
		if (recentPacks == null) {
			this.recentPacks = new ArrayList<ConversationAnimationItem>();
		} else {
			recentPacks.clear();
		}

		if (newRecentList != null) {
			addRecentPacks(newRecentList);
		}

		initPanelAdapter();
	}

	@Override
	public void setAnimationsEnabled(boolean enabled) {
		ConversationActivity l = (ConversationActivity) getActivity();
		l.setForeground(enabled);
	}

	@Override
	public List<ConversationAnimationItem> getAnimations() {
		if (debugEnabled && recentPacks != null) {
			for (ConversationAnimationItem item : recentPacks) {
				Log.v("ConversationEditAreaFragment", "GetRecent list - Populated List packId= " + item.getPackId() + "\t" + "pack=" + item.getAnimationId());
			}
		}
		return recentPacks;
	}

	@Override
	public void openStore() {
		// Dropping the dialog along with the adapter makes the next showPanel build both again.
		if (stickerDialog != null) {
			stickerDialog.dismiss();
			stickerDialog = null;
		}

		// Drops the adapter so that it is created again when needed.
		this.panelAdapter = null;
	}

	@Override
	public int getAnimationCount() {
		return packPosition;
	}

	@Override
	public void onScrollTouch() {
	}

	public void setCursorVisible(boolean visible) {
		editText.setCursorVisible(visible);
	}

	public void setupAnimeButtonListener() {

		if (debugEnabled)
			Log.d("ConversationEditAreaFragment", "addListenerOnAnimeButton");
		if (editText == null) {
			editText = (EditTextWithBackButtonLight) rootView.findViewById(R.id.conversation_content_edit_text);
		}

		// The animation button cycles the bottom area. From keyboard mode it hides the keyboard
		// and opens the panel, ending in modePanel. From modePanel it closes the panel and returns
		// to modeKeyboard, or to modeHidden when no keypad height was measured. From hidden it
		// opens the panel; showPanel leaves panelMode at modeHidden, and the keyboard is forced
		// only if a keypad height was measured.
		animeButtonParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (debugEnabled)
					Log.d("ConversationEditAreaFragment", "panelMode: " + panelMode);

				setPanelOpen(true);

				if (panelMode == modeKeyboard) {
					editText.setKeyBoardInputCallback(true);
					hideKeyboard();
					showPanel();
					panelMode = modePanel;
					editText.requestFocus();
				} else if (panelMode == modePanel) {
					editText.setKeyBoardInputCallback(false);
					dismissPanel();
					panelMode = modeKeyboard;
					addKeyboardListener(getListParent());

					if (keyboardHeight == 0) {
						panelMode = modeHidden;
					}

					activityListener.get().refresh();
				} else {

					panelMode = modeKeyboard;
					editText.requestFocus();
					showPanel();

					if (keyboardHeight != 0) {
						addKeyboardListener(getListParent());

						((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
								InputMethodManager.SHOW_FORCED);
					}

					activityListener.get().refresh();
				}
			}
		});

	}

	public String getActiveUserId() {
		String uri = null;

		// Returns null while no activity has been attached, in which case initPanelAdapter skips
		// the frame update.
		if (activityListener == null) {
			if (debugEnabled)
				Log.e("Tag", "createDialogue : mActiveUserStatusListener - > activity Listener Not set");
		} else {
			uri = activityListener.get().getImageUri();
		}

		return uri;
	}

	void showPanel() {
		initPanelAdapter();

		// A dialog that already exists and is showing is reused; otherwise a new one is created
		// and shown.
		if (stickerDialog == null || !stickerDialog.isShowing()) {
			if (activityListener != null) {
				activityListener.get().refresh();
			}

			// The dialog is built whenever none is showing, sized to the saved keypad height and
			// filled with the tab host view taken from panelAdapter.
			stickerDialog = new KeyboardDialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar, this);
			stickerDialog.setWindowHeight(QugoApplication.getKeypadHeight(getActivity()));

			if (stickerDialog != null) {
				stickerDialog.setContentView(panelAdapter.detachTabHostView());
			}

			stickerDialog.show();
			postPanelShow();

		}

		// Whether or not a new dialog was shown, the keyboard is hidden and panelMode reset to
		// modeHidden; callers that need another mode set it after this returns.
		KeyboardUtils.hideKeyboard(getActivity());
		panelMode = modeHidden;
	}

	public void refreshSendButton() {
		updateSendButtonState();
	}

	@Override
	public boolean canDismiss() {
		return ((ConversationActivity) getActivity()).isPreviewVisible();
	}

	@Override
	public boolean isPendingDownload() {
		return ((ConversationActivity) getActivity()).isForeground();
	}

	RelativeLayout getListParent() {
		// The list container belongs to the activity layout, not this fragment's view, so it is
		// looked up on the activity once and cached.
		if (listParent == null) {
			listParent = (RelativeLayout) getActivity().findViewById(R.id.list_parent);
		}
		return listParent;
	}

}
