package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads sticker images into ImageViews.
 */
public abstract class StickerImageLoader {

    /**
     * Shared appliers used by every loader instance.
     */
    public static final DefaultImageApplier loadingApplier = new PrimaryLoadingImageProvider();
    public static final DefaultImageApplier placeholderApplier = new PlaceholderColorProvider();
    public static final SecondaryLoadingImageProvider secondaryLoadingApplier = new SecondaryLoadingImageProvider();
    /**
     * Decoded lazily on first use and shared across all views.
     */
    static Bitmap primaryLoadingBitmap = null;
    static Bitmap secondaryLoadingBitmap = null;

    /**
     * Read once at class initialisation.
     */
    static final boolean debug = FeatureFlags.isToggleQ();


    /**
     * Each call returns a new instance.
     */
    public static synchronized StickerImageLoader create(Context context, int drawablePaddingTop,
                                                         int drawablePaddingBottom) {
        return new AvatarImageGenerator(context, drawablePaddingTop, drawablePaddingBottom);
    }

    public final void loadImageWithDefaults(ImageView imageView, String name, String url,
                                            int imageSize, float bandwidth, int gameState,
                                            boolean usePlaceholder, boolean isGameChallenge) {
        // A null URL returns without touching the view, so it keeps whatever it showed.
        if(url == null) return;
        // Loads with the shared appliers and no ready listener.
        loadImage(imageView, name, url, imageSize, bandwidth, gameState,
                loadingApplier, secondaryLoadingApplier, usePlaceholder, null, isGameChallenge);
    }

    /**
     * Loads an image into the given ImageView.
     *
     * @param imageView            ImageView where the loaded image shall be set.
     * @param url                  URL of the image
     * @param loadingApplier       The placeholder applier used while loading
     * @param secondaryLoadingApplier The fallback placeholder applier
     * @param stickerReadyListener A listener to know when the image has been loaded.
     */
    public abstract void loadImage(ImageView imageView, String name, String url, int imageSize,
                                   float bandwidthPercentage, int gameImageState,
                                   DefaultImageApplier loadingApplier,
                                   FallbackImageApplier secondaryLoadingApplier,
                                   boolean usePlaceholder,
                                   LoadListener stickerReadyListener, boolean isSticker);

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

}
