package com.belrinor.bluetoothmesh.adk_low;

public interface SceneCallback {
    /**
     * Codes start at 1: native code 1 is STATUS and 2 is REGISTER_STATUS. Inserting or reordering
     * constants shifts every code after that point.
     */
    enum EVENT_TYPE {
        MESH_SCENE_EVENT_STATUS,
        MESH_SCENE_EVENT_REGISTER_STATUS
    }

    void message(Model model, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data);
}
