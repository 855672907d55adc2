/*
 * Ends the save step of ComicCreationActivity. On success, onFilesReady closes the activity's
 * progress dialog and shares the saved file by directory, name and size. onFileReady closes the
 * dialog only if it exists and is showing, then toasts that the image could not be created.
 */
package com.welvatix.qugo.contentcreator;

import android.widget.Toast;

import com.welvatix.qugo.R;

import unnamed.FileCallback;

/**
 * Receives the save result. The size is the compressed byte count passed on to shareImage.
 */
class ComicSaveCallback implements FileCallback {
	final ComicCreationActivity activity;
	final int size;

	ComicSaveCallback(ComicCreationActivity activity, int size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	public void onFilesReady(String fullPath, String dir, String filename) {
		// The dialog is dismissed before sharing starts, so it is already gone while shareImage
		// runs.
		activity.progressDialog.dismiss();
		activity.shareImage(dir, filename, size);
	}

	@Override
	public void onFileReady(String fullPath) {
		// Unlike onFilesReady, this path checks the dialog for null and visibility before
		// dismissing it.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		Toast.makeText(activity, activity.getString(R.string.unable_to_create_image), Toast.LENGTH_SHORT).show();
	}
}
