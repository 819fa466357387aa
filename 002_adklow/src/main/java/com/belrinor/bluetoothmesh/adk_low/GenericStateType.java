package com.belrinor.bluetoothmesh.adk_low;

/**
 * Kind of a generic state. The constant itself crosses to native code, so a native side that
 * reads ordinal() depends on this order.
 */
public enum GenericStateType {
    ON_OFF,
    ON_POWER_UP,
    TRANSITION_TIME,
    POWER_LEVEL,
    POWER_LEVEL_LAST,
    POWER_LEVEL_DEFAULT,
    POWER_LEVEL_RANGE,
    BATTERY,
    LOCATION_GLOBAL,
    LOCATION_LOCAL,
    PROPERTY_USER,
    PROPERTY_ADMIN,
    PROPERTY_MANUF,
    PROPERTY_LIST_USER,
    PROPERTY_LIST_ADMIN,
    PROPERTY_LIST_MANUF,
    PROPERTY_LIST_CLIENT,
    LEVEL,
    LIGHTNESS_ACTUAL,
    LIGHTNESS_LINEAR,
    LIGHTNESS_LAST,
    LIGHTNESS_DEFAULT,
    LIGHTNESS_RANGE,
    CTL_LIGHTNESS_TEMPERATURE,
    CTL_TEMPERATURE,
    CTL_DEFAULT,
    CTL_TEMPERATURE_RANGE
}
