/*
 * Callbacks that options fragments and the pager adapter expect from their host activity. They
 * cover selecting a subcategory, applying a pattern (optionally as a pattern colour) or a print
 * item for a continuum, and reading the chosen and customized avatar data. Callers cast the
 * activity to this type and throw ClassCastException if it does not implement it.
 */
package unnamed;

import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.Customizable;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.qugo.oModelClient.Pattern;
import com.welvatix.qugo.oModelClient.PrintItem;

public interface CustomizationOptionsInterface {

	public void selectCustomizable(Customizable subCategory);

	public void applyPattern(Customizable subCat, Pattern pattern,
			int continuum, AnimationMode mode, boolean isPatternColor);

	public Avatar getChosenAvatar();

	public CustomizedAvatar getCustomizedAvatar();

	public CustomizedItem getCustomizedItem();

	public void applyPrintItem(Customizable subCat, PrintItem item, int continuum);


}
