/*
 * Builds one options page per customizable of the chosen avatar within one category. The
 * constructor asks the host activity, through CustomizationOptionsInterface, for the chosen
 * avatar. It then copies the customizable list of the "feature" or "style" category into weak
 * references. Each page is a new CustomizationOptionsFragment that receives only the
 * customizable's id.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.welvatix.qugo.avatarCustomization.CustomizationOptionsFragment;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.Customizable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomizationOptionsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Filled only by the constructor here; getCustomizables hands out this same list.
	 */
	private ArrayList<WeakReference<Customizable>> customizables = new ArrayList<WeakReference<Customizable>>();

	/**
	 * Read once, when the class is loaded.
	 */
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();

	private WeakReference<CustomizationScreenActivity> activityRef;

	private String category;

	public CustomizationOptionsPagerAdapter(String category,
			CustomizationScreenActivity activity) {
		// Pages are hosted by the activity's support fragment manager.
		super(activity.getSupportFragmentManager());
		this.category = category;
		this.activityRef = new WeakReference<CustomizationScreenActivity>(
				activity);

		loadCustomizables();
		if (DEBUG) {
			Log.i("CustomizationOptionsFragmentAdapter", "category:" + category
					+ " " + this);
		}

	}

	@SuppressWarnings("null")
	private void loadCustomizables() {
		
		CustomizationOptionsInterface clickListeners;
		try {
			clickListeners = (CustomizationOptionsInterface) activityRef.get();
		} catch (ClassCastException e) {
			throw new ClassCastException(activityRef.get().toString()+ " must implement CustomizationOptionsInterface");
		}

		Avatar chosenAvatar = clickListeners.getChosenAvatar();

		// A missing avatar leaves the list empty, so the pager has no pages.
		if (chosenAvatar == null) {
			if (DEBUG)
				Log.e("CustomizationOptionsFragmentAdapter",
						"chosenAvatar == null");
		} else if (category == "feature") {
			List<Customizable> customizableList = chosenAvatar.getFeature()
					.getCustomizableList();
			for (int i = 0; i < customizableList.size(); i++) {
				Customizable customizable = customizableList.get(i);
				customizables.add(new WeakReference<Customizable>(customizable));
			}

		} else if (category == "style") {
			List<Customizable> customizableList = chosenAvatar.getStyle()
					.getCustomizableList();
			for (int i = 0; i < customizableList.size(); i++) {
				Customizable customizable = customizableList.get(i);
				customizables.add(new WeakReference<Customizable>(customizable));
			}
		}
	}

	public ArrayList<WeakReference<Customizable>> getCustomizables() {
		return customizables;
	}

	@Override
	public int getCount() {
		return customizables.size();
	}

	@Override
	public Fragment getItem(int position) {
		if (DEBUG)
			Log.i("CustomizationOptionsFragmentAdapter", "position:" + position);

		WeakReference<Customizable> customizable = customizables.get(position);

		Fragment fragment = new CustomizationOptionsFragment();

		Bundle fragmentArguments = new Bundle();
		// The page is given just the id, under "SubCategoryID", and must look up the customizable
		// itself.
		fragmentArguments.putInt("SubCategoryID", customizable.get().getId());

		fragment.setArguments(fragmentArguments);

		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and rebuild existing pages on every
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public String toString() {
		return "CustomizationOptionsFragmentAdapter mCategory:" + category;
	}
}
