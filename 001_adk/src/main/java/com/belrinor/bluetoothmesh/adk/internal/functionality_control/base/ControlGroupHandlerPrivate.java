package com.belrinor.bluetoothmesh.adk.internal.functionality_control.base;

/**
 * Common type of the group sensor handlers, by which the sensor adapter finds the request to
 * cancel.
 */
public interface ControlGroupHandlerPrivate {
}
