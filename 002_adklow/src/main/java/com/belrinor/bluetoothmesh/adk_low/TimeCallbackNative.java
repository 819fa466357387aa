/*
 * Holds one static TimeCallback, installed through TimeClient, and forwards each incoming
 * time-model message to it. Before forwarding it logs the raw fields and turns the numeric event
 * code into an EVENT_TYPE.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class TimeCallbackNative {

    private static TimeCallback callback;

    static TimeCallback getCallback() {
        return callback;
    }

    static void setCallback(TimeCallback callback) {
        TimeCallbackNative.callback = callback;
    }

    //TIME_GLUE_INTERFACE
    static void mesh_time_model_message_handler_fn_cb(int element, int src, int dst, int appKeyIndex, int eventCode, byte[] data) {
        Log.d(Mesh.TAG, "mesh_time_model_message_handler_fn_cb " + "element=" + element + " src=" + src + " dst=" + dst + " appKeyIndex=" + appKeyIndex + " eventCode=" + eventCode + " data=" + Arrays.toString(data));
        if (isCallbackNotNull()) {
            // An unknown eventCode reaches the listener as a null eventType. When no callback is
            // set, the message is only logged and dropped.
            callback.message(element, src, dst, appKeyIndex, TimeCallback.EVENT_TYPE.fromCode(eventCode), data);
        }
    }

    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing TimeCallback");
            return false;
        }
        return true;
    }


}
