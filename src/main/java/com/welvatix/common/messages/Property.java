/*
 * Names a setting by key, with a map of string values and a text string. The getters are public,
 * but the setters are package-private, so code outside this package can give values only through
 * the constructor.
 */
package com.welvatix.common.messages;

import java.util.Map;

public class Property {
    private String key;
    private Map<String, String> value;
    private String text;

    public Property() {
    }

    public Property(String key, Map<String, String> value, String text) {
        this.key = key;
        this.value = value;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getValue() {
        return value;
    }
    
    void setKey(String key) {
		this.key = key;
	}

	void setText(String text) {
		this.text = text;
	}

	void setValue(Map<String, String> value) {
		this.value = value;
	}
}
