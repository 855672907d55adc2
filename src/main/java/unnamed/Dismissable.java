/*
 * Something that can be dismissed and report whether it is.
 */
package unnamed;

public interface Dismissable {
	public boolean isDismissed();
	public void dismiss();
}
