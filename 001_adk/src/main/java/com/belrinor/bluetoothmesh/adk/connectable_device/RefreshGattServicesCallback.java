/*
 * Result of a GATT services refresh, reported as success or failure without data.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

public interface RefreshGattServicesCallback {
    void onSuccess();
    void onFail();
}
