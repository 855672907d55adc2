/*
 * Package-private and immutable: all three fields are final and set only by the constructor.
 */
package unnamed;

/**
 * A Qugo profile data row of a raw contact in another account: the row id and that account's
 * name and type.
 */
class AccountContact {
	final long id;
	final String accountName;
	final String accountType;

	AccountContact(long id, String accountName, String accountType) {
		this.id = id;
		this.accountName = accountName;
		this.accountType = accountType;
	}
}
