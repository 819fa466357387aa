package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

/**
 * Base implementation of Sensor job that goes on element
 *
 * @apiNote Internal use only
 *
 */
public abstract class ControlElementSensorJobBase extends ControlSensorJobBase {

    /**
     * Indicates element for sensor operation
     */
    private ElementImpl element;

    public ElementImpl getElementImpl() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }

    /**
     * Returns destination address of the request, the element's address
     * @return element address
     */
    public int getDst() {
        return element.getAddress();
    }
}
