package unnamed;

/**
 * The group profile screen: the active user and the member count.
 */
public interface GroupProfileCallback extends UserChangeListener, MemberCountListener {
}
