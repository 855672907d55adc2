/*
 * Turns a list of animations into generated images by binding an image generation service,
 * splitting the animations into tasks of three and submitting one task at a time. A public
 * generate method creates the service helper, then startGeneration binds it, builds the tasks and
 * dialog and submits task zero. ImageTaskCallback saves each result through FileSaveCallback,
 * bumps currentIndex and calls submitNextTask, which unbinds and sets generationFinished after the
 * last task. FileSaveCallback reports completion once that flag is set and no saves remain
 * pending.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationImageGenerator {

	private ProgressDialog progressDialog = null;

	ArrayList<ImageGenerationServiceTask> tasks = null;
	private ImageGenerationServiceConnectionHelper imageService = null;
	private ImageTaskCallback taskCallback = null;

	static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	static final String TAG = "ATGHelper";

	/**
	 * Index into tasks of the task now being generated; ImageTaskCallback reads it to match each
	 * result and advances it before the next submit.
	 */
	int currentIndex;
	private long startTime;

	WeakReference<Context> contextRef;
	/**
	 * Ids of images handed to storage but not yet confirmed; completion is reported only when this
	 * is empty after the last task.
	 */
	ArrayList<String> savedFilePaths = null;

	FileSaveCallback fileSaveCallback = null;

	/**
	 * Overwritten in startGeneration with the category of the first animation in the list.
	 */
	int avatarCategory = Integer.parseInt("0");

	/**
	 * Set by submitNextTask after the last task, so FileSaveCallback knows no more saves will be
	 * added.
	 */
	boolean generationFinished = false;

	Toast toast = null;

	private float aspectRatio = 0.83f;
	String animationPackId = null;

	Map<String, QugoAnimation> animationsById;

	QugoUser user;
	String avatarUserId = null;
	AnimationGenerationListener listener;

	public AnimationImageGenerator(Context context,
			AnimationGenerationListener listener, QugoUser user) {
		this(null, context, listener, user);
	}

	public AnimationImageGenerator(String avatarId, Context context,
			AnimationGenerationListener listener, QugoUser user) {
		contextRef = new WeakReference<Context>(context);
		this.listener = listener;
		this.user = user;
		this.avatarUserId = avatarId;

		TypedValue val = new TypedValue();
		// The true flag resolves references, and the value is read as a float, replacing the 0.83
		// default.
		getResources().getValue(R.dimen.avatar_sticker_aspect_ratio, val, true);
		aspectRatio = val.getFloat();

		animationsById = new HashMap<String, QugoAnimation>();
	}

	private void startGeneration(String animation_pack_id,
			List<QugoAnimation> avatars, int imageWidth, int imageHeight,
			boolean toastIfFailed, boolean centerCrops) {

		ImageGenerationServiceRegistration registration = new ImageGenerationServiceRegistration(
				imageWidth, imageHeight);
		taskCallback = new ImageTaskCallback(this);
		fileSaveCallback = new FileSaveCallback(this);
		imageService.doBind(registration, taskCallback);

		// The category comes from the first animation only, so an empty list throws here.
		avatarCategory = avatars.get(0).get_avatar_category();
		if (savedFilePaths == null) {
			savedFilePaths = new ArrayList<String>();
		} else {
			savedFilePaths.clear();
		}

		if (tasks == null) {
			tasks = new ArrayList<ImageGenerationServiceTask>();
		} else {
			tasks.clear();
		}

		ImageGenerationServiceTask task = null;
		int i = 0;
		
		animationsById.clear();
		// three animations are grouped into each task
		for (QugoAnimation a : avatars) {
			animationsById.put(a.get_animation_id(), a);
			// With seven animations, indexes 0, 3 and 6 open tasks "0", "1" and "2", holding
			// three, three and one animations.
			if (i % 3 == 0) {
				task = new ImageGenerationServiceTask(String.valueOf(i / 3),
						a.get_avatar_category(), animation_pack_id);
				tasks.add(task);
			}
			task.addNewAnimation(a.get_animation_id(), 0.5f, centerCrops);
			i++;
		}

		if (DEBUG)
			AppLog.debug(TAG, "number of tasks:" + tasks.size());

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(contextRef.get());
		}

		// The generateImages path shows a horizontal bar sized to the animation count; the sized
		// path only switches to a spinner style and does not call show here.
		if (!toastIfFailed) {
			if (progressDialog == null && contextRef == null) {
				return;
			}

			if (contextRef.get() == null) {
				return;
			}

			progressDialog.setTitle(R.string.generating_animation_images);
			progressDialog.setMessage(getResources().getString(
					R.string.processing));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(avatars.size());
			progressDialog.show();
		} else {
			if (progressDialog == null) {
				return;
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}

		currentIndex = 0;// reset current image.
		submitNextTask();
	}

	/**
	 * Requires the context still to be alive; a collected context makes this throw.
	 */
	final Resources getResources() {
		return contextRef.get().getResources();
	}

	/**
	 * Submits the next pending image generation task, or finishes up once
	 * all tasks have been processed.
	 */
	final void submitNextTask() {
		if (DEBUG)
			AppLog.debug(TAG, "submitImageTask called");

		// Past the last task the bar is filled, switched to a spinner and the service unbound,
		// while the dialog stays up until FileSaveCallback dismisses it.
		if (currentIndex >= tasks.size()) {
			progressDialog.setProgress(progressDialog.getMax());
			if (DEBUG)
				AppLog.info(TAG, "dismissing the dialog");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (imageService != null) {
				if (DEBUG)
					AppLog.info(TAG, "unbinding the service");
				imageService.doUnbind();
			}
			if (DEBUG)
				AppLog.info(TAG,
						"finishing the activity time taken:"
								+ (System.currentTimeMillis() - startTime));
			generationFinished = true;
		} else {
			// Progress counts animations, three per finished task; after two tasks it reads 6.
			progressDialog.setProgress(currentIndex * 3);
			if (DEBUG) {
				AppLog.info(TAG, "submitImageTask mCurrentlyGeneratingImage:"
						+ currentIndex);
			}
			ImageGenerationServiceTask task = tasks.get(currentIndex);
			if (DEBUG)
				Log.d(TAG, "submitting task:" + task);
			imageService.submitTask(task);
		}
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void generateImages(String animation_pack_id, int category,
			List<QugoAnimation> avatars) {

		if (DEBUG)
			AppLog.debug(TAG, "generateImages : " + animation_pack_id);

		animationPackId = animation_pack_id;
		imageService = new ImageGenerationServiceConnectionHelper(
				contextRef.get());

		Resources resources = getResources();
		int width = resources
				.getDimensionPixelSize(R.dimen.keypad_animation_icon_width);
		// Height keeps the sticker aspect ratio, for example a 100 px width over 0.83 gives
		// 120.48, truncated to 120.
		int height = (int) (width * 1f / aspectRatio);
		if (DEBUG)
			AppLog.debug(TAG, "width:" + width + " height:" + height);

		startGeneration(animation_pack_id, avatars, width, height, false, true);
	}
	
	/**
	 * The caller gives the size; this path uses the spinner dialog and no center cropping.
	 */
	public void generateImagesWithSize(String animation_pack_id,
			int category, List<QugoAnimation> avatars, int width, int height) {

		animationPackId = animation_pack_id;
		imageService = new ImageGenerationServiceConnectionHelper(
				contextRef.get());
		startGeneration(animation_pack_id, avatars, width, height, true, false);
	}
}
