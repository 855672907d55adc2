/*
 * Holds a recyclable triple of state, topic and name: set fills all three at once, and clear
 * returns them to zero and null so the object can be reused.
 */
package unnamed;

public class ContactTopicEntry implements Recyclable {
	
	public int state;
	public String topic;
	public String name;
	
	public void set(int state, String topic, String name) {
		this.state = state;
		this.topic = topic;
		this.name = name;
	}

	@Override
	public void clear() {
		this.state = 0;
		this.topic = null;
		this.name = null;
	}

	@Override
	public void initialize() {
	}
	
	/**
	 * Compares only topic (null-safe) and state. Name is ignored, so entries that differ only in
	 * name are equal, which keeps this consistent with hashCode.
	 */
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactTopicEntry other = (ContactTopicEntry) obj;
        if (topic == null) {
            if (other.topic != null)
                return false;
        } else if (!topic.equals(other.topic))
            return false;
        if (state != other.state)
            return false;
        return true;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((topic == null) ? 0 : topic.hashCode());
        result = prime * result + state;
        return result;
    }
}
