/*
 * Holds the metadata that travels with each message: client id, conversation and sender topics,
 * creation time, id, type, subscription topic, version and extras. Each field is bound to a short
 * JSON key by its annotation, which keeps the serialized form compact. newHeader builds the common
 * case in one call, and the setters fill in the rest.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Header {

    /**
     * The serialized form depends on these annotated keys, not on the field names, so renaming a
     * field leaves the JSON unchanged, while changing a key changes it.
     */
    @JsonProperty("cid")
    private String clientId;
    @JsonProperty("ct")
    private String conversation_topic;
    @JsonProperty("at")
    private Date createdAt;
    @JsonProperty("ex")
    private String extras;
    @JsonProperty("ft")
    private String fromTopic;
    @JsonProperty("mid")
    private String messageId;
    @JsonProperty("mt")
    private int messageType;
    @JsonProperty("st")
    private String subscribeTopic;
    @JsonProperty("vr")
    private String version;

    /**
     * Fills six of the nine fields. fromTopic, subscribeTopic and version stay null, and
     * messageType is stored as the caller passes it, without any check.
     */
    public static Header newHeader(String clientId, Date createdAt, int messageType, String conversationTopic,
                                   String messageId, String extras) {
        final Header header =new Header();
        header.setClientId(clientId);
        header.setCreatedAt(createdAt);
        header.setMessageType(messageType);
        header.setMessageId(messageId);
        header.setConversation_topic(conversationTopic);
        header.setExtras(extras);

        return header;
    }

    public String getClientId() {
        return clientId;
    }

    public String getConversation_topic() {
        return conversation_topic;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getExtras() {
        return extras;
    }

    public String getFromTopic() {
        return fromTopic;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getSubscribeTopic() {
        return subscribeTopic;
    }

    public String getVersion() {
        return version;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setConversation_topic(String conversation_topic) {
        this.conversation_topic = conversation_topic;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setFromTopic(String fromTopic) {
        this.fromTopic = fromTopic;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSubscribeTopic(String subscribeTopic) {
        this.subscribeTopic = subscribeTopic;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
