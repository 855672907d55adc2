/*
 * Holds one contact-conversation change: the conversation id, update time and update operation,
 * plus the loader id and a count that travel with it. isEmpty, equals and copy let callers detect,
 * compare and snapshot a change.
 */
package unnamed;

import com.welvatix.qugo.db.contract.QugoContactContract;

class ContactConversationDetails
{
	/**
	 * -1 marks unset; isEmpty treats any value of zero or below as unset as well.
	 */
	int conversationId = -1;
	long updatedTime = -1;
	QugoContactContract.CONTACT_CONVERSATION_UPDATE_STATE operation;
	int loaderId = -1;
	int count = 0;

	/**
	 * @return whether no conversation id, operation or updated time is set
	 */
	public boolean isEmpty()
	{
		return conversationId <= 0 && operation == null && updatedTime <= 0;
	}

	/**
	 * Copies all five fields; operation is an enum constant, so sharing the reference is enough.
	 */
	ContactConversationDetails copy()
	{
		ContactConversationDetails instance = new ContactConversationDetails();
		instance.conversationId = conversationId;
		instance.loaderId = loaderId;
		instance.operation = operation;
		instance.updatedTime = updatedTime;
		instance.count = count;
		return instance;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Equality uses only conversation id, operation and updated time, so instances that differ
		// only in loaderId or count compare equal.
		ContactConversationDetails other = (ContactConversationDetails) obj;
		if (conversationId != other.conversationId)
			return false;
		if (operation != other.operation)
			return false;
		if (updatedTime != other.updatedTime)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + conversationId;
		result = prime * result + (operation == null ? 0 : (int) (operation.ordinal() ^ (operation.ordinal() >>> 32)));
		// The long time is folded into an int by XORing its high 32 bits into the low ones before
		// the cast.
		result = prime * result + (int) (updatedTime ^ (updatedTime >>> 32));
		result = prime * result + (count ^ (count >>> 32));
		return result;
	}

	@Override
	public String toString()
	{
		return "ContactConversationDetails [conversationId=" +
				conversationId + ", " + "updatedTime=" + updatedTime + ", " +
				"operation=" + operation + ", loaderId=" + loaderId +
				", count=" + count + "]";
	}
}
