/*
 * Groups the outcome of a subscription into one object: a status string, the User, the ServerInfo
 * to connect to, and the Topics to subscribe to and to drop.
 */
package com.welvatix.common.messages;

public class SubscriptionResponse {
    private ServerInfo serverInfo;
    private String subscriptionStatus;
    private Topics topics;
    private User user;

    public SubscriptionResponse() {
    }

    /**
     * Stores the given references as they are, with no copy or null check; the no-argument
     * constructor leaves all four fields null for the setters to fill.
     */
    public SubscriptionResponse(String subscriptionStatus, User user, ServerInfo serverInfo, Topics topics) {
        this.subscriptionStatus = subscriptionStatus;
        this.user = user;
        this.serverInfo = serverInfo;
        this.topics = topics;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public Topics getTopics() {
        return topics;
    }

    public User getUser() {
        return user;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setTopics(Topics topics) {
        this.topics = topics;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
