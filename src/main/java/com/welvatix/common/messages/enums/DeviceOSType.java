/*
 * Two operating system kinds, each with an integer code; from finds a kind by its declaration
 * position, and toString prints the code.
 */
package com.welvatix.common.messages.enums;

public enum DeviceOSType {
    ANDROID(0),
    IOS(1);

    private final int value;

    DeviceOSType(final int newValue) {
        value = newValue;
    }

    public static DeviceOSType from(int id) {
        for (DeviceOSType type : DeviceOSType.values()) {
            if (type.ordinal() == id) {
                return type;
            }
        }
        // Any id with no matching position, such as 2 or -1, gives null.
        return null;
    }

    @Override
    public String toString() {
        // Yields "0" or "1" rather than the constant name, which name() still returns.
        return String.valueOf(value);
    }
}
