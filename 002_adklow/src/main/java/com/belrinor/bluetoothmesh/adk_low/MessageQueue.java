/*
 * Hands a message handle and its data straight to the native stack's delivery call.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class MessageQueue {

    public void mesh_stack_message_deliver(int msg_handle, int msg_data) {

        MessageQueueNative.mesh_stack_message_deliver(msg_handle, msg_data);
    }
}
