/*
 * Handles taps on the group image and its notification view during group creation. It starts the
 * image choice, hides the notification and closes the soft keyboard. Other ids are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvatix.qugo.R;
import com.welvatix.qugo.group.GroupCreationFragment;

public class ImageClickListener implements View.OnClickListener {

    final GroupCreationFragment fragment;

    public ImageClickListener(GroupCreationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_imageView:
            case R.id.group_customise_image_notfication:
                fragment.onGroupImageClicked();
                GroupCreationFragment.getImageNotificationView(fragment).setVisibility(
                        View.INVISIBLE);
                InputMethodManager imm =
                        (InputMethodManager) fragment.contextRef.get().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Uses the tapped view's window token; flag 0 hides the keyboard whatever way it
                // was shown.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

        }
    }
}
