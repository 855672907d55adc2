/*
 * Pack actions sent to the host; state arguments are target ANIMANTION_PACK_STATES ordinals, and
 * packSize is a byte count.
 */
package unnamed;

public interface PackKeypadListener
{
    public void removePack(String packid);

    public void hidePack(String packId, int state);

    public void unhidePack(String packId, int state);

    public void downloadPackIfNeeded(String packId, long packSize);
}
