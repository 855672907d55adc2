/*
 * createPage picks an animation grid for a category or a store link page by the store flag, keeps
 * the new page object in gridPage or storePage, and returns its inflated view. Subclasses share
 * the weakly held activity through activityRef and read it when inflating their layouts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.lang.ref.WeakReference;

/**
 * KeypadPageBuilder class is the base class for either KeypadAnimationsView or
 * the StoreLinkView and builds the keypad page from the matching one.
 */
public class KeypadPageBuilder
{
	GridView gridView = null;
	KeypadCallbacks callbacks = null;
	ConversationAnimationListHelper animationStore = null;
	View view = null;
	BaseAdapter adapter = null;
	int selectedIndex = 0;
	KeypadAnimationsView gridPage = null;
	StoreLinkView storePage = null;
	final WeakReference<Activity> activityRef;

	public KeypadPageBuilder(
	    final Activity activity,
	    ConversationAnimationListHelper defaultAnimationStore,
	    final KeypadCallbacks callbacks)
	{
		activityRef = new WeakReference<Activity>(activity);
		this.callbacks = callbacks;
		animationStore = defaultAnimationStore;
	}

	/**
	 * Leaves animationStore null; KeypadAnimationsView, which uses this constructor, keeps its own
	 * store reference instead.
	 */
	public KeypadPageBuilder(
	    final Activity activity,
	    final KeypadCallbacks callbacks)
	{
		activityRef = new WeakReference<Activity>(activity);
		this.callbacks = callbacks;
	}

	public View createPage(final ViewGroup rootView, int categoryIndex, boolean store)
	{
		if (!store)
		{
			// Passes this builder's animationStore, which is null for a builder made with the
			// two-argument constructor.
			gridPage = new KeypadAnimationsView(activityRef.get(), animationStore, categoryIndex,
			    callbacks);
			return gridPage.createView();
		}
		else
		{
			storePage = new StoreLinkView(activityRef.get(), callbacks);
			return storePage.createView();
		}
	}
}
