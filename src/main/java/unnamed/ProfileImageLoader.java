/*
 * Holds the single lazily built ProfileImageLoader, so every ProfilePictureLoader configures and
 * displays through one shared instance.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class ProfileImageLoader extends ImageLoader{
    private static ProfileImageLoader instance = null;
    public static ProfileImageLoader obtainInstance(){
	if(instance == null){
	    synchronized (ImageLoader.class) {
		if (instance == null) {
		    instance = new ProfileImageLoader();
		}
	    }
	} 
	return instance;
    }
}
