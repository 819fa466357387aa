package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/***
 * Light LC Mode: OFF means the controller is off, ON means it is on.
 */

public enum LightControlMode {
    OFF(0x00),
    ON(0x01)
    ;


    private int value;

    LightControlMode(int value)
    {
        this.value = value;
    }

    /**
     * This is a linear search over the constants. Any value other than 0 or 1 returns null, so
     * callers must handle null.
     */
    public static LightControlMode fromValue(int value)
    {
        for(LightControlMode item : LightControlMode.values())
        {
            if(item.getValue() == value)
            {
                return item;
            }
        }
        return null;
    }

    public int getValue()
    {
        return this.value;
    }
}
