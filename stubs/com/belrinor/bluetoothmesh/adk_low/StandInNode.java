/*
 * Stand-in for a mesh device as the native mesh stack ble_mesh_lib reaches it over the network:
 * a simulated node registered with StandInStack.addNode, found by any of its unicast addresses.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface StandInNode {

    /**
     * Unicast address of the primary element, 0 while the node is not provisioned.
     */
    int getPrimaryAddress();

    int getElementCount();
}
