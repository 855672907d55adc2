package unnamed;

/**
 * Offered the release of the back key by the edit texts with a back button, before the input
 * method sees it.
 */
public interface OnBackButtonPressedListener {
    public boolean onBackPressed();
}
