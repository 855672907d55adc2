/*
 * One callback that carries the member count as an int.
 */
package unnamed;

/**
 * Told the number of group members each time the member list loads.
 */
public interface MemberCountListener {
    public void onParticipantCountChanged(int count);
}
