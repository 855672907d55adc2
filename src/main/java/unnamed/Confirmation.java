/*
 * Two-valued flag whose ordinal, NO as 0 and YES as 1, is passed where an int is expected.
 */
package unnamed;

public enum Confirmation
{
	NO,
	YES;

}
