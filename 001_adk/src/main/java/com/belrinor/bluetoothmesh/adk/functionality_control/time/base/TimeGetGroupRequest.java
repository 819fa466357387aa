package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * Time Get request that can be sent to a group.
 */
public interface TimeGetGroupRequest extends TimeRequest {
}
