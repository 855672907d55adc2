/*
 * Delivers a loaded video list on the given looper. The message's obj is taken as the list and
 * handed to the activity's adapter. The activity then refreshes its empty view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvatix.qugo.gallery.GalleryVideoDisplayActivity;

import java.util.List;

public class VideoListHandler extends Handler {
    final GalleryVideoDisplayActivity activity;

    public VideoListHandler(GalleryVideoDisplayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj holds the list that LoadVideosTask placed there.
        List<GalleryImage> images = (List<GalleryImage>) msg.obj;


        GalleryVideoDisplayActivity.getAdapter(activity).setVideos(images);

        // Runs after setVideos, so the empty state reflects the new item count.
        GalleryVideoDisplayActivity.refreshEmptyView(activity);
    }

}
