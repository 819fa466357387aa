package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/***
 * Common type of every Light Control request, Get or Set.
 */

public interface LightControlRequest extends GenericProperty {
}
