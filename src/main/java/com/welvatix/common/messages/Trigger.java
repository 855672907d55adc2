/*
 * Pairs an id with a string-to-string criteria map; lacking setters, only the two-argument
 * constructor sets them, else both stay null.
 */
package com.welvatix.common.messages;

import java.util.Map;

public class Trigger {
    private Map<String,String> criteria;
    private String id;

    public Trigger() {
        super();
    }

    public Trigger(String id, Map<String, String> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    public Map<String, String> getCriteria() {
        return this.criteria;
    }

    public String getId() {
        return this.id;
    }
}
