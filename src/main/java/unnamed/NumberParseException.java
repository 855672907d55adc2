/*
 * Wraps libphonenumber's parse exception in a checked exception of this package, keeping its
 * message and the original as cause.
 */
package unnamed;

/**
 * Thrown by PhoneNumberHelper.parse when the text is not a phone number.
 */
public class NumberParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public NumberParseException(com.google.i18n.phonenumbers.NumberParseException cause) {
        super(cause.getMessage(), cause);
    }
}
