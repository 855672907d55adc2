package unnamed;

import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;

/**
 * This class provides some utility and constant to resolve the contact type.
 * </p>
 * 
 */
public class ContactTypes {

	/**
	 * The type of contact which a blocked individual contact
	 */
	public static int TYPE_BLOCKED = 1;
	/**
	 * The type of contact which a blocked group contact
	 */
	public static int TYPE_BLOCKED_GROUP = 2;
	/**
	 * The type of contact which a qugo server contact
	 */
	public static int TYPE_SERVER = 3;
	/**
	 * The type of regular qugo contact
	 */
	public static int TYPE_NORMAL = 4;
	/**
	 * The type of contact which a qugo channel contact
	 */
	public static int TYPE_CHANNEL = 5;

	/**
	 * returns the whether a contact is blocked or to be blocked
	 * 
	 * @param contactState
	 *            contact state
	 * @return true if it is blocked or to be blocked contact
	 */
	public static boolean isBlockedState(int contactState) {
		// This compares against enum ordinals, so reordering CONTACT_STATES changes which stored
		// values count as blocked.
		return contactState == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal()
				|| contactState == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal();
	}

	/**
	 * returns whether a contact is server contact or not
	 * 
	 * @param contact
	 *            the contact object
	 * @return true if it is a server contact
	 */
	public static boolean isServerContact(QugoContact contact) {
		return contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal();

	}

	/**
	 * returns whether a contact is part of a group or not
	 * 
	 * @param contact
	 *            contact object
	 * @return true if the contact is part of a group
	 */
	public static boolean isGroupMember(QugoContact contact) {
		// Group membership means a status strictly between NOT_GROUP and SERVER_CONTACT by
		// ordinal, so any state inserted in that range counts as a group.
		return (contact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal() && contact
				.getContact_group_status() < QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal());
	}
	
	
	public static boolean isChannel(QugoContact contact) {
		return (contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal());
	}

	/**
	 * resolved and returns the type of contact specified as an integer
	 * 
	 * @param contact
	 *            contact object
	 * @return the type of contact
	 */
	public static int resolveContactType(QugoContact contact) {

		// A null contact resolves to TYPE_NORMAL.
		int type = TYPE_NORMAL;
		if (contact != null) {
			// Order matters: server wins over channel, and both win over blocked, so a blocked
			// server contact is still TYPE_SERVER.
			if (isServerContact(contact)) {
				type = TYPE_SERVER;
			} 
			else if (isChannel(contact)) {
				type = TYPE_CHANNEL;
			} 
			else {
				boolean isBlocked = isBlockedState(contact.getContact_state());
				// Blocked contacts are split by group membership; unblocked ones stay TYPE_NORMAL.
				type = isBlocked ? isGroupMember(contact) ? TYPE_BLOCKED_GROUP
						: TYPE_BLOCKED : TYPE_NORMAL;
			}
		}
		return type;
	}

}
