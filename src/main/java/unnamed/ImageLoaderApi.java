/*
 * Declares what a picture loader offers: setup through initConfig, loading or preloading by path
 * into an ImageView, cache removal and release, and scroll-driven pause and resume. The grid and
 * profile loaders declare several of these methods with the same signatures.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

interface ImageLoaderApi {
    public void initConfig();

    public void loadImage(String path, ImageView imageview, ImageLoadingListener listener);

    public void removeFromCache(String uri);

    public void release();

    public String getLoaderName();

    public boolean isReady();

    public void setLoadingImageRes(int loadingImageRes);

    public void setFileName(String fileName);

    public int getLoaderType();

    public void displayImageAt(String path, long fileSize,
		int currentPosition, ImageView iv, ImageLoadingListener anotherImageLoadingListener);
    
    public void preloadImage(String path, ImageLoadingListener listener);

    public void cancelDisplay(ImageView loadingImageImageView);

    /**
     * Receives the visible window of a list. GridPictureLoader also installs a scroll listener
     * when the view is non-null.
     */
    public void attachScrollListener(int mFirstVisibleItem,
                    int mVisibleItemCount, AbsListView mGridView);

    public void onScrolled(int mFirstVisibleItem, int mVisibleItemCount);

    public void setThreadPriority(int priority);

    public void pause();
    
    public void resume();
}
