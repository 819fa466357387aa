package com.belrinor.bluetoothmesh.adk.connectable_device;

/**
 * Used to inform about a secure network beacon received through a {@link ProxyConnection}.
 */
public interface SecureNetworkBeaconCallback {
    /**
     * Called when a secure network beacon arrives.
     *
     * @param netKeyIndex Index of the network key of the beacon.
     * @param keyRefresh Whether the key refresh flag is set.
     * @param ivUpdate Whether the IV update flag is set.
     * @param ivIndex IV Index of the network.
     */
    void success(int netKeyIndex, boolean keyRefresh, boolean ivUpdate, int ivIndex);
}
