/*
 * Runs group-creation follow-up steps on the handler's thread. The message's arg1 selects a
 * GroupAction by ordinal. CREATE_GROUP starts the fragment's contact update timer with an argument
 * of 30.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.group.GroupContactSelectionFragment;

import java.lang.ref.WeakReference;

public class GroupCreateHandler extends Handler {
    private final WeakReference<GroupContactSelectionFragment> fragmentRef;

    public GroupCreateHandler(GroupContactSelectionFragment fragment) {
        this.fragmentRef = new WeakReference<GroupContactSelectionFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the fragment check; an arg1 outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        GroupAction action = GroupAction.values()[msg.arg1];

        GroupContactSelectionFragment fragment = fragmentRef.get();
        // A message arriving after the fragment is collected is dropped.
        if (fragment != null) {
            switch (action) {
                case CREATE_GROUP:
                    GroupContactSelectionFragment.startContactUpdateTimer(fragment,30L);
                    break;
            }
        }
    }
}
