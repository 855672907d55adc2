/*
 * Callback interface that receives the complete entered code as one string.
 */
package unnamed;

/**
 * Told by PinEntryView when every digit of the code has been entered.
 */
public interface PinEntryListener {
    public void onPinEntered(String enteredCode);
}
