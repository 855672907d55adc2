/*
 * The code passed has exactly as many characters as the view's numDigits.
 */
package unnamed;

/**
 * Told by PinEntryView when every digit of the access code has been entered.
 */
public interface AccessCodeListener {
    public void onAccessCodeEntered(String accessCode);
}
