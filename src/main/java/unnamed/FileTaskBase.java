/*
 * Makes the request tag of a file download the same value as a result held by the subclass. getTag
 * reads getResult and setTag writes through setResult, so any code that tags or looks up a request
 * by its tag reads or changes that result.
 */
package unnamed;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * A download into a file (loopj's FileAsyncHttpResponseHandler) whose request tag is the result
 * that the subclass keeps: getTag and setTag, through which a request is found to cancel it, read
 * and set the result.
 */
public abstract class FileTaskBase extends FileAsyncHttpResponseHandler {

	/**
	 * The library handler writes the response body into this file.
	 */
	FileTaskBase(File file) {
		super(file);
	}

	public abstract Object getResult();

	public abstract void setResult(Object result);

	@Override
	public Object getTag() {
		return getResult();
	}

	@Override
	public void setTag(Object tag) {
		setResult(tag);
	}
}
