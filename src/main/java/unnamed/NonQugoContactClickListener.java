/*
 * Handles taps on the other contact profile screen. The chat button opens an invite screen instead
 * of a conversation, and tapping the phone row calls the trimmed number it shows. Other ids are
 * ignored.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.profile.NonQugoContactProfileActivity;

public class NonQugoContactClickListener implements View.OnClickListener {
    final NonQugoContactProfileActivity activity;

    public NonQugoContactClickListener(NonQugoContactProfileActivity contactProfileActivity) {
        this.activity = contactProfileActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_start_chat:
                NonQugoContactProfileActivity.openInviteScreenFor(this.activity);
                break;
            case R.id.contact_profile_phoneNumber_id:
                TextView telView = (TextView) view;
                NonQugoContactProfileActivity.startCallFor(this.activity, telView.getText().toString().trim());
                break;
        }
    }
}
