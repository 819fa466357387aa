package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;

/**
 * Base class for requesting operations with the use of Sensor model
 *
 * @apiNote Internal use only
 *
 */
public abstract class ControlSensorJobBase extends JobBase {

    /**
     * Indicates group for sensor operation
     */
    private GroupImpl group;

    // JobBase implementation

    /**
     * Results of sensor request
     * @param response Response from sensor operation, null for setter
     * @param errorType Errors from sensor operation, null if not present
     */
    public abstract void handleResult(SensorClientResponse response, ErrorType errorType);

    // Getters and setters

    public GroupImpl getGroupImpl() {
        return group;
    }

    public void setGroupImpl(GroupImpl group) {
        this.group = group;
    }

    /**
     * Returns application key index from group
     * @return group application key index
     */
    public int getAppKeyIndex() {
        // The group and its application key must be set before this is called.
        return group.getAppKey().getKeyIndex();
    }

    /**
     * Returns element that published message
     * @param response Response from job
     * @return element that published message
     */
    public Element getElement(SensorClientResponse response) {
        // A null response yields null. Nodes whose element list is null are skipped, and the first
        // element whose address equals the response source wins; with no match the result is null,
        // so callers must accept a null element.
        if (response != null) {
            for (Node node : group.getNodes()) {
                if(node.getElements() == null){
                    continue;
                }
                for (Element element : node.getElements()) {
                    if (response.getSrc() == element.getAddress()) {
                        return element;
                    }
                }
            }
        }
        return null;
    }
}
