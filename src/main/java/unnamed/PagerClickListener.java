/*
 * Handles every click on the pager's page controls, dispatching on the clicked view's id. The
 * image or play button launches the video stored in its tag, home finishes the activity, grid
 * opens the grid view, and the arrows move the pager one page.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.imageview.DisplayDownloadedImageActivity;

public class PagerClickListener implements View.OnClickListener {
	final DownloadedImagePagerAdapter adapter;

	public PagerClickListener(DownloadedImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.image:
			case R.id.image_play:
				((DisplayDownloadedImageActivity) adapter.activityRef.get())
						.launchVideo((QugoDownloadedMedia) view.getTag());
				break;
			case R.id.attachment_home:
				((DisplayDownloadedImageActivity) adapter.activityRef.get())
						.finish();
				break;
			case R.id.attachment_gridView:
				adapter.openGridView();
				break;
			case R.id.attachment_image_prev:
				// The tag holds the page index of the arrow's own page. ViewPager clamps the
				// target, so prev on page 0 stays at 0 and next on the last page stays there.
				int prevPage = (Integer) view.getTag(R.id.attachment_image_prev);
				DisplayDownloadedImageActivity
						.getPager(
								(DisplayDownloadedImageActivity) adapter.activityRef
										.get()).setCurrentItem(
								prevPage - 1);
				break;
			case R.id.attachment_image_next:
				int nextPage = (Integer) view.getTag(R.id.attachment_image_next);
				DisplayDownloadedImageActivity
						.getPager(
								(DisplayDownloadedImageActivity) adapter.activityRef
										.get()).setCurrentItem(
								nextPage + 1);
				break;
			default:
				break;
		}
	}
}
