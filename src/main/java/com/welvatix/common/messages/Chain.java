/*
 * Pairs a destination string with a list of Intermediary entries. With no setters, values come
 * only from the two-argument constructor or stay null.
 */
package com.welvatix.common.messages;

import java.util.List;

public class Chain {
    private String destination;
    private List<Intermediary> intermediaries;

    public Chain() {}

    public Chain(String destination, List<Intermediary> intermediaryList) {
        this.destination = destination;
        this.intermediaries = intermediaryList;
    }

    public String getDestination() {
        return destination;
    }

    public List<Intermediary> getIntermediaries() {
        return intermediaries;
    }

}
