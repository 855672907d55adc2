/*
 * A plain holder of five public string fields, set and read directly, with no checks.
 */
package unnamed;

/**
 * The data of a group download posted to the messaging service's handler.
 */
public class GroupInviteMessage {
    public String groupTopic;
    public String subscribeTopic;
    public String messageId;
    public String adminTopic;
    public String userTopic;
}
