package com.welvatix.qugo.oModelClient;

import java.util.ArrayList;
import java.util.List;

/**
 * class for avatar helper methods
 */
public class AvatarHelper {

	/**
	 * Returns a combined list of all customizables in feature and style
	 * containers.Note that the returned collection is not live
	 */
	public static List<Customizable> getAllCustomizablesFromAvatar(Avatar avatar) {
		// Features come first, then styles. avatar, its feature and its style must be non-null.
		// Only the inner lists may be null.
		List<Customizable> list = new ArrayList<Customizable>();
		// first adding features
		List<Customizable> features = avatar.getFeature().getCustomizableList();
		if (null != features)
			list.addAll(features);
		// now adding styles
		List<Customizable> styles = avatar.getStyle().getCustomizableList();
		if (null != styles)
			list.addAll(styles);

		return list;
	}

	/**
	 * returns a list of all customizables in feature and style containers which
	 * are marked as default
	 */
	public static List<Customizable> getDefaultCustomizablesFromAvatar(Avatar avatar) {
		List<Customizable> defaultCustomizables = new ArrayList<Customizable>();
		// Default features come before default styles.
		defaultCustomizables.addAll(AvatarHelper.getDefaultFeatures(avatar));
		defaultCustomizables.addAll(AvatarHelper.getDefaultStyles(avatar));
		return defaultCustomizables;
	}

	/**
	 * returns a list of those customizables in feature container marked default
	 * (no styles included)
	 */
	public static List<Customizable> getDefaultFeatures(Avatar avatar) {
		List<Customizable> defaultFeatures = new ArrayList<Customizable>();
		// A null feature list gives an empty result, not null. The items keep their original
		// order.
		List<Customizable> features = avatar.getFeature().getCustomizableList();
		if (null != features) {
			for (int i = 0; i < features.size(); i++) {
				Customizable cust = features.get(i);
				if (cust.getIsDefault()) {
					defaultFeatures.add(cust);
				} else
					continue;
			}
		}

		return defaultFeatures;
	}

	/**
	 * returns a list of those customizables in style container marked default
	 * (no features included)
	 */
	public static List<Customizable> getDefaultStyles(Avatar avatar) {
		List<Customizable> defaultStyles = new ArrayList<Customizable>();
		// A null style list gives an empty result, not null. The items keep their original order.
		List<Customizable> styles = avatar.getStyle().getCustomizableList();
		if (null != styles) {
			for (int i = 0; i < styles.size(); i++) {
				Customizable cust = styles.get(i);
				if (cust.getIsDefault()) {
					defaultStyles.add(cust);
				} else
					continue;
			}
		}

		return defaultStyles;
	}

}
