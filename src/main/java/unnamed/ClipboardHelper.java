/*
 * Puts the given string on the system clipboard as plain text with the label "QugoAppData",
 * replacing the current clip.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
	
	public static void copyToClipboard(Context context,String clipdata)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("QugoAppData", clipdata);
		clipboard.setPrimaryClip(clip);
	}
}
