/*
 * Passes scroll-state changes to the library's pause-on-scroll handling only while the given
 * loader is configured.
 */
package unnamed;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

class ScrollPauseListener extends PauseOnScrollListener{
    ImageLoader imageLoader = null;
    public ScrollPauseListener(ImageLoader loader, boolean pauseOnScroll,boolean pauseOnFling){
        super(loader, pauseOnScroll, pauseOnFling);
        imageLoader = loader;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll events that arrive before init, or after initConfig destroys the loader, are
        // dropped instead of reaching pause or resume.
        if(imageLoader!=null && imageLoader.isInited()){
            super.onScrollStateChanged(view,  scrollState);
        }
    }
}
