package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

/***
 * Common type of every Light Control status.
 */

public interface LightControlResponse {
}
