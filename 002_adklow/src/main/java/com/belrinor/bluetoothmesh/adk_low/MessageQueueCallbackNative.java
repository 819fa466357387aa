/*
 * Static bridge to the app's MessageQueueCallback, created through the package-private constructor
 * that Mesh calls. The callback is kept in a static field, so each new instance replaces the
 * earlier callback. When no callback is set, each method logs an error and does nothing, and
 * schedule returns 0.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class MessageQueueCallbackNative {

    private static MessageQueueCallback messageQueueCallback;

    MessageQueueCallbackNative(MessageQueueCallback messageQueueCallback) {
        MessageQueueCallbackNative.messageQueueCallback = messageQueueCallback;
    }

    static int mesh_platform_message_schedule(int msg_handle, int data, int timeout) {

        if (isCallbackNotNull()) {
            return messageQueueCallback.mesh_platform_message_schedule(msg_handle, data, timeout);
        }
        return 0;
    }

    static void mesh_platform_message_cancel(int msg_handle) {

        if (isCallbackNotNull()) {
            messageQueueCallback.mesh_platform_message_cancel(msg_handle);
        }
    }

    private static boolean isCallbackNotNull() {
        if(messageQueueCallback == null) {
            Log.e(Mesh.TAG,"Missing MessageQueueCallback");
            return false;
        }
        return true;
    }
}
