/*
 * Keypad page showing a store name that opens the downloadable animations screen when tapped. A
 * tap first notifies the callbacks through openStore, then starts DownloadableAnimActivity from
 * the weakly held activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.downloadablecontent.DownloadableAnimActivity;

/**
 * Page showing a link to the store
 * 
 * 
 */
public class StoreLinkView extends KeypadPageBuilder implements View.OnClickListener
{
	/**
	 * Same object as the inherited callbacks field; both are set from the constructor argument.
	 */
	KeypadCallbacks callbacks3;

	public StoreLinkView(Activity activity, KeypadCallbacks callbacks)
	{
		super(activity, callbacks);
		this.callbacks3 = callbacks;
	}

	public View createView()
	{
		LayoutInflater inflater = (LayoutInflater) activityRef.get()
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_content_store, null);
		TextView text = (TextView) view.findViewById(R.id.store_name);
		// The page itself is the click listener, so taps on the name reach launchStore.
		text.setOnClickListener(this);
		return view;
	}

	private void launchStore()
	{
		callbacks3.openStore();
		Intent intent = new Intent(activityRef.get(), DownloadableAnimActivity.class);
		activityRef.get().startActivity(intent);
	}

	@Override
	public void onClick(View arg0)
	{
		launchStore();
	}
}
