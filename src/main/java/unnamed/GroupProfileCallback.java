package unnamed;

/**
 * The group profile screen: told the member count.
 */
public interface GroupProfileCallback extends MemberCountListener {
}
