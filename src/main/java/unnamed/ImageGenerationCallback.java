/*
 * Passes results from the generation service back to a helper it holds only weakly, so results for
 * a discarded helper are dropped. A completed result is looked up in the bundle under the string
 * form of the current task's first animation id.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;

import java.lang.ref.WeakReference;

/**
 * Receives image generation results and passes them on to the helper.
 */
class ImageGenerationCallback implements ImageGenerationResultListener {

    WeakReference<HighResAnimationImgGenHelper> helperRef;

    ImageGenerationCallback(HighResAnimationImgGenHelper helper) {
        helperRef = new WeakReference<HighResAnimationImgGenHelper>(helper);
    }

    @Override
    public void onGenerationCompleted(Message message) {
        Bundle bundle = message.getData();
        String taskId = bundle.getString("TaskID");
        HighResAnimationImgGenHelper helper = helperRef.get();
        if (helper == null) return;
        ImageGenerationServiceTask task = helper.task;
        // A task id mismatch is only logged: the bytes are still read for the helper's current
        // task and reported as success, and a missing key leaves imageData null.
        if (!taskId.equalsIgnoreCase(task.taskId)) {
            if (HighResAnimationImgGenHelper.debug)
                Log.e("HighResAnimationImgGenHelper", "Error in image generation!!!!! for task:" + task);
        }
        String animId = String.valueOf(task.animations.get(0).animationId);
        helper.imageData = bundle.getByteArray(animId);
        helper.notifyResult(true);
    }

    @Override
    public void onGenerationFailed(Message msg) {
        HighResAnimationImgGenHelper helper = helperRef.get();
        if (helper == null) return;
        helper.notifyResult(false);
    }

}
