package com.belrinor.bluetoothmesh.adk.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.DevKey;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;

/**
 * The interface for the Node model - representing Mesh node belonging to the Mesh network.
 * The getters for the Node model are for accessing the known data in the local mesh network structure.
 */
public interface Node {

    /**
     * Returns the name of given node.
     * @return name
     */
    String getName();

    /**
     * Sets the name of given node.
     * @param name - new name for the node
     * @throws NodeChangeNameException - in case the name cannot be applied
     */
    void setName(final String name) throws NodeChangeNameException;

    /**
     * Returns the UUID of the given node.
     * @return UUID of the node
     */
    byte[] getUuid();

    /**
     * Returns the Unicast address of primary element of given node.
     * @return Unicast address of primary element
     */
    Integer getPrimaryElementAddress();

    /**
     * Returns set of groups assigned to this node.
     * @return set of groups
     */
    Set<Group> getGroups();

    /**
     * Returns set of subnets of which the node is part of.
     * @return set of subnets
     */
    Set<Subnet> getSubnets();

    /**
     * Returns node's DeviceCompositionData.
     * @return DCD of this node
     */
    DeviceCompositionData getDeviceCompositionData();

    /**
     * Returns node's DevKey
     * @return DevKey of this node
     */
    DevKey getDevKey();

    /**
     * Returns array of node's elements
     * @return - array of elements
     */
    Element[] getElements();

    /**
     * Get indicator whether this node is connected as proxy
     * @return true if it's connected as proxy, false if it's not.
     */
    boolean isConnectedAsProxy();
    /**
     * @return NodeSecurity containing
     * <ul>
     * <li> set of AppKeys the node knows
     * <li> set of NetKeys the node knows
     * <li> information about mesh beacons broadcasting by node
     * </ul>
     */
    NodeSecurity getNodeSecurity();

    /**
     * Get settings objects containing Node configuration values
     * example: Node's features
     * @return Object containing Node configuration values
     */
    NodeSettings getNodeSettings();

    /**
     * Deletes given Node from the local mesh network structure only.
     * @throws DatabaseException in case the node could not be deleted
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;

}
