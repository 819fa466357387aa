/*
 * Holds one sensor reply as it is handed up to the client: model, app key index, source and
 * destination addresses, raw flags, event type, property ID and payload. The setters for model,
 * app key index and data are public, while the setters for src, dst, flags, event type and
 * property ID are package-private, so only code in this package can fill those fields.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.sensor;

import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorClientResponse {
    private Model model;
    private int appKeyIndex;
    private int src;
    private int dst;
    /**
     * The flags are kept as a raw int here, unlike the SensorMessageFlags object that the request
     * carries.
     */
    private int messageFlags;
    private SensorCallback.SENSOR_EVENT_TYPE meshSensorEventType;
    private int propertyId;
    /**
     * The data getter and setter pass the same array reference in and out without copying it.
     */
    private byte[] data;

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public int getSrc() {
        return src;
    }

    void setSrc(int src) {
        this.src = src;
    }

    public int getDst() {
        return dst;
    }

    void setDst(int dst) {
        this.dst = dst;
    }

    public int getMessageFlags() {
        return messageFlags;
    }

    void setMessageFlags(int messageFlags) {
        this.messageFlags = messageFlags;
    }

    public SensorCallback.SENSOR_EVENT_TYPE getMeshSensorEventType() {
        // It is null until set.
        return meshSensorEventType;
    }

    void setMeshSensorEventType(SensorCallback.SENSOR_EVENT_TYPE meshSensorEventType) {
        this.meshSensorEventType = meshSensorEventType;
    }

    public int getPropertyId() {
        return propertyId;
    }

    void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
