/*
 * Supplies the grid of animation thumbnails for one keypad category. The animation list comes from
 * the ConversationAnimationListHelper by the category's pack name and is fetched again on each
 * getCount, so the grid follows changes in the store. getView binds each cell's ImageView to a
 * load through the store's avatar loader, with one AnimationImageLoadListener per adapter
 * reporting results. That listener reads and writes this adapter's package-private debug flag, log
 * tag, callbacks, activity reference and toast.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoAnimation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for animations shown as images
 * 
 * 
 */
public class KeypadAnimationsAdapter extends BaseAdapter
{
	boolean debug = FeatureFlags.isDebugLogEnabled();
	String logTag = "ConversationKeypadAnimationsAdapter";
	AnimationImageLoadListener imageLoadListener = null;
	private String currentKey = null;
	private List<QugoAnimation> animations;
	/**
	 * Held weakly so the adapter does not keep the activity alive; get() returns null once the
	 * activity has been collected.
	 */
	final WeakReference<Activity> activityRef;
	KeypadCallbacks callbacks;
	private ConversationAnimationListHelper animationStore;
	private int categoryIndex;
	/**
	 * At most one toast is kept; this adapter and its load listener both cancel the previous one
	 * before showing a new one.
	 */
	Toast toast;

	public KeypadAnimationsAdapter(final Activity activity,
	    ConversationAnimationListHelper defaultAnimationStore,
	    final int categoryIndex,
	    final KeypadCallbacks callbacks)
	{
		activityRef = new WeakReference<Activity>(activity);
		this.callbacks = callbacks;
		this.animationStore = defaultAnimationStore;
		this.categoryIndex = categoryIndex;
		// The field is still null here, so each adapter creates one listener bound to itself.
		if (imageLoadListener == null)
		{
			imageLoadListener = new AnimationImageLoadListener(this);
		}
		// Set the adapters list according to category selected Initially.
		loadAnimationList();
	}

	private void loadAnimationList()
	{
		currentKey = animationStore.getPackNameAt(categoryIndex);
		if (debug)
			Log.v(logTag, " initAnimationInfo key = " + currentKey);

		animations = animationStore.getAnimations(currentKey);
		if (debug)
			Log.v(logTag, " initAnimationInfo mAnimationInfoList size = " + animations.size());
	}

	@Override
	public int getCount()
	{
		// Reloading before counting means animations added to or removed from the category change
		// the grid size on the next refresh.
		loadAnimationList();
		return (animations != null) ? animations.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Reads the list from the last load; a null list gives null rather than an exception.
		if (animations != null)
		{
			return animations.get(position);
		}
		else
			return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = null;

		// Reuses the recycled cell when the grid passes one in, otherwise inflates a new ImageView
		// item.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(activityRef.get());
			imageView = (ImageView) inflater.inflate(R.layout.conversation_keypad_anim_grid_item, null);
		}
		else
		{
			imageView = (ImageView) convertView;
		}
		animationStore.getPackNameAt(categoryIndex);
		QugoAnimation curAnim = animations.get(position);
		if (debug)
			Log.i(logTag, "Cur Anim mPosition = " + position);
		if (debug)
			Log.v(logTag, " Cur Anim  key = " + currentKey);

		if (debug)
			Log.i(logTag, "Cur Anim catergory = " + curAnim);

		// The position is stored as the tag under the item layout's id as key.
		imageView.setTag(R.layout.conversation_keypad_anim_grid_item, position);
		try
		{
			animationStore.getAvatarLoader()
			    .loadImageWithPath(curAnim.get_pack_id(),
			        curAnim.get_animation_id(),
			        imageView, imageLoadListener);
		}
		catch (AvatarCustomizeException e)
		{
			if (toast != null)
				toast.cancel();

			toast = Toast.makeText(activityRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();
			if (debug)
				e.printStackTrace();
		}
		return imageView;
	}
}
