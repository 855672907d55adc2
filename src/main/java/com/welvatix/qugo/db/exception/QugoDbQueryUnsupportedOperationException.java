package com.welvatix.qugo.db.exception;

/**
 * Checked; any catch of QugoDbException also handles it.
 */
public class QugoDbQueryUnsupportedOperationException extends QugoDbException {
  private static final long serialVersionUID = -272696834577979806L;

  /**
   * Constructor 
   * @param message Message containing exception details
   */
  public QugoDbQueryUnsupportedOperationException(String message) {
    super(message);
  }
}
