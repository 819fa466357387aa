/*
 * Holds one static SchedulerCallback and forwards scheduler model messages to it after logging
 * them, converting the int event type through EventType.getEventType. SchedulerClient sets this
 * field in its constructor.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

class SchedulerCallbackNative {
    private static SchedulerCallback callback;

    static SchedulerCallback getCallback() {
        return callback;
    }

    static void setCallback(SchedulerCallback callback) {
        SchedulerCallbackNative.callback = callback;
    }

    // mesh_scheduler_model_message_handler_fn_cb
    static void mesh_scheduler_model_message_handler_fn_cb(int elem_index, int src, int dst, int app_index, int message_flags, int event_type, byte[] status) {
        Log.d(Mesh.TAG, "mesh_scheduler_model_message_handler_fn_cb:elem_index=" + elem_index + ",src=" + src + ",dst=" + dst + ",app_index" + app_index + ",message_flags" + message_flags + ",event_type" + event_type + ",status" + Arrays.toString(status));
        if (isCallbackNotNull()) {
            // An unmatched event_type becomes null rather than an exception, so listeners can
            // receive a null EventType and must handle it.
            callback.message(elem_index, src, dst, app_index, message_flags, SchedulerCallback.EventType.getEventType(event_type), status);
        }
    }

    /**
     * When no listener is set, an error is logged and the message is dropped.
     */
    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing SchedulerCallback");
            return false;
        } else {
            return true;
        }
    }
}
