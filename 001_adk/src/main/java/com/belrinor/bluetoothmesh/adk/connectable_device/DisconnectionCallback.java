package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Used to inform about disconnection.
 */
public interface DisconnectionCallback {
    /**
     * Called when {@link ConnectableDevice} disconnects.
     *
     * @param connectableDevice Disconnected {@link ConnectableDevice}
     */
    void success(ConnectableDevice connectableDevice);

    /**
     * Called when disconnecting fails.
     *
     * @param connectableDevice Instance of {@link ConnectableDevice} on which error occurred.
     * @param errorType Error that occurred.
     */
    void error(ConnectableDevice connectableDevice, ErrorType errorType);
}
