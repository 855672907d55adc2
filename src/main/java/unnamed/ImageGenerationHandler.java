/*
 * Receives image generation results for the contact selection fragment and hands them to it on the
 * UI thread. The fragment and activity are both held weakly, and a result is dropped if either has
 * been collected. On success the bytes are stored on the fragment and the avatar is loaded with
 * true; on failure it is loaded with false.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.group.GroupContactSelectionFragment;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.WeakReference;

   public class ImageGenerationHandler implements
            ImageGenerationResultListener {

        WeakReference<GroupContactSelectionFragment> fragmentRef;
        WeakReference<Activity> activityRef;

        public ImageGenerationHandler(
                GroupContactSelectionFragment fragment,
                Activity activity) {
            fragmentRef = new WeakReference<GroupContactSelectionFragment>(
                    fragment);
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onGenerationCompleted(Message msg) {

            Bundle data = msg.getData();
            // The bundle must carry the task id under "TaskID", or the comparison below fails on
            // null.
            String taskId = data.getString("TaskID");
            final GroupContactSelectionFragment fragment = fragmentRef.get();
            Activity activity = activityRef.get();
            if (fragment == null || activity == null) {
                return;
            }
            ImageGenerationServiceTask mTask = GroupContactSelectionFragment
                    .getImageTask(fragment);

            // The task ID is compared case-insensitively; on a mismatch the error is logged in
            // debug mode and the result is dropped.
            if (!taskId.equalsIgnoreCase(mTask.taskId)) {
                if (GroupContactSelectionFragment.isDebug()) {
                    Log.e(
                            "GroupContactSelectionGragment",
                            "Error in image generation!!!!! for task:"
                                    + mTask);
                }
                return;
            }
            // The image bytes are keyed by the string form of the first animation's id; for
            // example, id 7 gives the key "7". The task must have at least one animation.
            String imagePath = String.valueOf(mTask.animations.get(0).animationId);

            fragment.imageBytes = data
                    .getByteArray(imagePath);

            // Loading the avatar touches views, so it is posted with runOnUiThread, which runs it
            // at once if already on the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    GroupContactSelectionFragment
                            .invokeLoadAvatar(fragment, true);
                }
            });

        }

        @Override
        public void onGenerationFailed(Message msg) {
            final GroupContactSelectionFragment fragment = fragmentRef.get();
            Activity activity = activityRef.get();
            if (fragment == null || activity == null) {
                return;
            }
            // Failure still reloads the avatar, passing false so the fragment can tell it apart
            // from a success.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    GroupContactSelectionFragment.invokeLoadAvatar(fragment, false);
                }
            });
        }
    }
