/*
 * Reads one picked contact off the UI thread. doInBackground uses the fragment's ContactReader
 * with the activity's ContentResolver, and onPostExecute hands the result back to the fragment on
 * the UI thread for submission.
 */
package com.welvatix.qugo.contacts;

import android.net.Uri;
import android.os.AsyncTask;

import unnamed.ContactDetails;

class ContactLoadTask extends AsyncTask<Uri, Void, ContactDetails>
{
    final ContentCreationFragment fragment;

    ContactLoadTask(ContentCreationFragment fragment)
    {
        this.fragment = fragment;
    }

    protected ContactDetails loadInBackground(Uri... uri)
    {
        // Only the first Uri is read; loadContactFromUri always executes the task with exactly
        // one.
        return fragment.contactReader.loadContact(fragment.getActivity().getContentResolver(),
                uri[0]);
    }

    protected void onLoaded(ContactDetails contact)
    {
        fragment.onContactLoaded(contact);
    }

    @Override
    protected ContactDetails doInBackground(Uri... uri)
    {
        return loadInBackground(uri);
    }

    @Override
    protected void onPostExecute(ContactDetails result)
    {
        onLoaded(result);
    }
}
