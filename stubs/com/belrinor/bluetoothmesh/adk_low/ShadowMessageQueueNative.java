/*
 * Stand-in for the timer entry of the native mesh stack ble_mesh_lib (MessageQueueNative): a
 * message the platform queue delivers runs the stand-in's timer scheduled under the queue's id.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.MessageQueueNative", isInAndroidSdk = false)
public class ShadowMessageQueueNative {

    @Implementation
    protected static void mesh_stack_message_deliver(int msg_handle, int msg_data) {
        StandInStack.deliver(msg_handle);
    }
}
