/*
 * Loads the device phonebook off the main thread and hands the de-duplicated list to a
 * ContactsCursorAdapter. doInBackground acquires a contacts client, reads rows through
 * PhonebookQueryHelper, drops repeats and releases the client. onPostExecute then runs on the main
 * thread and passes the list to setNonQugoContacts.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ContactLoadTask extends AsyncTask<String, Integer, List<RawContactData> >
{
	private Context context = null;
	private ContactsCursorAdapter callback = null;
	
	public ContactLoadTask(Context contextIn, ContactsCursorAdapter callbackIn)
	{
		context = contextIn;
		callback = callbackIn;
	}

	@Override
	protected List<RawContactData> doInBackground(String... params)
	{
		ContentProviderClient contactsClient = ContactSyncHelper.acquireContactsClient(context);
		
		// Repeats are judged by RawContactData.equals, so two rows with the same display name and
		// phone but different emails keep only the first.
		List<RawContactData> phoneBook = PhonebookQueryHelper.getPhonebookContactsForUpload(context,contactsClient);

		// Drop duplicate rows, keeping their order.
		List<RawContactData> newList = new ArrayList<RawContactData>(
	            new LinkedHashSet<RawContactData>(phoneBook));
		
		contactsClient.release();
		return newList;
	}
	
	// Once complete, we deliver the result
	@Override
    protected void onPostExecute(List<RawContactData> data) 
    {
    	super.onPostExecute(data);
        callback.setNonQugoContacts(data);
    }
}
