package com.belrinor.bluetoothmesh.adk_low;

/**
 * Kind of a generic set request. The constant itself crosses to native code, so a native side
 * that reads ordinal() depends on this order.
 */
public enum GenericRequestType {
    ON_OFF,
    ON_POWER_UP,
    TRANSITION_TIME,
    POWER_LEVEL,
    POWER_LEVEL_DEFAULT,
    POWER_LEVEL_RANGE,
    LOCATION_GLOBAL,
    LOCATION_LOCAL,
    PROPERTY_USER,
    PROPERTY_ADMIN,
    PROPERTY_MANUF,
    LEVEL,
    LEVEL_DELTA,
    LEVEL_MOVE,
    LEVEL_HALT,
    LIGHTNESS_ACTUAL,
    LIGHTNESS_LINEAR,
    LIGHTNESS_DEFAULT,
    LIGHTNESS_RANGE,
    CTL,
    CTL_TEMPERATURE,
    CTL_DEFAULT,
    CTL_TEMPERATURE_RANGE
}
