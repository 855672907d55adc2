package com.welvatix.qugo.oModelClient;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class CustomizedAvatar is the local representation of a changed avatar
 * made by the user.
 */
public class CustomizedAvatar {

	private static final String TAG = CustomizedAvatar.class.getSimpleName();

	private List<CustomizedItem> customizedItems = new ArrayList<CustomizedItem>();
	private String gender;
	private String mesh;
	private String name;
	private int id;

	/**
	 * Instantiates a new customized avatar.
	 *
	 * @param applicationContext
	 *            the application context
	 * @param avatar
	 *            the avatar
	 * @param createItemsForDefaultCustomizables
	 *            the create items for default customizables
	 */
	public CustomizedAvatar(Context applicationContext, Avatar avatar,
			boolean createItemsForDefaultCustomizables) {
		// Copies the identity fields first, so the default items are built for an avatar that is
		// already set up.
		initialize(avatar);
		if (createItemsForDefaultCustomizables) {
			setDefaultCustomizations(applicationContext, avatar);
		}
	}

	/**
	 * Instantiates a new customized avatar.
	 *
	 * @param avatar
	 *            the avatar
	 */
	public CustomizedAvatar(Avatar avatar) {
		initialize(avatar);
	}

	/**
	 * Initialize.
	 *
	 * @param avatar
	 *            the avatar
	 */
	private void initialize(Avatar avatar) {
		// A null avatar throws here, before any field is set.
		gender = avatar.getGender();
		mesh = avatar.getAvatarMesh();
		id = avatar.getId();
		name = avatar.getName();
	}

	/**
	 * Sets the default customizations.
	 *
	 * @param applicationContext
	 *            the application context
	 * @param avatar
	 *            the avatar
	 */
	private void setDefaultCustomizations(Context applicationContext,
			Avatar avatar) {
		// Builds one item per default customizable, in list order, and then replaces the whole
		// item list.
		List<Customizable> defaultCustomizableList = AvatarHelper
				.getDefaultCustomizablesFromAvatar(avatar);
		List<CustomizedItem> cItems = new ArrayList<CustomizedItem>();

		for (int i = 0; i < defaultCustomizableList.size(); i++) {
			Customizable customizable = defaultCustomizableList.get(i);

			Color defaultColor = null;
			// The default color is used only when the swatch and its list exist and the default
			// index is below the list size. Otherwise the item keeps the color read by its
			// constructor.
			if ((customizable.getColorSwatch(applicationContext) != null)
					&& (customizable.getColorSwatch(applicationContext)
							.getColorList() != null)
					&& (customizable.getColorSwatch(applicationContext)
							.getColorList().size() > customizable
							.getDefaultColor())) {
				defaultColor = customizable.getColorSwatch(applicationContext)
						.getColorList().get(customizable.getDefaultColor());
			}

			CustomizedItem customizedItem = null;
			// Every default item is built from the selection at position 0.
			int idFirstPositionInCustomizable = customizable
					.getIdOfSelectedPosition(0);

			if (defaultColor != null) {
				customizedItem = new CustomizedItem(applicationContext,
						customizable, idFirstPositionInCustomizable);
				customizedItem.updateColor(defaultColor.getR(),
						defaultColor.getG(), defaultColor.getB());
			} else {
				customizedItem = new CustomizedItem(applicationContext,
						customizable, idFirstPositionInCustomizable);
			}
			// Overrides the flag the constructor copied, using the same customizable's value.
			customizedItem.setAlreadyPresentInAvatar(customizable
					.getPresentInAvatarMesh());
			cItems.add(customizedItem);
		}
		setCustomizedItems(cItems);
	}

	/**
	 * Adds the customized item.
	 *
	 * @param item
	 *            the item
	 */
	public void addCustomizedItem(CustomizedItem item) {
		// Dropping any item of the same category first keeps at most one item per category.
		removeCustomizable(item.getCustomizableCategoryId());
		customizedItems.add(item);
	}

	/**
	 * Compares items by list equality, so order matters. Keep this in step with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CustomizedAvatar other = (CustomizedAvatar) obj;
		if (customizedItems == null) {
			if (other.customizedItems != null) {
				return false;
			}
		} else if (!customizedItems.equals(other.customizedItems)) {
			return false;
		}
		if (gender == null) {
			if (other.gender != null) {
				return false;
			}
		} else if (!gender.equals(other.gender)) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		if (mesh == null) {
			if (other.mesh != null) {
				return false;
			}
		} else if (!mesh.equals(other.mesh)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the customized items.
	 *
	 * @return the customized items
	 */
	public List<CustomizedItem> getCustomizedItems() {
		return customizedItems;
	}

	/**
	 * Gets the gender.
	 *
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the mesh.
	 *
	 * @return the mesh
	 */
	public String getMesh() {
		return mesh;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getcustomized item.
	 *
	 * @param itemId
	 *            the item id
	 * @return the customized item
	 */
	public CustomizedItem getcustomizedItem(int itemId) {
		// Returns the first item with this id, or null when there is none.
		CustomizedItem item = null;
		for (int i = 0; i < customizedItems.size(); i++) {
			item = customizedItems.get(i);
			if (item.getId() == itemId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Getcustomized item for customizable.
	 *
	 * @param id
	 *            the id
	 * @return the customized item for customizable
	 */
	public CustomizedItem getcustomizedItemForCustomizable(int id) {
		// Returns the first item in this category, or null when there is none.
		CustomizedItem item = null;
		for (int i = 0; i < customizedItems.size(); i++) {
			item = customizedItems.get(i);
			if (item.getCustomizableCategoryId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((customizedItems == null) ? 0 : customizedItems.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + id;
		result = prime * result + ((mesh == null) ? 0 : mesh.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * Removes the customizable.
	 * 
	 * @param categoryId
	 *            the category id
	 */
	public void removeCustomizable(int categoryId) {
		CustomizedItem customizedItem = null;
		// Walks backwards so that removing an entry does not shift items that are still to be
		// checked.
		for (int i = customizedItems.size() - 1; i >= 0; i--) {
			customizedItem = customizedItems.get(i);
			if (customizedItem.getCustomizableCategoryId() == categoryId) {
				customizedItems.remove(i);
			}
		}
	}

	/**
	 * Reset.
	 */
	public void reset() {
		// The name and the item list stay in place; each item is reset in place rather than
		// removed.
		gender = null;
		mesh = null;
		id = -1;

		for (int i = 0; i < customizedItems.size(); i++) {
			customizedItems.get(i).reset();
		}

	}

	/**
	 * Sets the customized items.
	 *
	 * @param customizedItems
	 *            the new customized items
	 */
	public void setCustomizedItems(List<CustomizedItem> customizedItems) {
		// The given list is stored as it is, so later changes to it show up here, and a null list
		// makes the add and lookup methods throw.
		this.customizedItems = customizedItems;
	}

	/**
	 * Sets the gender.
	 *
	 * @param gender
	 *            the new gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Sets the mesh.
	 *
	 * @param mesh
	 *            the new mesh
	 */
	public void setMesh(String mesh) {
		this.mesh = mesh;
	}

	@Override
	public String toString() {
		return "CustomizedAvatar [customizedItems=" + customizedItems
				+ ", gender=" + gender + ", mesh=" + mesh + ", name=" + name
				+ ", id=" + id + "]";
	}

}
