/*
 * Lets a contact list ask its host screen how many entries are currently selected.
 */
package unnamed;

/**
 * A screen whose contact list runs in a mode of its own: the mode (see ContactsListFragment).
 */
public interface ContactActionListener {
    public int getSelectedCount();
}
