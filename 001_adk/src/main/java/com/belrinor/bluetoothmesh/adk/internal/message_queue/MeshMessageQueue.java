/*
 * Serves the low-level stack's timer requests by posting delayed Android Handler messages. A
 * schedule call posts a message carrying the data value and returns its id, and a cancel call with
 * that id removes it while still pending. When a message comes due, the handler passes the id and
 * the data back to the shared MessageQueue.
 */
package com.belrinor.bluetoothmesh.adk.internal.message_queue;

import android.os.Handler;
import android.os.Message;

import com.belrinor.bluetoothmesh.adk_low.MessageQueue;
import com.belrinor.bluetoothmesh.adk_low.MessageQueueCallback;

public class MeshMessageQueue implements MessageQueueCallback {

    /**
     * This field is static and reassigned by every constructor call, so the handlers of all
     * instances deliver to the most recently created MessageQueue.
     */
    static MessageQueue messageQueue;
    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so
     * deliveries run on that thread.
     */
    private final Handler handler = new MeshMessageHandler();
    /**
     * Ids are drawn from one static counter shared by all instances; the msg_handle argument is
     * not used to pick them. After Integer.MAX_VALUE the counter wraps to negative values.
     */
    private static int counter = 0;

    public MeshMessageQueue() {
        messageQueue = new MessageQueue();
    }

    public int mesh_platform_message_schedule(final int msg_handle, int data, int timeout) {
        Message msg = Message.obtain();
        msg.what = counter++;
        msg.obj = new MeshMessage(data);
        // The timeout is a delay in milliseconds, measured from the time of this call.
        handler.sendMessageDelayed(msg, timeout);
        return msg.what;
    }

    public void mesh_platform_message_cancel(final int msg_handle) {
        // This removes every pending message whose what equals the handle; a message that has
        // already been delivered is not affected.
        handler.removeMessages(msg_handle);
    }

    private static class MeshMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MeshMessage m = (MeshMessage)msg.obj;
            // The scheduled id is returned as the handle, so the stack can match each delivery to
            // the value that schedule returned.
            messageQueue.mesh_stack_message_deliver(msg.what, m.data);
        }
    }

    private class MeshMessage {
        int data;

        MeshMessage(int data) {
            this.data = data;
        }
    }
}
