/*
 * Lazily creates one process-wide GridImageLoader; the lock on ImageLoader.class is the same one
 * the chat and profile loaders use.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class GridImageLoader extends ImageLoader{
    private static GridImageLoader instance = null;
    public static GridImageLoader obtainInstance(){
	if(instance == null){
	    synchronized (ImageLoader.class) {
		if (instance == null) {
		    instance = new GridImageLoader();
		}
	    }
	} 
	return instance;
    }
}
