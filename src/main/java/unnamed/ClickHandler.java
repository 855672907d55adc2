/*
 * Switches on the clicked view's id; no case matches, so a click changes nothing.
 */
package unnamed;

import android.view.View;

public class ClickHandler implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

}
