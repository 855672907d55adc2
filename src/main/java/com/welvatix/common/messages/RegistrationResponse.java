/*
 * Returns the outcome of registration: the user, server info, the group topics the user is
 * subscribed to and a server-side user. The two-argument constructor sets only user and
 * serverInfo; the topics list and serverUser stay null until their setters run. All four fields
 * are stored by reference.
 */
package com.welvatix.common.messages;

import java.util.List;

public class RegistrationResponse {
    private User user;

    private ServerInfo serverInfo;

    private List<String> subscribedGroupTopics;

    private User serverUser;

    public RegistrationResponse() {}

    public RegistrationResponse(User user, ServerInfo serverInfo) {
        this.user = user;
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public User getServerUser() {
        return serverUser;
    }

    public List<String> getSubscribedGroupTopics() {
        return subscribedGroupTopics;
    }

    public User getUser() {
        return user;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setServerUser(User serverUser) {
        this.serverUser = serverUser;
    }

    public void setSubscribedGroupTopics(List<String> subscribedGroupTopics) {
        this.subscribedGroupTopics = subscribedGroupTopics;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
