package unnamed;

/**
 * Mutable int holder that starts at 0.
 */
class RequestState2 {

  int value = 0;

}
