/*
 * Sensor server model that can also hold the sensors it reports, replaced as a whole set.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SensorServerModel extends SigModelImpl {

    private Set<SensorImpl> sensors = new HashSet<>();

    public SensorServerModel() {
    }

    public SensorServerModel(int identifier, String name, boolean supportPublish, boolean supportSubscribe, ElementImpl meshElement) {
        super(identifier, name, supportPublish, supportSubscribe, meshElement);
    }

    /**
     * Stores the given set itself, so later changes to it by the caller show through getSensors.
     * Passing null makes getSensors throw.
     */
    public void updateSensors(Set<SensorImpl> sensors) {
        this.sensors = sensors;
    }

    public Set<Sensor> getSensors() {
        return Collections.unmodifiableSet(sensors);
    }
}
