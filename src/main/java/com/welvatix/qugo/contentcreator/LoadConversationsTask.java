/*
 * AsyncTask in which doInBackground calls loadConversationData through checkConversations.
 * onPostExecute then runs on the UI thread and passes that Boolean to handleResult, which either
 * toasts and finishes the activity or builds the comic layout.
 */
package com.welvatix.qugo.contentcreator;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welvatix.qugo.R;

/**
 * Loads the conversations off the UI thread and then builds the comic layout on the UI thread.
 */
class LoadConversationsTask extends AsyncTask<Void, Void, Boolean> {
	final ComicCreationActivity activity;

	LoadConversationsTask(ComicCreationActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean checkConversations(Void... params) {
		// This runs on the AsyncTask worker thread, so it must not touch views.
		if (activity.loadConversationData() == false) {
			return false;
		}

		return true;
	}

	/**
	 * finish() does not return early, so the method returns explicitly after a failure toast.
	 */
	protected void handleResult(Boolean success) {
		if (success == false) {
			Toast.makeText(activity, R.string.comic_failed, Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}

		// Reached only when loading returned true.
		activity.buildLayout();
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		// The empty varargs array is passed through; checkConversations does not read it.
		return checkConversations(voids);
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		handleResult(aBoolean);
	}
}
