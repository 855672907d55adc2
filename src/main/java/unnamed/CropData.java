package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Holds the settings of an image crop.
 */
public interface CropData {

    /**
     * Set the image path after the crop
     *
     * @param imagePath the image path
     */
    void setImagePath(String imagePath);

    /**
     * Set the Uri for the image to crop
     *
     * @param imageUri the uri of the image to crop
     */
    void setImageUri(Uri imageUri);

    /**
     * Set the task ID of this crop data
     *
     * @param task
     */
    void setTaskId(String task);

    /**
     * Get the task name associated with this crop data
     */
    String getName();

    /**
     * Message describing state of this item
     */
    String getStatusMessage();

    /**
     * Set the cropped bitmap result
     *
     * @param bitmap
     */
    void setBitmap(Bitmap bitmap);

    /**
     * Get the cropped bitmap result
     */
    Bitmap getBitmap();

    /**
     * Set the source bounds rect, this is the area of the image that the
     * user has selected to crop.
     *
     * @param rect
     */
    void setCropRect(Rect rect);

    /**
     * Set the Rect describing the visible area of the attached image view.
     *
     * @param rect
     */
    void setPreviewRect(Rect rect);


    /**
     * Sets the requested width and height of the crop result, given as w then h.
     */
    void setOutputSize(int w, int h);
}
