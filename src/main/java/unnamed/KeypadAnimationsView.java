/*
 * Builds one keypad page: a grid of animation thumbnails for a single category, fed by a
 * KeypadAnimationsAdapter. Taps and long presses look the animation up again in the store by the
 * category's pack name and the position, and pass its pack id and animation id to onAnimationPlay
 * or onAnimationLongPress. Move and up touches are reported through onScrollTouch. The preview
 * text is hidden when the hosting activity is a SelfieConversationActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.contentcreator.SelfieConversationActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;

public class KeypadAnimationsView extends KeypadPageBuilder
{
	/**
	 * Kept here because the two-argument base constructor leaves the inherited animationStore
	 * null.
	 */
	ConversationAnimationListHelper animationStore2;
	int categoryIndex;
	KeypadCallbacks callbacks2;
	boolean debug = FeatureFlags.isDebugLogEnabled();

	public KeypadAnimationsView(final Activity activity,
	    ConversationAnimationListHelper defaultAnimationStore,
	    final int categoryIndex,
	    final KeypadCallbacks callbacks)
	{
		super(activity, callbacks);
		this.animationStore2 = defaultAnimationStore;
		this.categoryIndex = categoryIndex;
		this.callbacks2 = callbacks;
	}

	public View createView()
	{
		LayoutInflater inflater = (LayoutInflater) activityRef.get()
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.conversation_keypad_animation_grid, null);
		TextView text = (TextView) view.findViewById(R.id.preview_text);
		if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof SelfieConversationActivity)
		{
			text.setVisibility(View.GONE);
		}

		gridView = (GridView) view.findViewById(R.id.ego_comversation_keypad_animations_grid);

		// Uses the inherited callbacks, which the base constructor set to the same object as
		// callbacks2.
		adapter = new KeypadAnimationsAdapter(activityRef.get(), animationStore2, categoryIndex,
		    callbacks);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String key = animationStore2.getPackNameAt(categoryIndex);
				// The position indexes the store's list for this category directly, the same list
				// the adapter displays.
				QugoAnimation animInfo = animationStore2.getAnimations(key).get(position);
				callbacks2.onAnimationPlay(animInfo.get_pack_id(), animInfo.get_animation_id());
				if (debug)
					Log.i("Anime View ", "View Postion" + position);
			}

		});
		gridView.setLongClickable(true);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
			    int position, long id)
			{
				String key = animationStore2.getPackNameAt(categoryIndex);
				QugoAnimation animInfo = animationStore2.getAnimations(key).get(position);
				callbacks2.onAnimationLongPress(animInfo.get_pack_id(), animInfo.get_animation_id());
				if (debug)
					Log.i("Anime View ", "View Postion" + position);
				// Returning true consumes the long press, so the grid does not also deliver a
				// click for it.
				return true;
			}

		});
		gridView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE ||
						event.getAction() == MotionEvent.ACTION_UP)
				{
					callbacks2.onScrollTouch();
				}
				// Returning false leaves the event to the grid, so scrolling and item clicks still
				// work.
				return false;
			}

		});
		gridView.setAdapter(adapter);
		return view;
	}
}
