/*
 * Static helpers with no state: a phone pattern, two emptiness tests, digit filtering and building
 * an account email.
 */
package unnamed;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Small text helpers for phone numbers, emails and entered text.
 */
public class ContactUtil {

    /**
     * Accepted form of an entered phone number.
     */
    public static final Pattern PHONE_PATTERN = Patterns.PHONE;

    /**
     * Domain of the account email that is made from the user's phone number.
     */
    private static final String EMAIL_DOMAIN = "@chat-service.example";

    /**
     * True for null, and for text that is empty or only white space.
     */
    public static boolean isEmpty(String text) {
        // trim() removes every character up to and including the space, so text made only of
        // control characters also counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * True for null and for the empty string; white space counts as text.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Keeps only the digits, so "+91" and " 91" both give "91", the form of the country ids.
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        // A null from the caller is returned as null, and a number with no digits gives an empty
        // string.
        return phone.replaceAll("[^0-9]", "");
    }

    /**
     * The account email of a phone number: the number itself before the '@'.
     */
    public static String buildEmail(String phoneNumber) {
        // A null number gives the word null before the domain, because string concatenation turns
        // null into that text.
        return phoneNumber + EMAIL_DOMAIN;
    }
}
