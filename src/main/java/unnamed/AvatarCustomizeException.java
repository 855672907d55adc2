package unnamed;

/**
 * Unchecked exception for AvatarCustomizer calls, carrying a caller-supplied integer code.
 */
public class AvatarCustomizeException extends RuntimeException {
		
	private int errorCode = 0;

	public AvatarCustomizeException(String detailMessage, int code) {
		super(detailMessage);
		errorCode = code;
	}

	/**
	 * Gets the error code associated with the exception.
	 * 
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
