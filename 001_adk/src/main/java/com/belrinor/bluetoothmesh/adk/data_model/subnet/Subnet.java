package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;

/**
 * A subnet of a Network, bound to one NetKey and holding its own groups and nodes. There are two
 * removal paths. removeSubnet reports its outcome through SubnetRemovalCallback rather than by
 * throwing. removeOnlyFromLocalStructure changes only the local structure and throws
 * DatabaseException on failure. Of the three createGroup overloads, the two without a group
 * address are deprecated. The remaining overload takes the name, the AppKey and the address
 * explicitly, and callers can ask canCreateGroup first.
 */
public interface Subnet {

    /**
     * Returns name of given subnet.
     * @return name
     */
    String getName();

    /**
     * Sets the name of given subnet.
     * @param name - new name for the subnet
     * @throws SubnetChangeNameException - in case the name cannot be applied
     */
    void setName(String name) throws SubnetChangeNameException;

    /**
     * Returns information whether the given subnet is the mesh's Primary subnet
     * @return information whether subnet is Primary
     */
    boolean isPrimary();

    /**
     * Returns NetKey associated with given subnet
     * @return Subnet's NetKey
     */
    NetKey getNetKey();

    /**
     * Returns Network that subnet belongs to.
     * @return subnet's Network
     */
    Network getNetwork();

    /**
     * Returns set of groups belonging to this subnet.
     * @return set of groups
     */
    Set<Group> getGroups();

    /**
     * Returns set of nodes belonging to this subnet.
     * @return set of nodes
     */
    Set<Node> getNodes();

    /**
     * Returns security information of given subnet
     * @return subnet's security information
     */
    SubnetSecurity getSubnetSecurity();

    /**
     * Check if Group can be created in subnet
     *
     * @return true if Group can be created
     */
    boolean canCreateGroup();

    /**
     * Creates new group in subnet
     * @param name Name of new Group
     * @return Group model representing new Group created
     * @throws GroupCreationException if the group cannot be created
     */
    @Deprecated
    Group createGroup(String name) throws GroupCreationException;

    /**
     * Creates new group in subnet with given AppKey
     * @param name - Name of new Group
     * @param appKey - AppKey used for creation of the group
     * @return Group model representing new Group created
     * @throws GroupCreationException if the group cannot be created
     */
    @Deprecated
    Group createGroup(String name, AppKey appKey) throws GroupCreationException;

    /**
     * Creates new group in subnet with given AppKey and group address
     * @param name - Name of new Group
     * @param appKey - AppKey used for creation of the group
     * @param groupAddress - address of new Group
     * @return Group model representing new Group created
     * @throws GroupCreationException if the group cannot be created
     */
    Group createGroup(String name, AppKey appKey, Integer groupAddress) throws GroupCreationException;

    /**
     * Removes subnet.
     * @param subnetRemovalCallback - subnet removal result callback
     */
    void removeSubnet(SubnetRemovalCallback subnetRemovalCallback);

    /**
     * Removes given subnet from the local mesh network structure only.
     * @throws DatabaseException in case when the subnet could not be deleted from the local mesh network structure
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;

}
