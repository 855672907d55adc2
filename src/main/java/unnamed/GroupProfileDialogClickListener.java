/*
 * Dialog listener that, on the positive button, runs the fragment's member action for the pub
 * topic given at construction. The negative button does nothing, and the fragment is held weakly.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.group.GroupProfileFragment;

import java.lang.ref.WeakReference;

public class GroupProfileDialogClickListener implements DialogInterface.OnClickListener {


    WeakReference<GroupProfileFragment> fragmentRef = null;
    String pubTopic = null;

    public GroupProfileDialogClickListener(GroupProfileFragment fragment, String pubTopic) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.pubTopic = pubTopic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // With a null topic the positive button does nothing.
                if(pubTopic != null) {
                    GroupProfileFragment.performMemberAction(fragmentRef.get(), pubTopic);

                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }

}
