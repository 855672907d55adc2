package unnamed;

import com.google.android.gms.common.internal.Preconditions;

/**
 * An exception whose detail message must not be empty.
 */
@SuppressWarnings("serial")
public class NonEmptyMessageException extends Exception
{
	/**
	 * Leaves the detail message null, so it skips the non-empty check.
	 */
	@Deprecated
	protected NonEmptyMessageException()
	{
	}

	/**
	 * @param message
	 *            the detail message for this exception.
	 */
	public NonEmptyMessageException(String message)
	{
		// checkNotEmpty throws IllegalArgumentException for a null or empty message, so
		// construction fails before the exception exists.
		super(Preconditions.checkNotEmpty(message, "Detail message must not be empty"));
	}

	/**
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public NonEmptyMessageException(String detailMessage, Throwable throwable)
	{
		super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"),
		    throwable);
	}
}
