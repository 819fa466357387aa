package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/***
 * An enum representing the current state of the light's light on/off. 
 *
 */

public enum LightControlLightOnOff {
    /**
     * Light's lights are off or on standby. 
     */
    OFF_OR_STANDBY(0),
    /**
     * Light's lights are neither off nor on standby. 
     */
    NOT_OFF_AND_NOT_STANDBY(1)
    ;


    private int value;

    LightControlLightOnOff(int value)
    {
        this.value = value;
    }

    /**
     * This is a linear search over the constants. Any value other than 0 or 1 returns null, so
     * callers must handle null.
     */
    public static LightControlLightOnOff fromValue(int value)
    {
        for(LightControlLightOnOff item : LightControlLightOnOff.values())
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
