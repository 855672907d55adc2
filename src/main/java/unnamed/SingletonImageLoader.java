/*
 * Lazily creates one process-wide ImageLoader subclass instance through double-checked locking on
 * ImageLoader.class and returns that instance to every caller.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class SingletonImageLoader extends ImageLoader{

	private static SingletonImageLoader instance = null;
	public static SingletonImageLoader getInstance(){
		 if(instance == null){
			 synchronized(ImageLoader.class){
				 if(instance == null){
					 instance = new SingletonImageLoader();
				 }
			 }
		 }
		 return instance ;
	}
	  
}
