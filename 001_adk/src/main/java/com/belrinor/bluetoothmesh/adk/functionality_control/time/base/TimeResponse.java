package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * Common type of every time status.
 */
public interface TimeResponse {
}
