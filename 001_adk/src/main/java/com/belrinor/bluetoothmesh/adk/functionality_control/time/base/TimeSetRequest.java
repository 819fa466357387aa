package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * Time Set request; sent to an element only.
 */
public interface TimeSetRequest extends TimeRequest {
}
