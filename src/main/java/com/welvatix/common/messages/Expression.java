/*
 * Holds three strings: mimeClass, emotion and display. With only getters, values come from the
 * three-argument constructor or stay null after the empty one.
 */
package com.welvatix.common.messages;

public class Expression {
    private String mimeClass;
    private String emotion;
    private String display;

    public Expression() {}

    public Expression(String mimeClass, String emotion, String display) {
        this.mimeClass = mimeClass;
        this.emotion = emotion;
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    public String getEmotion() {
        return emotion;
    }

    public String getMimeClass() {
        return mimeClass;
    }

}
