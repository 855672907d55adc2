/*
 * Per-row state that the contacts adapter stores as a view tag: the row's child views plus the
 * bound contact's topic and flags.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatix.qugo.widget.QugoCircularImageView;

public class ContactViewHolder {
    /**
     * True for rows bound from the cursor, false for the separately listed other contacts.
     */
    public boolean qugoContact;
    public TextView nameView;
    boolean blocked;
    public String statusMessage;
    boolean addedToPhoneBook;
    QugoCircularImageView thumbnail;
    public String topic;
    TextView statusView;
    /**
     * Null unless the adapter runs in mode 1.
     */
    CheckBox selectionBox;
    final ContactsCursorAdapter adapter;

    ContactViewHolder(ContactsCursorAdapter adapter) {
        this.adapter = adapter;
        this.blocked = false;
    }
}
