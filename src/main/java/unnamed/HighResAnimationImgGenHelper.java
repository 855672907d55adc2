/*
 * Requests one animated avatar image from a bound image generation service and reports the bytes
 * to the Activity through ResultCallback. generate binds on first use, then submits a task with
 * one animation. ImageGenerationCallback stores the returned bytes in imageData and calls
 * notifyResult, which here forwards them and then unbinds.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;

import com.welvatix.qugo.R;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceRegistration;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTask;
import com.welvatix.qugo.imagegeneration.service.ImageGenerationServiceTaskAnimation;

import java.lang.ref.WeakReference;

public class HighResAnimationImgGenHelper {
    protected static final boolean debug = FeatureFlags.isToggleB();

    private ImageGenerationServiceConnectionHelper serviceHelper = null;

    private ImageGenerationCallback serviceCallback = null;
    public byte[] imageData = null;
    public ImageGenerationServiceTask task = null;
    /**
     * Held weakly so a pending request does not keep the Activity alive. generate and initService
     * need it still reachable, or get() returns null and they throw.
     */
    protected WeakReference<Activity> activityRef = null;
    protected ResultCallback callback;

    public HighResAnimationImgGenHelper() {

    }

    /**
     * The Activity must implement ResultCallback, or the cast throws ClassCastException. The
     * no-argument constructor leaves both fields null, so generate cannot be used after it.
     */
    public HighResAnimationImgGenHelper(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        this.callback = (ResultCallback) activity;
    }

    public void unbind() {
        if (null != serviceHelper)
            serviceHelper.doUnbind();
    }

    /**
     * Binds only while serviceHelper is null, so the width and height of the first call fix the
     * registration for later calls.
     */
    protected void initService(int width, int height) {
        if (null == serviceHelper) {
            if (debug) Log.d("HighResAnimationImgGenHelper", "initService..");
            serviceHelper = new ImageGenerationServiceConnectionHelper(activityRef.get());
            ImageGenerationServiceRegistration serviceRegistration = new ImageGenerationServiceRegistration(width, height);
            serviceCallback = new ImageGenerationCallback(this);
            serviceHelper.doBind(serviceRegistration, serviceCallback);
        } else {
            if (debug) Log.d("HighResAnimationImgGenHelper", "service inited & bound..");
        }
    }

    public void generate(int category, String avatar_string, String animId, int width, int height) {
        initService(width, height);
        int desiredWidth = width;
        TypedValue aspectRatio = new TypedValue();
        activityRef.get().getResources().getValue(R.dimen.avatar_sticker_aspect_ratio, aspectRatio, true);
        float ratio = aspectRatio.getFloat();
        int desiredHeight = (int) (desiredWidth * 1.000f / ratio);
        if (debug) Log.d("HighResAnimationImgGenHelper", "width:" + desiredWidth + " height:" + desiredHeight);
        if (null != avatar_string) {
            // The task id is the current time in milliseconds, and ImageGenerationCallback
            // compares it with the id in the result bundle. A null avatar_string submits nothing,
            // though initService has already bound the service.
            task = new ImageGenerationServiceTask(String.valueOf(System.currentTimeMillis()), category, avatar_string);
            task.addAnimation(new ImageGenerationServiceTaskAnimation(animId, 0.5f, false));
            serviceHelper.submitTask(task);
        } else {
            if (debug) Log.d("HighResAnimationImgGenHelper", "avatar_string :NULL");
        }
    }

    protected void notifyResult(boolean status) {
        callback.onImageGenerated(imageData, status);
        unbind();
    }
}
