/*
 * Relays light control model messages from a static handler to one listener kept in a static
 * field. LightControlClient reads and replaces that listener through the package-level getter and
 * setter.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class LightControlCallbackNative {

    private static LightControlCallback lightControlCallback;

    static LightControlCallback getLightControlCallback() {
        return lightControlCallback;
    }

    static void setLightControlCallback(LightControlCallback lightControlCallback) {
        LightControlCallbackNative.lightControlCallback = lightControlCallback;
    }

    static void mesh_lc_model_message_handler_fn_cb(Model model, int src, int dst, int appKeyIndex, int eventCode, byte[] data) {
        // Logging happens before the listener check, so messages appear in the debug log even when
        // they are then dropped.
        Log.d(Mesh.TAG, "mesh_lc_model_message_handler_fn_cb model=" + model + " src=" + src + " dst=" + dst + " appKeyIndex=" + appKeyIndex + " eventCode=" + eventCode + " data=" + Arrays.toString(data));
        if(isCallbackNotNull()) {
            // eventCode is treated as 1-based: code 1 selects EVENT_TYPE.values()[0] and code 2
            // selects [1]. A code of 0, or one above the number of constants, throws
            // ArrayIndexOutOfBoundsException.
            lightControlCallback.message(model, src, dst, appKeyIndex, LightControlCallback.EVENT_TYPE.values()[eventCode - 1], data);
        }
    }

    private static boolean isCallbackNotNull() {
        if (lightControlCallback == null) {
            Log.e(Mesh.TAG, "Missing LightControlCallback");
            return false;
        }
        return true;
    }

}
