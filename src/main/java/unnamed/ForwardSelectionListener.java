package unnamed;

/**
 * Gives the tab type of the forward screen.
 */
public interface ForwardSelectionListener {
    public int getTabType();
}
