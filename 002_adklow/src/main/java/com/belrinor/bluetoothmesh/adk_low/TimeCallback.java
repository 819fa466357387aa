/*
 * Declares the listener for time-model messages and the event types they carry, each with a
 * numeric code.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface TimeCallback {
    enum EVENT_TYPE {
        MESH_TIME_EVENT_TIME_GET,
        MESH_TIME_EVENT_TIME_SET,
        MESH_TIME_EVENT_TIME_STATUS,

        MESH_TIME_EVENT_TIME_ZONE_GET,
        MESH_TIME_EVENT_TIME_ZONE_SET,
        MESH_TIME_EVENT_TIME_ZONE_STATUS,

        MESH_TIME_EVENT_TAI_UTC_DELTA_GET,
        MESH_TIME_EVENT_TAI_UTC_DELTA_SET,
        MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS,

        MESH_TIME_EVENT_TIME_ROLE_GET,
        MESH_TIME_EVENT_TIME_ROLE_SET,
        MESH_TIME_EVENT_TIME_ROLE_STATUS;

        /**
         * Codes are the ordinal plus one, so MESH_TIME_EVENT_TIME_GET is 1 and
         * MESH_TIME_EVENT_TIME_ROLE_STATUS is 12. Reordering the constants shifts the codes.
         */
        int getCode() {
            return ordinal() + 1;
        }

        /**
         * Scans linearly, and any code outside 1 to 12, such as 0, yields null.
         */
        static EVENT_TYPE fromCode(int v) {
            for (EVENT_TYPE value : EVENT_TYPE.values()) {
                if (value.getCode() == v)
                    return value;
            }
            return null;
        }
    }

    void message(int element, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data);
}
