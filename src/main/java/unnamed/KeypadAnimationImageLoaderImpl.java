/*
 * Keeps the keypad loader's configuration and display options but runs them on the ChatImageLoader
 * instance and reports type code 11.
 */
package unnamed;

import android.content.Context;

import com.welvatix.qugo.R;

class KeypadAnimationImageLoaderImpl extends KeypadImageLoaderImpl {

	final ImageLoaderManager owner2 ;
	 
	KeypadAnimationImageLoaderImpl(ImageLoaderManager manager , Context context,String path,String prefix) {
		super(manager,context,path,prefix);
		owner2 = manager ;
		iconWidth = context.getResources().getDimensionPixelSize(R.dimen.keypad_animation_icon_width);
		
	}

	@Override
	public void initImageLoader() {
	   	imageLoader = ChatImageLoader.obtainInstance();
	}
 
	@Override
	public int getLoaderType() {
		return 11 ;
	}
}
