/*
 * Base for async HTTP response handlers that carry a request code plus the parameters of one
 * request. Each constructor fills only the fields its arguments map to and leaves the rest null or
 * zero.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PendingRequest extends AsyncHttpResponseHandler {

	protected int requestCode = 0;
	
	protected long timestamp = 0;
	
	protected String name = null;

	protected List<String> names = null;
	
	protected String primaryValue = null;
	
	protected String secondaryValue = null;
	
	protected String path = null;
	
	protected String label;
	
	PendingRequest(final int code) {
		super();
		requestCode = code;
	}
	
	PendingRequest(final int code, final long primary) {
		super();
		requestCode = code;
		timestamp = primary;		
	}
	
	PendingRequest(final int code, final long primary, final String secondary) {
		super();
		requestCode = code;
		timestamp = primary;
		name = secondary;
	}
	
	/**
	 * Unlike the three-argument long constructor, this one stores the string in label, not name.
	 */
	public PendingRequest(final int code, final String secondary) {
		super();
		requestCode = code;
		label = secondary;		
	}
	
	PendingRequest(final int code, final String primary, final String secondary) {
		super();
		requestCode = code;
		primaryValue = primary;
		secondaryValue = secondary;
	}
	
	/**
	 * The destinations are copied element by element and then copied again into names, so later
	 * changes to the caller's list do not reach this request. A null list throws
	 * NullPointerException, and the body is kept in path.
	 */
	PendingRequest(final int code, final List<String> destinations, final String body) {
		super();
		requestCode = code;
		names = new ArrayList<String>();
		
		List<String> destinationsCopy = new ArrayList<String>(destinations.size());
		Iterator<String> iter = destinations.iterator();
		while (iter.hasNext()) {
			destinationsCopy.add((String) iter.next());
		}

		names = new ArrayList<String>(destinationsCopy);
		path = body;
	}
	
}
