/*
 * Describes one server by its host-and-port string and the topics attached to it. It can be filled
 * through setters or built with the full constructor.
 */
package com.welvatix.common.messages;

import java.util.List;

public class MessageServer {

    private String hostAndPort;
    private List<String> topics;

    public MessageServer() {
    }

    /**
     * Keeps the given list itself, so the caller and this object share it.
     */
    public MessageServer(String hostAndPort, List<String> topics) {
        this.hostAndPort = hostAndPort;
        this.topics = topics;
    }

    public String getHostAndPort() {
        return hostAndPort;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setHostAndPort(String hostAndPort) {
        this.hostAndPort = hostAndPort;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
}
