package unnamed;

import android.widget.TextView;

/**
 * Holds a text view for list item reuse.
 */
public class TextViewHolder 
{
	/**
	 * Cached so binding a reused row skips findViewById.
	 */
	TextView textView;

	TextViewHolder() {}
}
