/*
 * Holds the fields of one parsed push payload and classifies it from the message id, the
 * messaging-service flag and the type string. The type is matched against the decimal string of a
 * MESSAGE_TYPE ordinal, so whoever fills it must write ordinals, not enum names. The
 * classification methods are independent checks, so one instance can satisfy several, for example
 * a service message that is also a chat message.
 */
package unnamed;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;

class IncomingPushMessage
{
    // regular message
    String mid = null;
    String conversationTopic = null;
    String fromTopic = null;
    String subscribeTopic = null;

    String message = null;
    boolean isLargeMsg = false;
    String type = null;
    /**
     * Defaults to the empty string, unlike the other text fields, so toString shows '' rather than
     * null when it is unset.
     */
    String version = "";


    /**
     * Splits messages that carry a mid into service messages when true and notification-only
     * messages when false.
     */
    boolean fromMessagingService = false;

    // group info
    String groupName = null;
    String adminName = null;
    String memberName = null;

    String phoneNumber = null;

    long timestamp = 0;

    //Incomming Pushed msg ST Phone number
    String stPhoneNumber = null;

    /**
     * False whenever mid is null; when mid is set, exactly one of this and isServiceMessage is
     * true.
     */
    boolean isNotificationOnly()
    {
        return mid != null && !fromMessagingService;
    }

    boolean isServiceMessage()
    {
        return mid != null && fromMessagingService;
    }

    /**
     * Needs both topics and a type; the type passes if it equals the NORMAL ordinal as a string or
     * is any key of PushNotificationHandler.messageTypeLabels, so adding a label there also admits
     * that type here.
     */
    boolean isChatMessage()
    {
        return conversationTopic != null &&
                fromTopic != null &&
                type != null &&
                (type.equals(String.valueOf(MESSAGE_TYPE.NORMAL.ordinal())) ||
                        (PushNotificationHandler.messageTypeLabels.containsKey(type)));
    }

    /**
     * True for the four group membership types; the case-insensitive comparison acts like equals
     * because ordinal strings hold only digits.
     */
    boolean isGroupEvent()
    {
        return type != null &&
                (type.equalsIgnoreCase(String.valueOf(MESSAGE_TYPE.GROUP_NEW_INVITE.ordinal())) ||
                        type.equalsIgnoreCase(String.valueOf(MESSAGE_TYPE.GROUP_JOIN.ordinal())) ||
                        type.equalsIgnoreCase(String.valueOf(MESSAGE_TYPE.GROUP_LEFT.ordinal())) ||
                        type.equalsIgnoreCase(String.valueOf(MESSAGE_TYPE.GROUP_REMOVE_USER.ordinal())));
    }

    /**
     * Exact string match, so a type such as "07" or one with surrounding spaces does not count
     * even if its number is right.
     */
    boolean isChannelMessage()
    {
        return type != null && type.equals(String.valueOf(MESSAGE_TYPE.CHANNEL.ordinal()));
    }

    /**
     * Same exact ordinal-string match as isChannelMessage, against the DLA message type.
     */
    boolean isDlaMessage()
    {
        return type != null && type.equals(String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()));
    }

    /**
     * Prints every field, null ones as the text null, including message text and phone numbers.
     */
    @Override
    public String toString()
    {
        return "IncommingPushMessage{" +
                "incommingPushMid='" + mid + '\'' +
                ", incommingPushConversationTopic='" + conversationTopic + '\'' +
                ", incommingPushFromTopic='" + fromTopic + '\'' +
                ", incommingPushSubscribeTopic='" + subscribeTopic + '\'' +
                ", incommingPushMessage='" + message + '\'' +
                ", incommingPushIsLargeMsg=" + isLargeMsg +
                ", incommingPushType='" + type + '\'' +
                ", incommingPushVersion='" + version + '\'' +
                ", incommingFromMessagingService=" + fromMessagingService +
                ", incommingPushGroupName='" + groupName + '\'' +
                ", incommingPushAdminName='" + adminName + '\'' +
                ", incommingPushMemberName='" + memberName + '\'' +
                ", incommingPushPhoneNumber='" + phoneNumber + '\'' +
                ", incommingPushGeneratedTimeStamp=" + timestamp +
                ", incommingPushStPhoneNumber=" + stPhoneNumber +
                '}';
    }

}
