package com.belrinor.bluetoothmesh.adk.functionality_control.base.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * Sensor setup value (cadence or setting) that can be set on an element or a group.
 */
public interface ControlValueSetSensorSetupModel extends GenericProperty {
}
