/*
 * Wraps a map from string keys to lists of message strings, so each key can carry several
 * messages. The map is stored and returned by reference.
 */
package com.welvatix.common;

import java.util.List;
import java.util.Map;

public class MilestoneMessages {

    private Map<String, List<String>> milestoneMessageMap;

    public MilestoneMessages() {
    }

    public MilestoneMessages(Map<String, List<String>> milestoneMessageMap) {
        this.milestoneMessageMap = milestoneMessageMap;
    }

    public Map<String, List<String>> getMilestoneMessageMap() {
        return milestoneMessageMap;
    }

    public void setMilestoneMessageMap(Map<String, List<String>> milestoneMessageMap) {
        this.milestoneMessageMap = milestoneMessageMap;
    }

    @Override
    public String toString() {
        // A null map prints as milestoneMessageMap=null, since string concatenation turns null
        // into that text.
        return "MilestoneMessages{" +
                "milestoneMessageMap=" + milestoneMessageMap +
                '}';
    }
}
