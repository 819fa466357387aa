/*
 * Decodes a subscription list from a SIG notification response into SubscriptionSettings. The
 * payload is read as 16-bit addresses. Unicast addresses become node settings and group addresses
 * become group settings, found by searching every network of the mesh singleton. Virtual address
 * hashes are gathered first and matched afterwards against the virtual addresses registered with
 * the stack. The static node and group finders are also used by PublicationSettingsMapper.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.VirtualAddressAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.MeshAddressUtils;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionSettingsMapper {

    /**
     * Each call builds a new adapter; the method is package-visible and not final, so a subclass
     * in this package can override it.
     */
    VirtualAddressAdapter virtualAddressAdapter() {
        return new VirtualAddressAdapter();
    }

    public SubscriptionSettings map(SigNotificationResponse response) {
        List<SubscriptionSettings> settings = map(response.getData());
        // Only the first decoded entry is returned, or null when the payload gave none.
        return settings.size() != 0 ? settings.get(0) : null;
    }

    public Set<SubscriptionSettings> mapAsSet(SigNotificationResponse response) {
       // The HashSet drops entries that are equal under SubscriptionSettings' equals, and it loses
       // the list order.
       return new HashSet<>(map(response.getData()));
    }

    private List<SubscriptionSettings> map(byte[] data) {
        // A null payload or one shorter than two bytes gives an empty list.
        if (data != null && data.length >= 2) {
            List<SubscriptionSettings> subscriptionSettings = new ArrayList<>();
            List<Integer> virtualAddressHashes = new ArrayList<>();
            // i points at the second byte of each pair, so an odd trailing byte is skipped: with 5
            // bytes, addresses are read at offsets 0 and 2, and byte 4 is ignored.
            for (int i = 1; i < data.length; i += 2) {
                int address = Utils.convertUint16ToInt(data, i - 1);
                // An address that is neither unicast, group nor a virtual hash adds no entry.
                if (MeshAddressUtils.isUnicastAddress(address)) {
                    subscriptionSettings.add(convertUnicastAddress(address));
                }
                else if (MeshAddressUtils.isGroupAddress(address)) {
                    subscriptionSettings.add(convertGroupAddress(address));
                }
                else if (MeshAddressUtils.isVirtualAddressHash(address)) {
                    virtualAddressHashes.add(address);
                }
            }
            // Virtual entries are appended after the loop, so they always follow the unicast and
            // group entries, whatever their order in the payload.
            subscriptionSettings.addAll(convertVirtualAddressHashes(virtualAddressHashes));
            return subscriptionSettings;
        } else {
            return new ArrayList<>();
        }
    }

    private SubscriptionSettings convertUnicastAddress(int unicastAddress) {
        NodeImpl node = findNode(unicastAddress);
        // An address with no known node still yields an entry, built with the no-argument
        // constructor.
        return node != null ? new SubscriptionSettings(node) : new SubscriptionSettings();
    }

    private SubscriptionSettings convertGroupAddress(int groupAddress) {
        GroupImpl group = findGroup(groupAddress);
        return group != null ? new SubscriptionSettings(group) : new SubscriptionSettings();
    }

    /**
     * The node whose primary element has this address, in any network, or null.
     */
    static NodeImpl findNode(int unicastAddress) {
        for (NetworkImpl network : BluetoothMeshImpl.getInstance().getNetworksImpl()) {
            for (SubnetImpl subnet : network.getSubnetsImpl()) {
                for (NodeImpl node : subnet.getNodesImpl()) {
                    if (Integer.valueOf(unicastAddress).equals(node.getPrimaryElementAddress())) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The group with this address, in any network, or null.
     */
    static GroupImpl findGroup(int groupAddress) {
        for (NetworkImpl network : BluetoothMeshImpl.getInstance().getNetworksImpl()) {
            for (SubnetImpl subnet : network.getSubnetsImpl()) {
                for (GroupImpl group : subnet.getGroupsImpl()) {
                    if (Integer.valueOf(groupAddress).equals(group.getAddress())) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    private List<SubscriptionSettings> convertVirtualAddressHashes(List<Integer> virtualAddressHashes) {
        if (virtualAddressHashes != null && virtualAddressHashes.size() != 0) {
            List<SubscriptionSettings> subscriptionSettingsList = new ArrayList<>();
            Map<Integer, byte[]> allVirtualAddresses = allRegisteredVirtualAddresses();

            for (int addressHash : virtualAddressHashes) {
                byte[] virtualAddressEntry = allVirtualAddresses.get(addressHash);

                // Hashes with no registered virtual address are dropped, unlike unknown unicast or
                // group addresses, which still get an entry.
                if (virtualAddressEntry != null) {
                    subscriptionSettingsList.add(new SubscriptionSettings(virtualAddressEntry));
                }
            }
            return subscriptionSettingsList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds a map from hash to full virtual address by asking the adapter for entries at index 0,
     * 1, 2 and so on until getAddress throws. An entry whose hash cannot be computed is skipped
     * without stopping the scan. If two entries share a hash, the later one replaces the earlier.
     */
    private Map<Integer, byte[]> allRegisteredVirtualAddresses() {
        Map<Integer, byte[]> allVirtualAddresses = new HashMap<>();

        int index = 0;
        boolean stopCondition = false;

        while (!stopCondition) {
            try {
                byte[] virtualAddressEntry = virtualAddressAdapter().getAddress(index++);
                try {
                    int virtualAddressHash = virtualAddressAdapter().calculateHash(virtualAddressEntry);
                    allVirtualAddresses.put(virtualAddressHash, virtualAddressEntry);
                } catch (Exception e) {}
            } catch (Exception e) {
                stopCondition = true;
            }
        }
        return allVirtualAddresses;
    }
}
