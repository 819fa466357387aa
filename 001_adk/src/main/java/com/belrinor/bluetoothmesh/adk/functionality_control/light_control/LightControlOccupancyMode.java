package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/***
 * Light LC Occupancy Mode: OFF means no transition from standby to occupancy, ON means the transition is allowed.
 */

public enum LightControlOccupancyMode {
    OFF(0x00),
    ON(0x01)
    ;


    private int value;

    LightControlOccupancyMode(int value)
    {
        this.value = value;
    }

    /**
     * This is a linear search over the constants. Any value other than 0 or 1 returns null, so
     * callers must handle null.
     */
    public static LightControlOccupancyMode fromValue(int value)
    {
        for(LightControlOccupancyMode item : LightControlOccupancyMode.values())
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
