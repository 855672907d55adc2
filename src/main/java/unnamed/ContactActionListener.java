package unnamed;

/**
 * Gives the mode the forward screen runs in.
 */
public interface ContactActionListener {
    public int getMode();
}
