/*
 * Keeps one static SceneCallback and turns incoming scene model messages into calls on it,
 * converting the numeric event code into a SceneCallback.EVENT_TYPE first. SceneClient reads and
 * writes the same static field.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class SceneCallbackNative {

    private static SceneCallback callback;

    static SceneCallback getCallback() {
        return callback;
    }

    static void setCallback(SceneCallback callback) {
        SceneCallbackNative.callback = callback;
    }

    // mesh_scene_model_message_handler_fn_cb
    static void mesh_scene_model_message_handler_fn_cb(Model model, int src, int dst, int appKeyIndex, int eventCode, byte[] data) {
        Log.d(Mesh.TAG, "mesh_scene_model_message_handler_fn_cb model=" + model + " src=" + src + " dst=" + dst + " appKeyIndex=" + appKeyIndex + " eventCode=" + eventCode + " data=" + Arrays.toString(data));
        if(isCallbackNotNull()) {
            // eventCode is 1-based: 1 maps to values()[0] and 2 to values()[1]. A code of 0, or
            // one beyond the enum length, throws ArrayIndexOutOfBoundsException instead of
            // reaching the callback.
            callback.message(model, src, dst, appKeyIndex, SceneCallback.EVENT_TYPE.values()[eventCode - 1], data);
        }
    }

    /**
     * When the callback is null, the message is logged as an error and dropped.
     */
    private static boolean isCallbackNotNull() {
        if(callback == null) {
            Log.e(Mesh.TAG, "Missing SceneCallback");
            return false;
        } else {
            return true;
        }
    }

}
