/*
 * Two string getters for the fragment's texts and one action the host implements.
 */
package unnamed;

/**
 * Host of QugoGenericMessageFragment: the message and button texts it shows, and what the button
 * does.
 */
public interface ProfileSource {
    public String getLimitReachedMessage();
    public String getSubtitle();
    public void clearProfile();
}
