/*
 * Map.Entry that pairs a view with its pending request, so handleFailedRequests can keep its
 * matches after the lookup. getKey returns the view, getValue the request, and setValue swaps in a
 * new request and returns the old one.
 */
package unnamed;

import android.widget.ImageView;

class ImageEntry implements java.util.Map.Entry {

	final AvatarImageGenerator owner;
	ImageView view;
	ImageRequest request;

	ImageEntry(AvatarImageGenerator g, ImageView view2, ImageRequest req) {
		owner = g;
		view = null;
		request = null;
		view = view2;
		request = req;
	}

	public ImageView getView() {
		return view;
	}

	public ImageRequest swapRequest(ImageRequest req) {
		ImageRequest result = request;
		request = req;
		return result;
	}

	public ImageRequest getRequest() {
		return request;
	}

	@Override
	public Object getKey() {
		return getView();
	}

	@Override
	public Object getValue() {
		return getRequest();
	}

	@Override
	public Object setValue(Object obj) {
		return swapRequest((ImageRequest) obj);
	}
}
