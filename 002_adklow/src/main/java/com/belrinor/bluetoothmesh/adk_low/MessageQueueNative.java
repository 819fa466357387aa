package com.belrinor.bluetoothmesh.adk_low;

/**
 * Package-private JNI declarations used by MessageQueue. msg_handle is the id that
 * MessageQueueCallback returned when the message was scheduled. No ApiException is declared.
 */
class MessageQueueNative {

    static native void mesh_stack_message_deliver(int msg_handle, int msg_data);
}
