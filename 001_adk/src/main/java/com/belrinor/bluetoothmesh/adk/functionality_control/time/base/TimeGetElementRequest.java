package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * Time Get request that can be sent to an element.
 */
public interface TimeGetElementRequest extends TimeRequest {
}
