package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

/**
 * Unit of the Status Trigger Delta values of a Sensor Cadence. The ordinal is the bit sent in the
 * cadence message, so the order must not change.
 */
public enum StatusTriggerType {
    /**
     * Deltas are in the format of the sensor's own property.
     */
    VALUE,
    /**
     * Deltas are unitless percentages, in steps of 0.01 %.
     */
    PERCENTAGE
}
