package com.welvatix.qugo.db.exception;

/**
 * Class represent all malformed Uri exception thrown by Database sub system
 */
public class QugoDbMalformedUriException extends QugoDbException {

  private static final long serialVersionUID = 2310537201244681755L;

  /**
   * Constructor 
   * @param message Message containing exception details
   */
  public QugoDbMalformedUriException(String message) {
    super(message);
  }

}
