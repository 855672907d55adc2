/*
 * Holds a trigger code string with two int values, numberOfMessages and activeDuration, set either
 * by the three-argument constructor or by setters.
 */
package com.welvatix.common.messages;

public class ConfigUpdateTrigger {
    private String triggerCode;
    private int numberOfMessages;
    private int activeDuration;

    /**
     * Leaves triggerCode null and both counts at 0, so a reader cannot tell an unset count from a
     * real 0.
     */
    public ConfigUpdateTrigger() {
    }

    public ConfigUpdateTrigger(String triggerCode, int numberOfMessages, int activeDuration) {
        this.triggerCode = triggerCode;
        this.numberOfMessages = numberOfMessages;
        this.activeDuration = activeDuration;
    }

    public int getActiveDuration() {
        return activeDuration;
    }

    public int getNumberOfMessages() {
        return numberOfMessages;
    }

    public String getTriggerCode() {
        return triggerCode;
    }

    public void setActiveDuration(int activeDuration) {
        this.activeDuration = activeDuration;
    }

    public void setNumberOfMessages(int numberOfMessages) {
        this.numberOfMessages = numberOfMessages;
    }

    public void setTriggerCode(String triggerCode) {
        this.triggerCode = triggerCode;
    }
}
