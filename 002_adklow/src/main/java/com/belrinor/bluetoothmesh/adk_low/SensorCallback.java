package com.belrinor.bluetoothmesh.adk_low;

public interface SensorCallback {
    /**
     * Codes start at 1: native code 1 is DESCRIPTOR_STATUS and 7 is SETTING_STATUS. Inserting or
     * reordering constants shifts every code after that point.
     */
    enum SENSOR_EVENT_TYPE {
        MESH_SENSOR_EVENT_DESCRIPTOR_STATUS,
        MESH_SENSOR_EVENT_STATUS,
        MESH_SENSOR_EVENT_COLUMN_STATUS,
        MESH_SENSOR_EVENT_SERIES_STATUS,
        MESH_SENSOR_EVENT_CADENCE_STATUS,
        MESH_SENSOR_EVENT_SETTINGS_STATUS,
        MESH_SENSOR_EVENT_SETTING_STATUS
    }

    void message(Model model, int src, int dst, int appKeyIndex, int messageFlags, SENSOR_EVENT_TYPE eventType, int propertyId, byte[] data);
}
