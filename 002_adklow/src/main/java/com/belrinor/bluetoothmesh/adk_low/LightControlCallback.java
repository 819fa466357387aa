package com.belrinor.bluetoothmesh.adk_low;

public interface LightControlCallback {
    /**
     * Codes start at 1: native code 1 is MODE_STATUS and 4 is PROPERTY_STATUS. Inserting or
     * reordering constants shifts every code after that point.
     */
    enum EVENT_TYPE {
        MESH_LC_EVENT_MODE_STATUS,
        MESH_LC_EVENT_OM_STATUS,
        MESH_LC_EVENT_LIGHT_ONOFF_STATUS,
        MESH_LC_EVENT_PROPERTY_STATUS
    }

    void message(Model model, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data);
}
