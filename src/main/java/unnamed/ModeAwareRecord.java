/*
 * Text response handler base that keeps the packet mode set at construction.
 */
package unnamed;

import com.loopj.android.http.TextHttpResponseHandler;

public abstract class ModeAwareRecord extends TextHttpResponseHandler {
	protected int mode = 0;
	
	ModeAwareRecord(int packetMode) {
		super();
		this.mode = packetMode;
	}

}
