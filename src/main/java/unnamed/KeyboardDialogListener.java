/*
 * KeyboardDialog calls this on focus loss, and a false return makes it dismiss.
 */
package unnamed;

public interface KeyboardDialogListener
{
	boolean canDismiss();
}
