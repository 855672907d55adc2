/*
 * A plain pair of public topic and name fields, with no checks.
 */
package unnamed;

/**
 * A contact's pub topic with its name, as handed to the group name change.
 */
public class ContactTopicName {
    public String topic;
    public String name;
}
