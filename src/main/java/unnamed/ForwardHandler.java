/*
 * Runs forward requests on the looper it is given. Each message carries a ForwardRequest whose
 * action picks the path. Action 0 loads the first clip item, as a bitmap when the intent type
 * starts with image/ and as a video otherwise. Action 1 builds download maps for the clip items.
 * Each path hides the progress bar on the UI thread and then passes the result to
 * ForwardActivity.sendMedia with the request type. Nothing happens once the activity has been
 * collected.
 */
package unnamed;

import android.content.ClipData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.welvatix.qugo.forward.ForwardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ForwardHandler extends Handler
{

    /**
     * Refreshed from the weak reference on each message; hideProgress reads it, so it holds a
     * value only after handleMessage has set it.
     */
    ForwardActivity activity = null;

    private WeakReference<ForwardActivity> activityRef;

    public ForwardHandler(Looper looper,
            WeakReference<ForwardActivity> activityRef)
    {
        super(looper);
        this.activityRef = activityRef;

    }

    private void hideProgress()
    {

        // Posted to the UI thread because the progress bar is a view and this handler's looper is
        // whichever one the caller supplied.
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
               ForwardActivity.getProgressBar(activity).setVisibility(View.GONE);

            }

        });
    }

    @Override
    public void handleMessage(Message msg)
    {
        // msg.obj must be a ForwardRequest; any other object throws ClassCastException.
        ForwardRequest request = (ForwardRequest) msg.obj;

        if (activityRef.get() != null)
        {

            activity = activityRef.get();

            ClipData mClipData = request.intent.getClipData();

            
            // For action 0 the MIME type decides between the image and video paths.
            String mimeType = request.intent.getType();

            // 0: single item, 1: multiple images
            switch (request.action)
            {

                case 0:
                {
                    if (mimeType.startsWith("image/"))
                    {

                        if (ForwardActivity.isDebugEnabled())
                        {

                            Log.d("ForwadActivity",
                                    "Single image forward request received. Image Count "
                                            + mClipData.getItemCount());

                        }

                        HashMap<String, Object> map = ForwardActivity
                                .downloadItemBitmap(activity, mClipData, 0);

                        hideProgress();

                        // The single-item path passes the map with a null list; the multi-item
                        // path below passes a null map with the list.
                        ForwardActivity.sendMedia(activity, map, null,
                                request.type);

                    } else
                    {

                        if (ForwardActivity.isDebugEnabled())
                        {

                            Log.d("ForwadActivity",
                                    "Video forward request received");

                        }

                        HashMap<String, Object> map = ForwardActivity
                                .downloadItemVideo(activity, mClipData, 0);

                        hideProgress();

                        ForwardActivity.sendMedia(activity, map, null,
                                request.type);
                    }
                }
                    break;
                case 1:
                {

                    if (ForwardActivity.isDebugEnabled())
                    {

                        Log.d("ForwadActivity",
                                "Multiple image forward request received. Image Count "
                                        + mClipData.getItemCount());

                    }

                    final ArrayList<HashMap<String, Object>> maps = ForwardActivity
                            .buildDownloadMaps(activity, mClipData);

                    hideProgress();

                    ForwardActivity.sendMedia(activity, null, maps, request.type);

                }
                    break;

                default:
                    break;
            }

        }
    }
}
