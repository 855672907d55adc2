package unnamed;

import com.welvatix.qugo.db.dao.QugoContact;

/**
 * Operations through which conversation logic drives its screen and reads the contact.
 */
public interface ConversationUiCallback {
	void showText(String text);
	void setBusy(boolean isBusy);
	void hideContent();
	void setEditable(boolean isEditable);
	void refresh2();
	QugoContact getContact();
	void onFinished() ;
}
