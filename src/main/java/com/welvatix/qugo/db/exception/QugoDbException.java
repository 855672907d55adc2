package com.welvatix.qugo.db.exception;

/**
 * Class represent all exceptions thrown by Database sub system
 */
public class QugoDbException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor 
   * @param message Message containing exception details
   */
  public QugoDbException(String message) {
    super(message);
  }

}
