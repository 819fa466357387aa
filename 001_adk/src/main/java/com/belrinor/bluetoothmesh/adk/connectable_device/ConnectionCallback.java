package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Used to inform about connection status change.
 */
public interface ConnectionCallback
{
    /**
     * Called when {@link ConnectableDevice} connects.
     *
     * @param connectableDevice Connected {@link ConnectableDevice}.
     */
    void success(ConnectableDevice connectableDevice);

    /**
     * Called when connecting fails.
     *
     * @param connectableDevice Failed {@link ConnectableDevice}.
     * @param errorType Type of error that occurred.
     */
    void error(ConnectableDevice connectableDevice, ErrorType errorType);
}
