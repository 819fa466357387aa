/*
 * Enumerates the time roles, each tied to a numeric code.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time;

public enum TimeRole {
    NONE(0x00),
    MESH_TIME_AUTHORITY(0x01),
    MESH_TIME_RELAY(0x02),
    MESH_TIME_CLIENT(0x03);

    private int value;

    TimeRole(int value) {
        this.value = value;
    }

    /**
     * Scans every role, so a code outside 0x00-0x03, such as 0x04, returns null.
     */
    public static TimeRole fromValue(int value) {
        for (TimeRole timeRole : TimeRole.values()) {
            if (timeRole.getValue() == value) {
                return timeRole;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
