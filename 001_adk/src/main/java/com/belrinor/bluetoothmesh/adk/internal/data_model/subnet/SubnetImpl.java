/*
 * Models one subnet: its network key, name, primary flag, groups, nodes and security settings,
 * plus group creation against the mesh stack. Creating a group may first make a new application
 * key on the stack, then picks or validates a group address across the subnets of the network,
 * registers the group, saves the database and finally asks each active proxy connection to accept
 * traffic for the group address. An application key made for a group that is then refused is
 * removed again. Subnet removal is delegated to a lazily built SubnetRemovalManagement, and
 * equality rests on databaseUuid.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupAddressIncorrectException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupAddressTakenException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupMaxExceededException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupNameIncorrectException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetRemovalCallback;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackLocalModels;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyGattControl;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyGattControlCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.UuidUtils;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Mesh;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class SubnetImpl implements Subnet {
    public static final String TAG = SubnetImpl.class.getSimpleName();
    public static final String NET_KEY_FIELD_NAME = "netKey";
    public static final String NODES_FIELD_NAME = "nodes";
    public static final String SECURITY_FIELD_NAME = "subnetSecurity";
    @Exclude
    public Provisioner provisioner;
    @Exclude
    public Stack stack;
    
    @SerializedName(value = "databaseUuid", alternate = {"uuid_database"})
    UUID databaseUuid = UUID.randomUUID();
    
    private String name;
    
    @SerializedName(SubnetImpl.NET_KEY_FIELD_NAME)
    private NetKeyImpl netKey;
   
    @Exclude
    private NetworkImpl network;
    
    private boolean isPrimary;
    
    @Exclude
    private final Set<GroupImpl> groups = new HashSet<>();

    @Exclude
    private Set<NodeImpl> nodes = new HashSet<>();
    
    @Exclude
    private SubnetRemovalManagement subnetRemovalManagement;

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;
    
    @Exclude
    AppKeyManagement appKeyManagement;
    
    @SerializedName(SECURITY_FIELD_NAME)
    private SubnetSecurityImpl subnetSecurity;
    
    SubnetImpl() {
        this.bluetoothMesh = BluetoothMeshImpl.getInstance();
        this.appKeyManagement = new AppKeyManagement();
        // The security object is built with a reference back to this subnet.
        this.subnetSecurity = new SubnetSecurityImpl(this);

        Mesh mesh = bluetoothMesh.getMesh();
        // Both are taken from the mesh once per instance; provisioner is what createGroupBase
        // calls to create application keys.
        this.provisioner = mesh.getProvisioner();
        this.stack = mesh.getStack();
    }
    
    public SubnetImpl(String name, boolean isPrimary, NetKeyImpl netKey, NetworkImpl network) {
        this();
        this.name = name;
        this.isPrimary = isPrimary;
        this.netKey = netKey;
        this.network = network;
    }
    
    @Override
    public SubnetSecurityImpl getSubnetSecurity() {
        return subnetSecurity;
    }
    
    public void setSubnetSecurity(SubnetSecurityImpl subnetSecurity) {
        this.subnetSecurity = subnetSecurity;
    }
    
    @Override
    public boolean isPrimary() {
        return isPrimary;
    }

    @Override
    public NetKey getNetKey() {
        return netKey;
    }
    
    public void setNetKey(NetKeyImpl netKey) {
        this.netKey = netKey;
    }
    
    @Override
    public Network getNetwork() {
        return network;
    }
    
    public void setNetwork(NetworkImpl network) {
        this.network = network;
    }
    
    public NetworkImpl getNetworkImpl() {
        return network;
    }
    
    @Override
    public Set<Group> getGroups() {
        return Collections.unmodifiableSet(groups);
    }
    
    public Set<GroupImpl> getGroupsImpl() {
        return groups;
    }
    
    @Override
    public Set<Node> getNodes() {
        return Collections.unmodifiableSet(nodes);
    }
    
    public void setNodes(Set<NodeImpl> nodes) {
        // Replaces the set by reference, so later changes to the passed set show through getNodes.
        this.nodes = nodes;
    }
    
    public Set<NodeImpl> getNodesImpl() {
        return nodes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) throws SubnetChangeNameException {
        // As with the other setters here, a failed save leaves the new name in memory and is
        // rethrown wrapped.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SubnetChangeNameException(e);
        }
    }

    @Override
    public boolean canCreateGroup() {
        Long numberOfCreatedAppKeys = getStackKeys().getNumberOfKeys(Stack.MESH_CRYPTO_KEY_TYPE.APP);
        // A null key count from StackKeys is treated as no room for another key. Example: with a
        // limit of 8 and 8 keys created, 8 < 8 is false and no group can get a new key.
        if (numberOfCreatedAppKeys == null) {
            return false;
        } else {
            return numberOfCreatedAppKeys < getMaxAppKeys();
        }
    }
    
    int getMaxAppKeys() {
        // The limit is read from the device's memory configuration on each call rather than
        // cached.
        return BluetoothMeshImpl.getInstance().getMesh().getDeviceConfig().getMemoryConfig().getMaxAppKeys();
    }

    @Override
    public Group createGroup(String name) throws GroupCreationException {
        return createGroupBase(name, null, null);
    }

    @Override
    public Group createGroup(String name, AppKey appKey) throws GroupCreationException {
        return createGroupBase(name, (AppKeyImpl)appKey, null);
    }

    @Override
    public Group createGroup(String name, AppKey appKey, Integer address) throws GroupCreationException {
        return createGroupBase(name, (AppKeyImpl)appKey, address);
    }
    
    private Group createGroupBase(String name, AppKeyImpl appKey, Integer address) throws GroupCreationException {
        // A null name is refused before any application key is made, so nothing needs undoing.
        if(name == null) {
            throw new GroupCreationException(new GroupNameIncorrectException());
        }
        AppKeyImpl createdAppKey = null;
        // Only when no key is supplied does the subnet need room for a new one; a supplied key
        // skips the capacity check and is never removed on failure.
        if (appKey == null) {
            if (canCreateGroup()) {
                final byte[] randomByteArray = UuidUtils.getRandomUUIDBytes();
                try {
                    // The stack call runs through MainThreadRunner.forceRunnableInMainThread and
                    // creates the key under this subnet's network key index from random bytes; an
                    // ApiException from it becomes a GroupCreationException.
                    int appKeyIndex = 
                            getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
                        @Override
                        public Integer call() throws ApiException {
                            return provisioner.mesh_provisioner_create_appkey(netKey.getKeyIndex(), randomByteArray);
                        }
                    });
                    // createdAppKey records that this call made the key, which is what lets
                    // groupCreationFailed remove it if the address is refused.
                    appKey = createdAppKey = new AppKeyImpl(appKeyIndex);
                } catch (ApiException e) {
                    throw new GroupCreationException(e);
                }
            } else {
                throw new GroupCreationException(new GroupMaxExceededException());
            }
        }

        // An automatically chosen address avoids the groups of every subnet of the network. An
        // explicit address must be inside the group range and unused there too.
        if(address == null) {
            address = appKeyManagement.getFirstAvailableAddress(this);
            if (address == null) {
                throw groupCreationFailed(createdAppKey, new GroupMaxExceededException());
            }
        } else {
            // Range is checked first, so an out-of-range address such as 0x8000 or 0xFF00 reports
            // incorrect rather than taken.
            if (!groupAddressCorrect(address)) {
                throw groupCreationFailed(createdAppKey, new GroupAddressIncorrectException());
            }
            if (groupAddressTaken(address)) {
                throw groupCreationFailed(createdAppKey, new GroupAddressTakenException());
            }
        }
        
        // The group enters the set, and may be bound to local models, before the save; if the save
        // then fails the group stays in the set, the key is kept and no proxy is told about the
        // address.
        GroupImpl group = new GroupImpl(name, appKey, address, this);
        addGroup(group);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new GroupCreationException(e);
        }
        
        // Runs last, after the group is stored, so proxies are asked only about groups that were
        // saved.
        allowPacketsSentViaGroup(group);

        return group;
    }

    /**
     * Removes the app key that createGroupBase made on the stack for the refused group, if it
     * made one, so the key does not hold a slot; returns the failure to throw.
     */
    private GroupCreationException groupCreationFailed(AppKeyImpl createdAppKey, Exception cause) {
        if (createdAppKey != null) {
            try {
                // A failure to remove the key is only logged, so the caller still receives the
                // original cause.
                createdAppKey.removeKey();
            } catch (ApiException e) {
                Logger.e(TAG, "groupCreationFailed: app key not removed: " + e.toString());
            }
        }
        return new GroupCreationException(cause);
    }

    private void allowPacketsSentViaGroup(GroupImpl group) {
        // request connectable device to allow packets sent via new group
        Set<ProxyConnection> proxyConnections = BluetoothMeshImpl.getInstance().getActiveConnections();
        // With no active connections nothing is sent. Each connection gets its own
        // ProxyGattControl, and both outcomes are only logged, so a proxy refusing the address
        // affects neither the group nor the caller.
        for (ProxyConnection proxyConnection: proxyConnections) {
            ProxyGattControl proxyGattControl = new ProxyGattControl(proxyConnection);
            proxyGattControl.allowPacketsFromAddress(group.getAddress(), group.getSubnetImpl(), new ProxyGattControlCallback() {
                @Override
                public void success() {
                    Logger.d(TAG, "allowPacketsSentViaGroup:success");
                }

                @Override
                public void error(ErrorType errorType) {
                    Logger.d(TAG, "allowPacketsSentViaGroup:error");
                }
            });
        }
    }
    
    private boolean groupAddressCorrect(Integer address) {
        // Inclusive bounds: 0xC000 and 0xFEFF pass, while 0xBFFF and 0xFF00 fail.
        return address >= ProvisionerImpl.GROUP_LOW_LIMIT
                && address <= ProvisionerImpl.GROUP_HIGH_LIMIT;
    }
    
    private boolean groupAddressTaken(Integer address) {
        // Collects every address used by groups of the network's subnets, the same set
        // AppKeyManagement builds, so explicit and automatic addresses are checked against the
        // same groups.
        Set<Integer> allGroupAddresses = new HashSet<>();
        for (Subnet subnet: getNetwork().getSubnets()) {
            for (Group group: subnet.getGroups()) {
                allGroupAddresses.add(group.getAddress());
            }
        }
        return allGroupAddresses.contains(address);
    }

    public void addGroup(GroupImpl group) {
        // The group is added before the sharing check, so the set passed to isSharedBetweenGroups
        // already contains it; binding to local models happens only when that check reports no
        // sharing.
        groups.add(group);
        // Check if same group key is not shared between other groups in the current subnet
        if (!group.getAppKeyImpl().isSharedBetweenGroups(group.getSubnetImpl().getGroupsImpl())) {
            getStackLocalModels().bindToGroup(group);
        }
    }

    public void removeGroup(GroupImpl group) {
        // Only drops the group from this set; no save, unbinding or key removal happens here.
        groups.remove(group);
    }
    
    @Override
    public void removeSubnet(SubnetRemovalCallback callback) {
        getSubnetRemovalManagement().removeWithCallback(callback);
    }
    
    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        getSubnetRemovalManagement().removeOnlyFromLocalStructure();
    }
    
    public UUID getDatabaseUuid() { return databaseUuid; }
    
    SubnetRemovalManagement getSubnetRemovalManagement() {
        // Built on first use and then reused for later removal calls on this subnet.
        if (subnetRemovalManagement == null) {
            subnetRemovalManagement = new SubnetRemovalManagement(this);
        }
        return subnetRemovalManagement;
    }
    
    /**
     * These package-private methods supply a new runner, the StackKeys singleton and a new
     * StackLocalModels on each call.
     */
    public MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }
    
    StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }
    
    @VisibleForTesting
    StackLocalModels getStackLocalModels() {
        return new StackLocalModels();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubnetImpl subnet = (SubnetImpl) o;
        // Subnets with the same databaseUuid are equal regardless of name, key or groups.
        return Objects.equals(databaseUuid, subnet.databaseUuid);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(databaseUuid);
    }

    @Override
    public String toString() {
        // Reads netKey's key index, so netKey must be set before printing.
        return "SubnetImpl{" +
                "name='" + name + '\'' +
                ", netKey=" + netKey.getKeyIndex() +
                '}';
    }
}
