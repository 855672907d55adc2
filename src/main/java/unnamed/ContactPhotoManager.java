package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.db.dao.QugoUser;

/**
 * Base class of the photo managers, with factories for each kind.
 */
public abstract class ContactPhotoManager {
    /**
     * Both flags are read once at class initialisation.
     */
    static final boolean verboseLogging = FeatureFlags.isToggleQ();
    static final boolean loggingEnabled = FeatureFlags.isToggleQ();
    /** A default placeholder image. */
    static Bitmap defaultBitmap = null;

    /** Default contact image. */
    static Bitmap defaultContactBitmap = null;

    /** Default group contact image. */
    static Bitmap defaultGroupBitmap = null;

    /** Default video thumbnail image. */
    static Bitmap defaultVideoBitmap = null;

    /** Default animation pack image. */
    static Bitmap defaultPackBitmap = null;

    /** For applying the default contact photo on ImageViews. */
    public static final DefaultImageProvider contactDefaultApplier = new ContactDefaultImageProvider();

    /** For applying default group contact photo on the ImageViews. */
    public static final DefaultImageProvider groupDefaultApplier = new GroupContactDefaultImageProvider();

    /** For applying the default video thumbnail photo on ImageViews. */
    public static final DefaultImageProvider videoDefaultApplier = new VideoThumbnailDefaultImageProvider ();

    /** For applying the default animation pack photo on ImageViews. */
    public static final DefaultImageProvider packDefaultApplier = new PackDefaultImageProvider ();

    /**
     * Loads a video thumbnail, with the default video thumbnail as placeholder.
     */
    public final void loadVideoThumbnail(ImageView view, String url) {
        // Requests the large image, with the video placeholder.
        loadPhotoByKey(view, url, true, true, videoDefaultApplier);
    }

    public final void loadPhotoByUri(ImageView view, String uri) {
        // Uses the pack placeholder rather than the video one.
        loadPhotoByKey(view, uri, true, true, packDefaultApplier);
    }
    /**
     * @param imageView ImageView to load an image into.
     * @param photoId the contact id of the image buffer
     * @param isGroup whether we are loading a group image
     * @param requestLarge larger image or smaller image
     */
    public final void loadPhoto(ImageView imageView, int photoId, boolean isGroup, boolean requestLarge) {
        if(verboseLogging){
            android.util.Log.v("ContactPhotoManager", " loadPhoto isGroup =  "+isGroup);
        }
        // The group placeholder for groups, the contact placeholder otherwise.
        if(isGroup){
            loadPhotoWithApplier(imageView, photoId, isGroup, requestLarge, groupDefaultApplier);
        }
        else {
            loadPhotoWithApplier(imageView, photoId, isGroup, requestLarge, contactDefaultApplier);
        }
    }

    /**
     * @param imageView ImageView to load an image into .
     * @param photoId the contact id of the image buffer
     * @param isGroup whether we are loading a group image
     * @param requestLarge larger image or smaller image
     */
    public abstract void loadPhotoWithApplier(ImageView imageView, int photoId, boolean isGroup, boolean requestLarge,
                                       DefaultImageProvider defaultProvider);

    /**
     * @param imageView ImageView to load an image into.
     * @param photoId the contact id of the image buffer
     */
    public final void loadPhotoById(ImageView imageView, long photoId) {
        // The id becomes its decimal string key, e.g. 42 gives "42"; shows the video placeholder.
        loadPhotoByKey(imageView, ""+photoId, true, true, videoDefaultApplier);
    }

    /**
     * Does nothing by default; subclasses override.
     */
    public void loadPhotoWithNameAndApplier(ImageView imageView, TextView textView, String num, boolean isGroup, boolean showAnimation, DefaultImageProvider defaultImageProvider) {}
    
    /**
     * @param imageView
     * @param textView for group chats
     * @param phoneNumber phone number of the user
     * @param isGroup isgroup
     * @param showAnimation showanimation
     */
    public final void loadPhotoWithName(ImageView imageView, TextView textView, String phoneNumber, boolean isGroup, boolean showAnimation) {
        if(isGroup) {
            loadPhotoWithNameAndApplier(imageView, textView, phoneNumber, isGroup, showAnimation, groupDefaultApplier);
        } else {
            loadPhotoWithNameAndApplier(imageView, textView, phoneNumber, isGroup, showAnimation, contactDefaultApplier);
        }
    }

    /**
     * @param imageView ImageView to load an image into.
     * @param uri key of the image.
     * @param place the default image applier
     */
    public abstract void loadPhotoByKey(ImageView imageView, String uri, boolean requestLarge, boolean isVideoGallery, DefaultImageProvider place);

    /**
     * Each factory returns a new instance on every call.
     */
    public static synchronized ContactPhotoManager create(Context context) {
        return new VideoThumbnailManagerImpl (context);
    }

    public static synchronized ContactPhotoManager createWithCursor(Context context, CursorAdapter cursorAdapter) {
        return new ContactPhotoManagerImpl(context, cursorAdapter);
    }

    /**
     * user must be non-null; the constructor reads its avatar category.
     */
    public static synchronized ContactPhotoManager createForUser(Context context, CursorAdapter cursorAdapter, QugoUser user, String apiURl) {
        return new ThumbnailImageManager(context, cursorAdapter, user, apiURl);
    }

    public static synchronized ContactPhotoManager createSimple(Context context) {
        return new VideoThumbnailUrlManagerImpl (context);
    }

    public static synchronized ContactPhotoManager createSimpleWithCursor(Context context, CursorAdapter cursorAdapter) {
        return new PubTopicContactPhotoManagerImpl(context, cursorAdapter);
    }
    public abstract void pause();
    public abstract void resume();
    public abstract void clearCache();
}
