package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * Sensor reported by a Sensor Server model.
 */
public interface Sensor {

    /**
     * @return descriptor of the sensor
     */
    Descriptor getDescriptor();
}
