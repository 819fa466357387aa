/*
 * Answers questions about scanned mesh devices by delegating to the stack utility adapter and
 * walking the networks held by the BluetoothMeshImpl singleton. findNode is the central lookup: it
 * tests each stored node's UUID against the device's advertisement data, and findSubnets is built
 * on it. Checked exceptions from the adapter are caught and logged, and the method then returns
 * null or moves on to the next node, so callers must handle null results.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceMatchResult;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackUtilsAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectableDeviceHelperImpl implements ConnectableDeviceHelper {

    private static final String TAG = ConnectableDeviceHelperImpl.class.getSimpleName();

    /**
     * Performs the stack-level identity, address, network and key matching; every query except
     * filterUnprovisionedDevices reaches it, directly or through findNode.
     */
    private final StackUtilsAdapter stackUtilsAdapter;

    public ConnectableDeviceHelperImpl(StackUtilsAdapter stackUtilsAdapter) {
        this.stackUtilsAdapter = stackUtilsAdapter;
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public List<ConnectableDevice> filterUnprovisionedDevices(List<ConnectableDevice> connectableDevices) {
        // Keeps only devices that advertise the unprovisioned mesh service, in input order; an
        // empty input gives a new empty list.
        List<ConnectableDevice> unprovisionedDevices = new ArrayList<>();
        for(ConnectableDevice connectableDevice : connectableDevices) {
            if (connectableDevice.hasService(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE)) {
                unprovisionedDevices.add(connectableDevice);
            }
        }
        return unprovisionedDevices;
    }

    @Override
    public NodeImpl findNode(ConnectableDevice connectableDevice) {
        // Searches every network, subnet and node in iteration order and returns the first node
        // whose UUID matches the device's advertised identity.
        Set<NetworkImpl> networks = BluetoothMeshImpl.getInstance().getNetworksImpl();

        for(NetworkImpl network : networks) {
            for(SubnetImpl subnet : network.getSubnetsImpl()) {
                for(NodeImpl node : subnet.getNodesImpl()) {
                    byte[] uuid = node.getUuid();
                    try {
                        if(stackUtilsAdapter.deviceIdentityMatches(uuid, connectableDevice.getAdvertisementData())) {
                            return node;
                        }
                    } catch(ApiException e) {
                        Logger.e(TAG, String.format("Could not match uuid: %s with advertisement data %s", Arrays.toString(uuid), Arrays.toString(connectableDevice.getAdvertisementData())), e);
                    }
                }
            }
        }

        // Reached when no node matched, including when there are no networks at all.
        return null;
    }

    @Override
    public Set<Subnet> findSubnets(ConnectableDevice connectableDevice) {
        NodeImpl node = findNode(connectableDevice);
        // An unknown device yields an empty mutable set rather than null, so callers can iterate
        // the result directly.
        if(node == null) {
            return new HashSet<>();
        }
        return node.getSubnets();
    }

    @Override
    public Integer getAddress(byte[] uuid) {
        try {
            return stackUtilsAdapter.addressByDeviceUUID(uuid);
        } catch (ApiException e) {
            Logger.e(TAG, "getAddress:error=" + new ErrorType(e));
            return null;
        }
    }

    @Override
    public ConnectableDeviceMatchResult getNetworkMatchResult(int address, byte[] advertisingData) {
        try {
            return stackUtilsAdapter.getNetworkMatchResult(address, advertisingData);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see it; null then
            // stands for no result.
            Thread.currentThread().interrupt();
            Logger.e(TAG, "getNetworkMatchResult:InterruptedException");
            return null;
        }
    }

    @Override
    public boolean doesNetKeyMatch(byte[] netKey, ConnectableDevice connectableDevice) {
        // A missing key or device counts as no match and never reaches the adapter.
        if (netKey == null || connectableDevice == null) return false;

        return stackUtilsAdapter.doesNetKeyMatch(netKey, connectableDevice.getAdvertisementData());
    }
}
