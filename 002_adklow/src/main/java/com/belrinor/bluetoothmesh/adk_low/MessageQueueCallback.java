/*
 * Hooks supplied by the app to schedule a message handle with data and a timeout, or to cancel one
 * by handle.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface MessageQueueCallback {

    int mesh_platform_message_schedule(int msg_handle, int data, int timeout);
    void mesh_platform_message_cancel(int msg_handle);
}
