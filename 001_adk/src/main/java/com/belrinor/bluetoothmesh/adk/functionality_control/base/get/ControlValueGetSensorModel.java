package com.belrinor.bluetoothmesh.adk.functionality_control.base.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * Sensor state that can be read from an element or a group. The reply is stored in the object
 * passed with the request.
 */
public interface ControlValueGetSensorModel extends GenericProperty {
}
