/*
 * Callback interface with one method, which receives the EditText whose back key was released.
 */
package unnamed;

import android.widget.EditText;

/**
 * Told by the edit texts with a back button when the back key is released, before the input
 * method sees it.
 */
public interface OnBackButtonPressedListener {
    public void onBackButtonPressed(EditText editText);
}
