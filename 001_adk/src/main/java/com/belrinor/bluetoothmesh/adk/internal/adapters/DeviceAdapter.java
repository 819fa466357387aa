/*
 * Routes secure network beacons from the low-level device client to callbacks that wait on single
 * proxy connections. Registering a callback for a ProxyConnection creates the shared DeviceClient
 * on first use and turns its beacon reporting on. The client then calls
 * mesh_device_network_beacon_callback, which finds the subnet for the beacon's net key index and
 * hands the beacon to the first registered connection whose device matches it. A callback fires at
 * most once, because its entry is removed when it fires.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.SecureNetworkBeaconCallback;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.DeviceCallback;
import com.belrinor.bluetoothmesh.adk_low.DeviceClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceAdapter implements DeviceCallback {
    private static final String TAG = DeviceAdapter.class.getSimpleName();
    /**
     * setInstance can replace this, but the client below is static and stays shared whatever
     * instance is current.
     */
    private static DeviceAdapter instance = new DeviceAdapter();
    private static DeviceClient client = null;

    /**
     * Keyed by connection, so registering again for the same connection replaces its earlier
     * callback. Entries leave only when they fire or are removed explicitly.
     */
    private Map<ProxyConnection, SecureNetworkBeaconCallback> secureNetworkBeaconCallbacks = new HashMap<>();

    public static DeviceAdapter getInstance() {
        return instance;
    }

    public static void setInstance(DeviceAdapter instance) {
        DeviceAdapter.instance = instance;
    }

    synchronized public void initDeviceClient() {
        // Passes this adapter as the client's callback receiver.
        client = BluetoothMeshImpl.getInstance().getMesh().createDeviceClient(this);
        client.mesh_device_network_beacon_callback_set();
    }
    
    public void addSecureNetworkBeaconCallback(ProxyConnection proxyConnection, SecureNetworkBeaconCallback callback){
        // The client is created on the first registration only; later registrations reuse it.
        if (client == null){
            initDeviceClient();
        }
        secureNetworkBeaconCallbacks.put(proxyConnection, callback);
    }

    public void removeSecureNetworkBeaconCallback(ProxyConnection proxyConnection){
        secureNetworkBeaconCallbacks.remove(proxyConnection);
    }

    @Override
    public void mesh_device_network_beacon_callback(int netKeyIndex, int keyRefresh, int ivUpdate, int ivIndex) {
        Logger.d(TAG, "mesh_device_network_beacon_callback netKeyIndex=" + netKeyIndex
                + " keyRefresh=" + keyRefresh
                + " ivUpdate=" + ivUpdate
                + " ivIndex=" + ivIndex  );

        handleSecureNetworkBeaconCallback(netKeyIndex, keyRefresh, ivUpdate, ivIndex);
    }

    private void handleSecureNetworkBeaconCallback(int netKeyIndex, int keyRefresh, int ivUpdate, int ivIndex) {
        // Walks the entries in HashMap order. If two connections both match net key index 0, only
        // the one visited first gets this beacon, and the other keeps waiting for a later one.
        for (Map.Entry<ProxyConnection, SecureNetworkBeaconCallback> item : secureNetworkBeaconCallbacks.entrySet()) {
            if (matchNetKeyIndex(item.getKey().getConnectableDevice(), netKeyIndex)) {
                SecureNetworkBeaconCallback callback = item.getValue();
                if (callback != null) {
                    // The stack reports the two flags as ints, and any nonzero value counts as
                    // true.
                    callback.success(netKeyIndex, keyRefresh != 0, ivUpdate != 0, ivIndex);
                }
                // The entry is dropped even when its callback is null. Breaking right away stops
                // the loop from advancing the iterator after the map has changed, which a HashMap
                // iterator would reject.
                secureNetworkBeaconCallbacks.remove(item.getKey());
                break;
            }
        }
    }

    private boolean matchNetKeyIndex(ConnectableDevice connectableDevice, int netKeyIndex){
        // Without a subnet holding this key index nothing can match, so the method returns false
        // without asking the helper.
        Subnet subnet = findSubnetByNetKeyIndex(netKeyIndex);
        Logger.d(TAG,"findSubnetByNetKeyIndex subnet=" + subnet);
        if (subnet != null) {
            ConnectableDeviceHelper connectableDeviceHelper = BluetoothMesh.getInstance().getConnectableDeviceHelper();
            // The first test compares the subnet's own net key with the device. If that fails, the
            // device still matches when the helper lists this subnet among the device's subnets.
            if (connectableDeviceHelper.doesNetKeyMatch(subnet.getNetKey().getKey(), connectableDevice)) {
                Logger.d(TAG,"matchNetKetIndex network identity match");
                return true;
            }

            if (connectableDeviceHelper.findSubnets(connectableDevice).contains(subnet)) {
                Logger.d(TAG,"matchNetKetIndex node identity match");
                return true;
            }
        }
        Logger.d(TAG,"matchNetKetIndex no match");
        return false;
    }

    /**
     * Returns the first subnet with this key index across all networks, in set iteration order, or
     * null if there is none.
     */
    private Subnet findSubnetByNetKeyIndex(int netKeyIndex) {
        Set<Network> networkList = BluetoothMesh.getInstance().getNetworks();
        for(Network network : networkList) {
            Set<Subnet> subnets = network.getSubnets();
            for (Subnet subnet : subnets) {
                NetKey netKey = subnet.getNetKey();
                if (netKey.getKeyIndex() == netKeyIndex){
                    return subnet;
                }
            }
        }
        return null;
    }

}
