/*
 * Pairs an int sequence value with a number string. The two fields have no setters, so they are
 * set only through the two-argument constructor; the no-argument one leaves seq at 0 and number
 * null.
 */
package com.welvatix.common.messages;

public class Intermediary {
    private int seq;
    private String number;

    public Intermediary() {
    }

    public Intermediary(int seq, String number) {
        this.seq = seq;
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public int getSeq() {
        return seq;
    }
}
