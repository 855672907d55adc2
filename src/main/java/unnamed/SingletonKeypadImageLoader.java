/*
 * Holds a separate, lazily created ImageLoader for keypad images, so its configuration can differ
 * from that of SingletonImageLoader. Creation uses double-checked locking on ImageLoader.class.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

class SingletonKeypadImageLoader extends ImageLoader{

	private static SingletonKeypadImageLoader instance = null;
	public static SingletonKeypadImageLoader getInstance(){
		 if(instance == null){
			 synchronized(ImageLoader.class){
				 if(instance == null){
					 instance = new SingletonKeypadImageLoader();
				 }
			 }
		 }
		 return instance ;
	}
	  
}
