/*
 * Records a move between two servers as a source and a destination host-and-port string. It can be
 * filled through setters after the no-argument constructor or built in one call with the
 * two-argument constructor.
 */
package com.welvatix.common.messages;

public class MigrationDetails {

    private String fromHostAndPort;
    private String toHostAndPort;

    public MigrationDetails() {

    }

    public MigrationDetails(String fromHostAndPort, String toHostAndPort) {
        this.fromHostAndPort = fromHostAndPort;
        this.toHostAndPort = toHostAndPort;
    }

    public String getFromHostAndPort() {
        return fromHostAndPort;
    }

    public String getToHostAndPort() {
        return toHostAndPort;
    }

    public void setFromHostAndPort(String fromHostAndPort) {
        this.fromHostAndPort = fromHostAndPort;
    }

    public void setToHostAndPort(String toHostAndPort) {
        this.toHostAndPort = toHostAndPort;
    }
}
