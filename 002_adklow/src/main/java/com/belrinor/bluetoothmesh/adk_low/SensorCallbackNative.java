/*
 * Holds one static SensorCallback and passes sensor model messages to it, logging each message and
 * mapping the numeric event type onto SensorCallback.SENSOR_EVENT_TYPE. property_id and data are
 * passed through as received.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

class SensorCallbackNative {

    private static SensorCallback sensorCallback;

    static SensorCallback getSensorCallback() {
        return sensorCallback;
    }

    /**
     * Each call replaces the single listener used for all sensor messages. Setting null makes
     * later messages log "Missing SensorCallback" and be dropped.
     */
    static void setSensorCallback(SensorCallback sensorCallback) {
        SensorCallbackNative.sensorCallback = sensorCallback;
    }

    // mesh_sensor_model_message_handler_fn_cb
    static void mesh_sensor_model_message_handler_fn_cb(Model model, int src, int dst, int app_index, int message_flags, int event_type, int property_id, byte[] data) {
        // The log labels app_index as appKeyIndex and event_type as eventCode, so search logs by
        // those labels rather than the parameter names.
        Log.d(Mesh.TAG, "mesh_sensor_model_message_handler_fn_cb model=" + model + " src=" + src + " dst=" + dst + " appKeyIndex=" + app_index + " messageFlags=" + message_flags + " eventCode=" + event_type + " propertyId=" + property_id + " data=" + Arrays.toString(data));
        if (isCallbackNotNull()) {
            // event_type is 1-based: 1 selects values()[0]. Zero or a value above the enum size
            // throws ArrayIndexOutOfBoundsException.
            sensorCallback.message(model, src, dst, app_index, message_flags, SensorCallback.SENSOR_EVENT_TYPE.values()[event_type - 1], property_id, data);
        }
    }

    private static boolean isCallbackNotNull() {
        if (sensorCallback == null) {
            Log.e(Mesh.TAG, "Missing SensorCallback");
            return false;
        } else {
            return true;
        }
    }
}
