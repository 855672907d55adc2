/*
 * Declares what a selectable contacts list exposes: setting and querying selected topics, the
 * user's subscription topic and contact sync state, and a selection callback.
 */
package unnamed;

import java.util.ArrayList;

public interface ContactsListListener {
    
    public void setSelectedTopics(ArrayList<String> topicList, boolean sortRequiredFlag);
    public String[] getTopics();
    public void selectTopic(String topicToBeSelected);
    public boolean isSelected();
    public int getSelectedCount();
    public String getUserSubTopic();
    public ContactSyncState getContact();
    public void onContactSelected(ContactSyncResultListener listener);
}
