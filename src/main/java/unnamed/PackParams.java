/*
 * Mutable holder pairing a pack's name with its id for pack tasks.
 */
package unnamed;

public class PackParams {
	public String packName;
	public int packId;
}
