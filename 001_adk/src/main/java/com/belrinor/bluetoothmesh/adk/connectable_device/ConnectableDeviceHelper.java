package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

import java.util.List;
import java.util.Set;

/**
 * Interface of ConnectableDevice helper
 */
public interface ConnectableDeviceHelper {
    /**
     * Function used for checking if device is suitable for connecting to the network and network key.
     *
     * @param netKey    The NET key used for the network.
     * @param provisionActivateDevice Device that we check if it can be connected to the network.
     *
     * @return Is the device suitable for checked net key.
     */
    boolean doesNetKeyMatch(byte[] netKey, ConnectableDevice provisionActivateDevice);

    /**
     * Find address (Unicast Address if unprovisioned or network-ID if proxy) based on ConnectableDeviceData.
     *
     * @param connectableDeviceData ConnectableDevice data - for Proxy: Network-ID or for unprovisioned device: UUID.
     *
     * @return Unicast address of Proxy or device. Null if data is not in either format.
     */
    Integer getAddress(byte[] connectableDeviceData);

    /**
     * Check how closely data is matching current subnets.
     *
     * @param subnetIndex index of Subnet with which the data is to be matched.
     * @param connectableDeviceData ConnectableDevice data to check.
     *
     * @return Type of match.
     */
    ConnectableDeviceMatchResult getNetworkMatchResult(final int subnetIndex, final byte[] connectableDeviceData);

    /**
     * Find list of subnets that matches give ConnectableDevice
     *
     * @param device given ConnectableDevice
     * @return list of matching Subnets
     */
    Set<Subnet> findSubnets(ConnectableDevice device);

    /**
     * Find Node matching to given ConnectableDevice
     *
     * @param device given connectableDevice
     * @return Node matching connectableDevice or null if match could not be found
     */
    Node findNode(ConnectableDevice device);

    /**
     * Filters out devices, matching provided subnets
     *
     * @param connectableDevices List of ConnectableDevices
     * @return Returns list of ConnectableDevices that didn't match subnets.
     */
    List<ConnectableDevice> filterUnprovisionedDevices(List<ConnectableDevice> connectableDevices);
}
