package com.welvatix.qugo.oModelClient;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * The Class CustomizedItem is the local representation of a Customizable Item.
 */
public class CustomizedItem {
	/** Asset related */
	private String accessoryFileName;
	private String textureFileName;
	private List<String> colorAffectedMeshes;

	/** Color Related */
	private int red = 0;
	private int green = 0;
	private int blue = 0;
	private boolean hasColor = false;

	/** Print and pattern related */
	private Pattern pattern;
	private PrintItem printItem;

	/** Id of the selected item in the Customizable */
	private int customizableId;

	/** Whether present origianally or not */
	private boolean alreadyPresentInAvatar;

	/** This field links to elements in {@link Customizable} */
	private int customizableCategoryId;

	/** This field links to elements in {@link CustomizableItem} */
	private int id;

	/** Customization type */
	private int type;
	/** The name of the item */
	private String name;

	/**
	 * Copies the category and item data from the customizable, then fills color, pattern or print
	 * by type. The position argument is passed to getCustomizableForId as an id.
	 */
	public CustomizedItem(Context applicationContext,
			Customizable fromCustomizable, int customizableId) {
		this.customizableId = customizableId;
		customizableCategoryId = fromCustomizable.getId();
		alreadyPresentInAvatar = fromCustomizable.getPresentInAvatarMesh();

		CustomizableItem customizableItem = fromCustomizable
				.getCustomizableForId(customizableId);

		this.id = customizableItem.getId();
		this.name = customizableItem.getName();
		this.type = customizableItem.getType();

		// Clears the customization state before the type-specific readers fill it in.
		this.printItem = null;
		this.pattern = null;
		this.hasColor = false;
		red = green = blue = 0;

		// File names are copied only when the item has them; otherwise they stay null.
		if (customizableItem.getcAccessory() != null) {
			this.accessoryFileName = customizableItem.getcAccessory()
					.getFileName();
		}
		if (customizableItem.getcTexture() != null) {
			this.textureFileName = customizableItem.getcTexture().getFileName();
		}
		if (customizableItem.getColorAffectedMeshes() != null) {
			this.colorAffectedMeshes = customizableItem
					.getColorAffectedMeshes().getMeshName();
		}

		// COLOR reads the swatch, PATTERN reads the swatch and the first pattern, and PRINT reads
		// the first print. Any other type leaves no color, pattern or print.
		if (type == CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_COLOR.ordinal()) {
			readColorSwatch(applicationContext, fromCustomizable);
		} else if (type == CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN
				.ordinal()) {
			readColorSwatch(applicationContext, fromCustomizable);
			readPatternList(customizableItem);
		} else if (type == CustomizableItem.CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal()) {
			// Runs after the item's accessory and meshes are copied, so a print that has its own
			// accessory or meshes replaces them.
			readPrintList(customizableItem);
		}
	}

	private int getIdOfSelectedItem(Customizable customizable, int position) {
		// Returns 0 when the position is out of range or the entry is null.
		int id = 0;
		if ((position >= 0)
				&& (position < customizable.getCustItemList().size())) {
			CustomizableItem item = customizable.getCustItemList()
					.get(position);
			if (item != null) {
				id = item.getId();
			}
		}
		return id;
	}

	/**
	 * Pattern, print item, type and name are not compared. Keep this in step with hashCode.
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
		CustomizedItem other = (CustomizedItem) obj;
		if (accessoryFileName == null) {
			if (other.accessoryFileName != null) {
				return false;
			}
		} else if (!accessoryFileName.equals(other.accessoryFileName)) {
			return false;
		}
		if (alreadyPresentInAvatar != other.alreadyPresentInAvatar) {
			return false;
		}
		if (blue != other.blue) {
			return false;
		}
		if (colorAffectedMeshes == null) {
			if (other.colorAffectedMeshes != null) {
				return false;
			}
		} else if (!colorAffectedMeshes.equals(other.colorAffectedMeshes)) {
			return false;
		}
		if (customizableCategoryId != other.customizableCategoryId) {
			return false;
		}
		if (green != other.green) {
			return false;
		}
		if (hasColor != other.hasColor) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		if (customizableId != other.customizableId) {
			return false;
		}
		if (red != other.red) {
			return false;
		}
		if (textureFileName == null) {
			if (other.textureFileName != null) {
				return false;
			}
		} else if (!textureFileName.equals(other.textureFileName)) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the accessory file name.
	 *
	 * @return the accessory file name
	 */
	public String getAccessoryFileName() {
		return accessoryFileName;
	}

	/**
	 * Gets the blue.
	 *
	 * @return the blue
	 */
	public int getBlue() {
		return blue;
	}

	/**
	 * Gets the color affected meshes.
	 *
	 * @return the color affected meshes
	 */
	public List<String> getColorAffectedMeshes() {
		return colorAffectedMeshes;
	}

	/**
	 * Links to {@link Customizable}
	 *
	 * @return the customizable category id
	 */
	public int getCustomizableCategoryId() {
		return customizableCategoryId;
	}

	/**
	 * Gets the green.
	 *
	 * @return the green
	 */
	public int getGreen() {
		return green;
	}

	/**
	 * Links to {@link CustomizableItem}
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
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
	 * Gets the pattern.
	 *
	 * @return the pattern
	 */
	public Pattern getPattern() {
		return pattern;
	}

	/**
	 * Gets the prints the item.
	 *
	 * @return the prints the item
	 */
	public PrintItem getPrintItem() {
		return printItem;
	}

	/**
	 * Gets the red.
	 *
	 * @return the red
	 */
	public int getRed() {
		return red;
	}

	/**
	 * Gets the id of the selected item in the customizable.
	 *
	 * @return the id of the selected item in the customizable
	 */
	public int getSelectedCustomizedItemId() {
		return customizableId;
	}

	/**
	 * Gets the texture file name.
	 *
	 * @return the texture file name
	 */
	public String getTextureFileName() {
		return textureFileName;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Checks for color.
	 *
	 * @return true, if successful
	 */
	public boolean hasColor() {
		return hasColor;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((accessoryFileName == null) ? 0 : accessoryFileName.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (alreadyPresentInAvatar ? 1231 : 1237);
		result = prime * result + blue;
		result = prime
				* result
				+ ((colorAffectedMeshes == null) ? 0 : colorAffectedMeshes
						.hashCode());
		result = prime * result + customizableCategoryId;
		result = prime * result + green;
		result = prime * result + (hasColor ? 1231 : 1237);
		result = prime * result + id;
		result = prime * result + customizableId;
		result = prime * result + red;
		result = prime * result
				+ ((textureFileName == null) ? 0 : textureFileName.hashCode());
		return result;
	}

	/**
	 * Checks if is already present in avatar.
	 *
	 * @return true, if is already present in avatar
	 */
	public boolean isAlreadyPresentInAvatar() {
		return alreadyPresentInAvatar;
	}

	/**
	 * Read color swatch.
	 *
	 * @param applicationContext
	 *            the application context
	 * @param customizable
	 *            the customizable representing the category
	 */
	void readColorSwatch(Context applicationContext, Customizable customizable) {
		// Always takes the first swatch color. When there is no swatch or it is empty, hasColor
		// becomes false and the old RGB values are kept.
		ColorSwatch swatch = customizable.getColorSwatch(applicationContext);
		if ((swatch != null) && (swatch.getColorList() != null)
				&& (swatch.getColorList().size() > 0)) {
			Color color = swatch.getColorList().get(0);
			red = color.getR();
			green = color.getG();
			blue = color.getB();
			hasColor = true;
		} else {
			hasColor = false;
		}
	}

	/**
	 * Read pattern list.
	 *
	 * @param fromCustomizableItem
	 *            the from customizable item
	 */
	void readPatternList(CustomizableItem fromCustomizableItem) {
		List<Pattern> list = fromCustomizableItem.getPatternList();
		// A pattern-type item with no patterns is rejected with an exception rather than left
		// without a pattern.
		if (list == null) {
			throw new RuntimeException("pattern list is null");
		}
		if (list.size() == 0) {
			throw new RuntimeException("pattern list is zero");
		}
		Pattern pattern = list.get(0);
		updatePattern(pattern);
	}

	/**
	 * Read print list.
	 *
	 * @param fromCustomizableItem
	 *            the from customizable item
	 */
	void readPrintList(CustomizableItem fromCustomizableItem) {
		// A print-type item with no prints is rejected with an exception.
		List<PrintItem> printList = fromCustomizableItem.getPrintItemList();
		if (printList == null) {
			throw new RuntimeException("printItemList list is null");
		}
		if (printList.size() == 0) {
			throw new RuntimeException("printItemList list is zero");
		}
		PrintItem printItem = printList.get(0);
		updatePrint(printItem);
	}

	/**
	 * Reset.
	 */
	public void reset() {
		// Only identity and asset fields are cleared. Color, pattern, print, type and the selected
		// id are kept.
		id = -1;
		name = null;
		customizableCategoryId = -1;

		accessoryFileName = null;
		textureFileName = null;
		colorAffectedMeshes = null;
	}

	/**
	 * Sets the accessory file name.
	 *
	 * @param accessoryFileName
	 *            the new accessory file name
	 */
	public void setAccessoryFileName(String accessoryFileName) {
		this.accessoryFileName = accessoryFileName;
	}

	/**
	 * Sets the already present in avatar.
	 *
	 * @param alreadyPresentInAvatar
	 *            the new already present in avatar
	 */
	public void setAlreadyPresentInAvatar(boolean alreadyPresentInAvatar) {
		this.alreadyPresentInAvatar = alreadyPresentInAvatar;
	}

	/**
	 * Sets the color affected meshes.
	 *
	 * @param colorAffectedMeshes
	 *            the new color affected meshes
	 */
	public void setColorAffectedMeshes(List<String> colorAffectedMeshes) {
		this.colorAffectedMeshes = colorAffectedMeshes;
	}

	/**
	 * Sets the texture file name.
	 *
	 * @param textureFileName
	 *            the new texture file name
	 */
	public void setTextureFileName(String textureFileName) {
		this.textureFileName = textureFileName;
	}

	@Override
	public String toString() {
		return "CustomizedItem [accessoryFileName=" + accessoryFileName
				+ ", textureFileName=" + textureFileName
				+ ", colorAffectedMeshes=" + colorAffectedMeshes + ", red="
				+ red + ", green=" + green + ", blue=" + blue + ", hasColor="
				+ hasColor + ", postionInCustomizable=" + customizableId
				+ ", alreadyPresentInAvatar=" + alreadyPresentInAvatar
				+ ", customizableCategoryId=" + customizableCategoryId
				+ ", id=" + id + ", name=" + name + "]";
	}

	/**
	 * Update color.
	 *
	 * @param r
	 *            the red
	 * @param g
	 *            the green
	 * @param b
	 *            the blue
	 */
	public void updateColor(int r, int g, int b) {
		// The values are stored without range checks.
		red = r;
		green = g;
		blue = b;
		hasColor = true;
	}

	/**
	 * Update pattern.
	 *
	 * @param patternID
	 *            the pattern id
	 * @param customizableItem
	 *            the customizable item of the type pattern
	 */
	public void updatePattern(int patternID, CustomizableItem customizableItem) {
		// Throws on a null or empty list. If no pattern matches the id, the pattern is set to
		// null.
		List<Pattern> list = customizableItem.getPatternList();
		if (list == null) {
			throw new RuntimeException("pattern list is nil");
		}
		if (list.size() == 0) {
			throw new RuntimeException("pattern list has no entries");
		}
		Pattern theItem = null;
		Iterator<Pattern> iterator = customizableItem.getPatternList().iterator();
		while (iterator.hasNext()) {
			Pattern i = iterator.next();
			if (i.get_id() == patternID) {
				theItem = i;
				break;
			}
		}
		updatePattern(theItem);
	}

	/**
	 * Update pattern.
	 *
	 * @param pattern
	 *            the pattern
	 */
	public void updatePattern(Pattern pattern) {
		this.pattern = pattern;
	}

	/**
	 * Update print.
	 *
	 * @param printID
	 *            the print id
	 * @param customizableItem
	 *            the customizable item of the type print
	 */
	public void updatePrint(int printID, CustomizableItem customizableItem) {
		// Throws on a null or empty list, and also when no print matches the id.
		List<PrintItem> list = customizableItem.getPrintItemList();
		if (list == null) {
			throw new RuntimeException("printedItems list is nil");
		}
		if (list.size() == 0) {
			throw new RuntimeException("printedItems list has no entries");
		}
		PrintItem theItem = null;
		Iterator<PrintItem> iterator = customizableItem.getPrintItemList().iterator();
		while (iterator.hasNext()) {
			PrintItem i = iterator.next();
			if (i.get_id() == printID) {
				theItem = i;
				break;
			}
		}
		if (theItem == null) {
			throw new RuntimeException("printID not present");
		}
		updatePrint(theItem);
	}

	/**
	 * Update print.
	 *
	 * @param printItem
	 *            the print item to update
	 */
	public void updatePrint(PrintItem printItem) {
		this.printItem = printItem;
		if (this.printItem == null) {
			throw new RuntimeException("trying to remove a print item");
		}
		// The accessory and meshes are replaced only when the print supplies them; otherwise the
		// earlier values stay.
		if (this.printItem.getcAccessory() != null) {
			this.accessoryFileName = this.printItem.getcAccessory()
					.getFileName();
		}
		if (this.printItem.getColorAffectedMeshes() != null) {
			this.colorAffectedMeshes = this.printItem
					.getColorAffectedMeshes().getMeshName();
		}
	}

}
