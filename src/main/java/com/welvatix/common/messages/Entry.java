/*
 * Holds a key, a map of string parameters and a text string, with a no-argument constructor plus
 * getters and setters for filling it piece by piece.
 */
package com.welvatix.common.messages;

import java.util.Map;

public class Entry {
    private String key;
    private Map<String, String> param;
    private String text;

    public Entry() {}

    public Entry(String key, Map<String, String> param, String text) {
        this.key = key;
        this.param = param;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the stored map itself, so edits made through it change this Entry.
     */
    public Map<String, String> getParam() {
        return param;
    }

    public String getText() {
        return text;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public void setText(String text) {
        this.text = text;
    }
}
