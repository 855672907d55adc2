/*
 * Routes taps on the contact profile screen to the profile activity, choosing the action by the
 * tapped view's id. The activity is held strongly and passed to its static helpers, which read the
 * current contact or topic from it at click time. Ids without a case are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.profile.ContactProfileActivity;

public class ContactProfileClickListener implements View.OnClickListener {
    final ContactProfileActivity activity;

    public ContactProfileClickListener(ContactProfileActivity contactProfileActivity){
        this.activity = contactProfileActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_media_gridlayout:
                ContactProfileActivity.openMediaGridFor(this.activity);
                break;
            case R.id.block_contact:
                // The contact is fetched at tap time, so the action uses whatever contact the
                // activity holds at that moment.
                ContactProfileActivity.blockOrUnblockFor(this.activity, ContactProfileActivity.getContact(this.activity));
                break;
            case R.id.contact_profile_addPhone_book:
                activity.startAddContact(ContactProfileActivity.getContact(this.activity));
                break;
            case R.id.contact_profile_email_id:
                // The email and phone rows are themselves TextViews, so their shown text, trimmed,
                // is the address or number acted on.
                TextView emailView = (TextView) view;
                ContactProfileActivity.sendEmailFor(this.activity, emailView.getText().toString().trim());
                break;
            case R.id.contact_profile_phoneNumber_id:
                TextView telView = (TextView) view;
                ContactProfileActivity.startCallFor(this.activity, telView.getText().toString().trim());
                break;
            case R.id.contact_start_chat:
                // A chat is started by the contact's topic string rather than by the contact
                // object.
                ContactProfileActivity.startConversationFor(activity, ContactProfileActivity.getContactTopic(this.activity));
                break;
            case R.id.contact_profile_image_view:
                ContactProfileActivity.openUserPreviewFor(this.activity);
                break;
        }
    }
}
