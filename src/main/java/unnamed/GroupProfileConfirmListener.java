/*
 * Handles the buttons of a confirmation dialog: the positive button asks the fragment to exit the
 * group, while the negative or any other button does nothing. The fragment is held through a weak
 * reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.group.GroupProfileFragment;

import java.lang.ref.WeakReference;

public class GroupProfileConfirmListener implements DialogInterface.OnClickListener {

    WeakReference<GroupProfileFragment> fragmentRef = null;


    public GroupProfileConfirmListener(GroupProfileFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                GroupProfileFragment.exitGroup(fragmentRef.get());

                break;
            case DialogInterface.BUTTON_NEGATIVE:

                break;
            default:
                break;
        }
    }
}
