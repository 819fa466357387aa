/*
 * Owns the set of networks and coordinates creating, initializing and removing them against both
 * the database and the mesh stack. Every public method is synchronized on this object, so these
 * operations do not interleave on one instance. Creation adds a default ProvisionerImpl and
 * optionally a primary subnet, then saves, and takes the network back out of the set if saving
 * fails. Removal tears down nodes, groups, app keys and net keys before dropping the network and
 * saving.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.network;

import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkDeletionException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkInitializeException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetCreationException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackLocalModels;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.Database;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class NetworksControl {

    /**
     * Taken from database.getNetworks() at construction; additions and removals here operate on
     * that set.
     */
    private Set<NetworkImpl> networks;

    private StackLocalModels stackLocalModels;

    public NetworksControl(Database database) {
        networks = database.getNetworks();

        stackLocalModels = new StackLocalModels();
    }

    /**
     * Returns the live set, not a copy, so callers see and can change its contents.
     */
    public synchronized Set<NetworkImpl> getNetworks() {
        return networks;
    }

    public synchronized NetworkImpl createNetwork(String name, UUID uuid) throws NetworkCreationException {
        NetworkImpl network = new NetworkImpl(name, uuid);
        network.getProvisionersImpl().add(new ProvisionerImpl());
        // The network is added before the save. If the save fails, it is removed from the set
        // again and NetworkCreationException is thrown.
        networks.add(network);

        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            networks.remove(network);
            throw new NetworkCreationException(e);
        }
        return network;
    }

    public synchronized NetworkImpl createNetworkWithSubnet(String name, UUID uuid) throws NetworkCreationException {
        NetworkImpl network = new NetworkImpl(name, uuid);
        createNetworkWithSubnet(network);

        return network;
    }

    /**
     * The stack gets its address and IV index before any network state changes, so a failure there
     * leaves nothing to undo and becomes NetworkCreationException.
     */
    public synchronized NetworkImpl createNetworkWithSubnet(String name, UUID uuid, int address, int ivIndex) throws NetworkCreationException {
        NetworkImpl network = new NetworkImpl(name, uuid);

        try {
            getStackKeys().initializeNetworkWithAddress(address, ivIndex);
        } catch (ApiException e) {
            throw new NetworkCreationException(e);
        }

        createNetworkWithSubnet(network);

        return network;
    }

    /**
     * The subnet is created before the network joins the set, and it becomes primary because the
     * new network has none. createSubnet saves on its own at a point where this network is not yet
     * in the set. If the final save fails, the network is removed again.
     */
    private synchronized void createNetworkWithSubnet(NetworkImpl network) throws NetworkCreationException {

        network.getProvisionersImpl().add(new ProvisionerImpl());

        try {
            network.createSubnet("Subnet");
        } catch (SubnetCreationException e) {
            throw new NetworkCreationException(e);
        }
        networks.add(network);

        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            networks.remove(network);
            throw new NetworkCreationException(e);
        }
    }

    /**
     * Sets the stack's address and IV index, wrapping ApiException in NetworkInitializeException.
     */
    public synchronized void initializeNetwork(Network network, int address, int ivIndex) throws NetworkInitializeException {
        try {
            getStackKeys().initializeNetworkWithAddress(address, ivIndex);
        } catch (ApiException e) {
            throw new NetworkInitializeException(e);
        }
    }

    public synchronized void removeNetwork(NetworkImpl network) throws NetworkDeletionException {
        try {
            // Each node is removed through the iterator before its cleanup, which saves and
            // removes the device from the stack. A failure stops the loop and leaves the remaining
            // nodes in place.
            Iterator<NodeImpl> nodeIt = network.getNodesImpl().iterator();
            while (nodeIt.hasNext()) {
                NodeImpl node = nodeIt.next();
                nodeIt.remove();
                network.removeNodeFromOtherStructures(node);
            }

            Iterator<SubnetImpl> subnetIt = network.getSubnetsImpl().iterator();
            while (subnetIt.hasNext()) {
                SubnetImpl subnet = subnetIt.next();

                // Groups are removed through the iterator and unbound from the local models before
                // their subnet is dropped. An app key leaves the stack with the last group using it.
                Iterator<GroupImpl> groupIt = subnet.getGroupsImpl().iterator();
                while (groupIt.hasNext()) {
                    GroupImpl group = groupIt.next();
                    if (!group.getAppKeyImpl().isSharedBetweenGroups(subnet.getGroupsImpl())) {
                        getStackKeys().removeAppKey(group.getAppKey().getKeyIndex());
                    }
                    groupIt.remove();
                    stackLocalModels.unbindFromGroup(group);
                }
                // The net key leaves the stack only after every group of the subnet is gone.
                getStackKeys().removeNetKey(subnet.getNetKey().getKeyIndex());
                subnetIt.remove();
            }
            // An ApiException or DatabaseException thrown partway leaves the earlier removals in
            // effect, both in memory and in the stack.
            networks.remove(network);
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (ApiException | DatabaseException e) {
            throw new NetworkDeletionException(e);
        }
    }

    /**
     * Single access point to the StackKeys singleton for this class.
     */
    StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }
}
