/*
 * Routes clicks from the content creation screen to the fragment's matching open method, chosen by
 * view id: channels, selfie share, avatar edit, store and mood image. Views with any other id are
 * ignored.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.contacts.ContentCreationFragment;

public class ContentCreationClickListener implements View.OnClickListener {
	final ContentCreationFragment fragment;

	public ContentCreationClickListener(ContentCreationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channels:
			fragment.openChannels();
			break;
		case R.id.selfie_share:
			fragment.openSelfie();
			break;
		case R.id.edit_avatar:
			fragment.openCustomization();
			break;
		case R.id.store:
			fragment.openDownloadableAnim();
			break;
		case R.id.mood_image:
			fragment.openMoodImage();
			break;
		}
	}
}
