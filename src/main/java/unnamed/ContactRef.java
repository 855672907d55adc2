/*
 * Holds a contact id together with its name and topic.
 */
package unnamed;

public class ContactRef 
{
	long id = -1;
	String name = null;
	String topic = null;
	
	ContactRef(long id_,String name_,String topic_)
	{
		id = id_;
		name = name_;
		topic = topic_;
	}
}
