/*
 * Lazily creates one process-wide ChatImageLoader, checking for null both before and inside a lock
 * held on ImageLoader.class.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class ChatImageLoader extends ImageLoader{
    private static ChatImageLoader instance = null;
    public static ChatImageLoader obtainInstance(){
	if(instance == null){
	    synchronized (ImageLoader.class) {
		if (instance == null) {
		    instance = new ChatImageLoader();
		}
	    }
	} 
	return instance;
    }
}
