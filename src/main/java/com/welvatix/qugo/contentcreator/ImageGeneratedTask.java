/*
 * Holds the generated bytes and a flag given at construction and, when run, passes both unchanged
 * to applyGeneratedImage of the activity. The thread it runs on is up to whoever runs it.
 */
package com.welvatix.qugo.contentcreator;

/**
 * Brings a generated image back to the UI thread. isSuccess carries the isAnimation flag.
 */
class ImageGeneratedTask implements Runnable {
	final ComicCreationActivity activity;
	final byte[] imageBytes;
	final boolean isSuccess;

	ImageGeneratedTask(ComicCreationActivity activity, byte[] data, boolean result) {
		this.activity = activity;
		this.imageBytes = data;
		this.isSuccess = result;
	}

	@Override
	public void run() {
		activity.applyGeneratedImage(imageBytes, isSuccess);
	}
}
