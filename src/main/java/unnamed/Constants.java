/*
 * Holds a shared array of topic names; it has no elements, so any loop over it does nothing.
 */
package unnamed;

/**
 * Topic names of earlier releases that the user unsubscribes from once
 * (MessagingService.getPreviousReleaseTopicsToUnsubscribe). None are known here, so the list is
 * empty and nothing is unsubscribed.
 */
public class Constants {
    public static final String[] keywords = new String[0];
}
