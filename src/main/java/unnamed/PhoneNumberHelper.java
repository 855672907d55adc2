/*
 * Lazily created singleton that holds the library's PhoneNumberUtil and converts between its types
 * and this package's ParsedPhoneNumber and NumberParseException, so callers never deal with the
 * library's exception.
 */
package unnamed;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

/**
 * Parses, checks and formats phone numbers with libphonenumber's PhoneNumberUtil. Region codes
 * are ISO 3166 two-letter codes; an empty region only parses numbers written with a leading '+'.
 */
public class PhoneNumberHelper {

    private static PhoneNumberHelper instance = null;

    private final PhoneNumberUtil util;

    private PhoneNumberHelper() {
        util = PhoneNumberUtil.getInstance();
    }

    /**
     * Synchronized so that two threads calling at once cannot create two helpers.
     */
    public static synchronized PhoneNumberHelper getInstance() {
        if (instance == null)
            instance = new PhoneNumberHelper();
        return instance;
    }

    /**
     * A library parse failure is rethrown as this package's checked exception, keeping message and
     * cause.
     */
    public ParsedPhoneNumber parse(String number, String defaultRegion) throws NumberParseException {
        try {
            return new ParsedPhoneNumber(util.parse(number, defaultRegion));
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            throw new NumberParseException(e);
        }
    }

    public String format(ParsedPhoneNumber number, PhoneNumberFormat style) {
        return util.format(number.getPhoneNumber(), style);
    }

    /**
     * True when the number is a valid number of the given region.
     */
    public boolean isValidNumber(ParsedPhoneNumber number, String regionCode) {
        // Stricter than overall validity: a number that is valid only in another region returns
        // false.
        return util.isValidNumberForRegion(number.getPhoneNumber(), regionCode);
    }

    public String getRegionCode(ParsedPhoneNumber number) {
        // Gives the region the number belongs to, which can differ from the default region used
        // when parsing.
        return util.getRegionCodeForNumber(number.getPhoneNumber());
    }
}
