/*
 * Holds two strings together as one value, with package-private fields.
 */
package unnamed;

public class StringPair
{
	String first;
	String second;
	
	StringPair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}
}
