/*
 * Two kinds of contact data: email and phone.
 */
package unnamed;

enum ContactDataType
{
	EMAIL,PHONE
}
