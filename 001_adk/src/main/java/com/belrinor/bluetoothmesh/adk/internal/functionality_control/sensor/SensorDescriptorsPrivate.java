/*
 * Holds the sensor descriptors reported by a device. The get jobs it hands out send the request,
 * and the element job passes the reply to parseDescriptorsFrom. That method cuts the payload into
 * fixed-size records and stores each one as a DescriptorImpl in a set, which callers read back
 * through getDescriptorsImpl.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.DescriptorImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SensorDescriptorsPrivate implements ControlValueGetSensorModelPrivate {
    /**
     * Each descriptor takes eight bytes of the reply payload, and a trailing remainder shorter
     * than that is ignored.
     */
    private static final int SIZE_OF_DESCRIPTOR = 8;

    /**
     * Duplicate records collapse according to DescriptorImpl equality, and the set is never
     * cleared here.
     */
    protected Set<DescriptorImpl> descriptors = new HashSet<>();

    public Set<DescriptorImpl> getDescriptorsImpl(){
        return descriptors;
    }

    /**
     * Adds to the existing set instead of replacing it, so parsing several replies accumulates
     * entries. For a 20-byte payload, 20 / 8 = 2 records are taken from bytes 0–7 and 8–15, and
     * bytes 16–19 are dropped; an empty payload adds nothing.
     */
    public void parseDescriptorsFrom(SensorClientResponse response) {
        int numberOfDescriptors = response.getData().length / SIZE_OF_DESCRIPTOR;
        for (int i = 0; i < numberOfDescriptors; i++) {
            byte[] descData = response.getData();
            byte[] descriptorData = Arrays.copyOfRange(descData, i * SIZE_OF_DESCRIPTOR, (i + 1) * SIZE_OF_DESCRIPTOR);
            descriptors.add(new DescriptorImpl(descriptorData));
        }
    }

    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetDescriptionsJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetDescriptionsJob();
    }
}
