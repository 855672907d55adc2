/*
 * Holds one mutable static int counter, starting at zero.
 */
package unnamed;

public class ActiveCounter {

	public static int count = 0;
}
