package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Descriptor;
import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;

/**
 * Sensor built from one descriptor reported by a Sensor Server model.
 */
public class SensorImpl implements Sensor {

    private DescriptorImpl descriptor;

    public SensorImpl(DescriptorImpl descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Descriptor getDescriptor() {
        return descriptor;
    }
}
