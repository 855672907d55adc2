/*
 * Handles the buttons of a dialog about a blocked contact: the positive button asks
 * ForwardActivity to unblock the contact by its public topic, and any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.forward.ForwardActivity;

import java.lang.ref.WeakReference;

public class ForwardContactClickListener implements DialogInterface.OnClickListener
{


    final ForwardActivity activity;

    WeakReference<ForwardActivity> activityRef = null;

    QugoContact contact = null;

    /**
     * The first argument is kept strongly in activity; the second is wrapped in the weak reference
     * that onClick uses.
     */
    public ForwardContactClickListener(ForwardActivity mActivity,
            ForwardActivity activity, QugoContact contact)
    {
        this.activity = mActivity;
        activityRef = new WeakReference<ForwardActivity>(activity);
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        switch (which)
        {

            case DialogInterface.BUTTON_POSITIVE:

                // The activity behind activityRef must still be reachable when the button is
                // pressed.
                activityRef.get().unblockContact(contact.getContact_pub_topic());
                break;

            default:

                break;

        }

    }

}
