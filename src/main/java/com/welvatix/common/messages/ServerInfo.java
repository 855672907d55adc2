/*
 * Bundles the addresses a client needs: an app server URL plus a message server host and port, set
 * at once by the three-argument constructor or one at a time through setters.
 */
package com.welvatix.common.messages;

/**
 * ServerInfo
 * <p/>
 * <ul>
 *     <li>Holds server info for connections</li>
 * </ul>
 */
public class ServerInfo {

    private String appServerUrl;
    private String msgServerHost;
    /**
     * A primitive int, so a ServerInfo built with the no-argument constructor reports port 0
     * rather than null until setMsgServerPort is called.
     */
    private int msgServerPort;

    public ServerInfo() {
    }

    public ServerInfo(String appServerUrl, String msgServerHost, int msgServerPort) {
        this.appServerUrl = appServerUrl;
        this.msgServerHost = msgServerHost;
        this.msgServerPort = msgServerPort;
    }

    public String getAppServerUrl() {
        return appServerUrl;
    }

    public String getMsgServerHost() {
        return msgServerHost;
    }

    public int getMsgServerPort() {
        return msgServerPort;
    }

    public void setAppServerUrl(String appServerUrl) {
        this.appServerUrl = appServerUrl;
    }

    public void setMsgServerHost(String msgServerHost) {
        this.msgServerHost = msgServerHost;
    }

    public void setMsgServerPort(int msgServerPort) {
        this.msgServerPort = msgServerPort;
    }
}
