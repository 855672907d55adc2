/*
 * Receives the image list posted by `ImageDisplayLoader` on the handler's looper. It puts the list
 * into the activity's adapter, then asks the activity to refresh its empty view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvatix.qugo.gallery.GalleryImageDisplayActivity;

import java.util.List;

public class ImageDisplayHandler extends Handler {

    final GalleryImageDisplayActivity activity;

    public ImageDisplayHandler(GalleryImageDisplayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // An unchecked cast; the loader always posts a non-null list, which is empty when nothing
        // was found.
        List<GalleryImage> images =  (List<GalleryImage>) msg.obj;
        GalleryAdapter adapter = GalleryImageDisplayActivity.getAdapter(activity);
        adapter.setImages(images);
        GalleryImageDisplayActivity.updateEmptyViewFor(activity);
    }
}
