/*
 * Holds a single byte array in a package-visible mutable field.
 */
package unnamed;

class DataHolder {

  byte[] data;

}
