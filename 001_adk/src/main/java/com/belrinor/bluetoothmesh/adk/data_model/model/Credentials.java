/*
 * Maps the two credential choices to the ints 0 and 1.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

public enum  Credentials {
    MASTER_SECURITY_MATERIALS(0),
    FRIENDSHIP_SECURITY_MATERIALS(1);

    private int value;

    Credentials(int value) {
        this.value = value;
    }

    /**
     * Linear search over values(): fromValue(1) gives FRIENDSHIP_SECURITY_MATERIALS, while an
     * unmatched value such as 2 returns null, so callers must check the result.
     */
    public static Credentials fromValue(int value) {
        for(Credentials val : values()) {
            if(val.getValue() == value) {
                return val;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
