/*
 * Opens a proxy connection's filter to packets for the node behind it, working through
 * ProxyGattControl. The constructor finds the node that matches the connection's device. When none
 * is found, each public method only logs and returns. One method allows every group of every
 * subnet the node belongs to, and the other allows the provisioner's own address; the outcomes are
 * only logged.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackUtilsAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattAllowPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProxyPacketsControl {

    private static final String TAG = ProxyPacketsControl.class.getSimpleName();

    NodeImpl node;
    ProxyGattControl proxyGattControl;

    StackUtilsAdapter stackUtilsAdapter = new StackUtilsAdapter();

    public ProxyPacketsControl (ProxyConnection proxyConnection) {
        this.proxyGattControl = new ProxyGattControl(proxyConnection);

        // May be null when no known node matches the device, which both public methods check
        // first.
        this.node = BluetoothMeshImpl.getInstance().getConnectableDeviceHelper().findNode(proxyConnection.getConnectableDevice());
    }

    public void allowPacketsSentViaGroups() {
        if (node == null) {
            Logger.d(TAG,"allowPacketsSentViaGroups:node=null");
            return;
        }

        // Collects the groups from all of the node's subnets; if there are none,
        // allowPacketsFromGroups returns and neither callback logs anything.
        Set<GroupImpl> groups = new HashSet<>();
        for (SubnetImpl subnet : node.getSubnetsImpl()) {
            groups.addAll(subnet.getGroupsImpl());
        }

        proxyGattControl.allowPacketsFromGroups(groups, new ProxyGattControlAllowCompositeCallback() {
            @Override
            public void success(List<Pair<ProxyGattAllowPacketsSetJob, Object>> successes) {
                Logger.d(TAG,"allowPacketsSentViaGroups:successes=" + successes.size());
            }

            @Override
            public void error(List<Pair<ProxyGattAllowPacketsSetJob, ErrorType>> errors) {
                Logger.d(TAG,"allowPacketsSentViaGroups:errors=" + errors.size());
            }
        });
    }

    public void allowPacketsSentViaProvisioner() {
        if (node == null) {
            Logger.d(TAG,"allowPacketsSentViaProvisioner:node=null");
            return;
        }

        // Local address of the provisioner's main element, read through the stack utilities
        // adapter.
        int provisionerAddress = stackUtilsAdapter.getLocalAddress(Constants.PROVISIONER_MAIN_ELEMENT_INDEX);

        // The job uses the node's first subnet, so the node must belong to at least one; next() on
        // an empty collection throws NoSuchElementException.
        proxyGattControl.allowPacketsFromAddress(provisionerAddress, node.getSubnetsImpl().iterator().next(), new ProxyGattControlCallback() {
            @Override
            public void success() {
                Logger.d(TAG,"allowPacketsSentViaProvisioner:success");
            }

            @Override
            public void error(ErrorType errorType) {
                Logger.d(TAG,"allowPacketsSentViaProvisioner:error");
            }
        });
    }
}
