/*
 * Immutable wrapper around a libphonenumber PhoneNumber. The package-private getter lets
 * PhoneNumberHelper hand the wrapped object back to the library, while the public getters expose
 * only country code, national number and extension.
 */
package unnamed;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * A phone number parsed by PhoneNumberHelper.
 */
public class ParsedPhoneNumber {

    private final Phonenumber.PhoneNumber phoneNumber;

    ParsedPhoneNumber(Phonenumber.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    Phonenumber.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public int getCountryCode() {
        return phoneNumber.getCountryCode();
    }

    public long getNationalNumber() {
        return phoneNumber.getNationalNumber();
    }

    public String getExtension() {
        return phoneNumber.getExtension();
    }

    /**
     * The same number with only its country code and national number (raw input and extension
     * dropped).
     */
    public ParsedPhoneNumber normalize() {
        Phonenumber.PhoneNumber normalized = new Phonenumber.PhoneNumber()
                .setCountryCode(phoneNumber.getCountryCode())
                .setNationalNumber(phoneNumber.getNationalNumber());
        // The leading-zero fields are copied because a long national number cannot hold leading
        // zeros; without them a number written 06… would lose its zero.
        if (phoneNumber.hasItalianLeadingZero()) {
            normalized.setItalianLeadingZero(true);
            normalized.setNumberOfLeadingZeros(phoneNumber.getNumberOfLeadingZeros());
        }
        return new ParsedPhoneNumber(normalized);
    }

    @Override
    public String toString() {
        // Uses the library object's own text form, not a dialable formatted number.
        return phoneNumber.toString();
    }
}
