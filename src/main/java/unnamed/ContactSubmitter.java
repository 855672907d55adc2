/*
 * Sends a contact's topic to ApiClient.checkPhoneNumber, with the attached ContactCallback.
 */
package unnamed;

import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContentCreationFragment;

public class ContactSubmitter {
	/**
	 * Static, so every instance shares it; reset to -1 after the network toast.
	 */
	private static int lastResult = -1;
	private Toast toast;
	ClickHandler clickHandler = null; 
	ContactCallback callback = new ContactCallback(this);
	ContentCreationFragment fragment;
	
	public ContactSubmitter(ContentCreationFragment fragment) {
		this.fragment = fragment;
	}

	public void submitContact(ContactDetails contact) {
		lastResult = ApiClient.checkPhoneNumber(fragment.getActivity(), callback, contact.getTopic(), true);
		if(lastResult == -100) {
			if(toast != null)
				toast.cancel();
			toast = Toast.makeText(fragment.getActivity(), R.string.network_not_avaialable, Toast.LENGTH_LONG);
			toast.show();
			lastResult = -1;
		}
	}
}
