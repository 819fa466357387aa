/*
 * Wraps one device's connect and disconnect behind a single-client callback, with each request and
 * each result posted to the main thread. A request stores the client listener and attaches one
 * shared ConnectionListener to the device before starting the operation. Device events then go
 * through handleResult, which forwards them to the current client. The client is kept after a
 * successful connect so it also hears a later disconnect or error, and is dropped after either of
 * those.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;

public class DeviceConnectionHandler {

    public interface DeviceConnectionHandlerListener {
        void onConnected();
        void onError(ErrorType errorType);
        void onDisconnected();
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ConnectableDevice connectableDevice;
    private DeviceConnectionHandlerListener deviceConnectionHandlerListener;

    public DeviceConnectionHandler(ConnectableDevice connectableDevice) {
        this.connectableDevice = connectableDevice;
    }

    public void connect(final DeviceConnectionHandlerListener deviceConnectionHandlerListener) {
        // If the device is already connected, the client gets onConnected straight away and this
        // call adds no device listener.
        if(connectableDevice.isConnected()) {
            this.deviceConnectionHandlerListener = deviceConnectionHandlerListener;
            handleResult(true, null);
        }
        else {
            execute(new Runnable() {
                @Override
                public void run() {
                    setupListeners(deviceConnectionHandlerListener);
                    connectableDevice.connect();
                }
            });
        }
    }

    public void disconnect(final DeviceConnectionHandlerListener deviceConnectionHandlerListener) {
        // If the device is already disconnected, this is reported straight away as onDisconnected.
        if(!connectableDevice.isConnected()) {
            this.deviceConnectionHandlerListener = deviceConnectionHandlerListener;
            handleResult(false, null);
        }
        else {
            execute(new Runnable() {
                @Override
                public void run() {
                    setupListeners(deviceConnectionHandlerListener);
                    connectableDevice.disconnect();
                }
            });
        }
    }

    /**
     * Maps the device's events onto the three results: connected, error or disconnected.
     */
    private ConnectableDevice.ConnectionListener connectionListener = new ConnectableDevice.ConnectionListener() {
        @Override
        public void onConnected() {
            handleResult(true, null);
        }

        @Override
        public void onError(ErrorType error) {
            handleResult(false, error);
        }

        @Override
        public void onDisconnected() {
            handleResult(false, null);
        }
    };

    private void setupListeners(DeviceConnectionHandlerListener deviceConnectionHandlerListener) {
        this.deviceConnectionHandlerListener = deviceConnectionHandlerListener;
        connectableDevice.addConnectionListener(connectionListener);
    }

    private void handleResult(final boolean connected, final ErrorType errorType) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Results that arrive with no client, for example after an error or disconnect has
                // cleared it, are dropped.
                if (deviceConnectionHandlerListener != null) {
                    if(errorType != null) {
                        // An error or a disconnect ends the request by detaching the device
                        // listener and clearing the client; a successful connect keeps both for
                        // later events.
                        connectableDevice.removeConnectionListener(connectionListener);
                        deviceConnectionHandlerListener.onError(errorType);
                        deviceConnectionHandlerListener = null;
                    }
                    else if (connected) {
                        deviceConnectionHandlerListener.onConnected();
                    } else {
                        connectableDevice.removeConnectionListener(connectionListener);
                        deviceConnectionHandlerListener.onDisconnected();
                        deviceConnectionHandlerListener = null;
                    }
                }
            }
        });
    }

    private void execute(Runnable runnable) {
        // Posting defers the work even on the main thread, so a result is never delivered inside
        // the caller's own connect or disconnect call.
        uiHandler.post(runnable);
    }

}
