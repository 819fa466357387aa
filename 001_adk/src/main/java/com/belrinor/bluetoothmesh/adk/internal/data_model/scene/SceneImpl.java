/*
 * Represents a scene by its number, with a name, the nodes assigned to it and the network that
 * lists it. Each change to the name, the node set or the scene's membership in its network is made
 * in memory first and then persisted by a full database save, with a DatabaseException rethrown as
 * the scene's own exception type. Equality and hashing use only the scene number.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.scene;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneChangeException;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneRemoveException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class SceneImpl implements Scene {
    @Exclude
    private BluetoothMeshImpl bluetoothMesh;

    private String name;
    private int number;
    private Set<NodeImpl> nodes = new HashSet<>();
    @Exclude
    private NetworkImpl network;
    
    SceneImpl() {
        // The public constructor chains here so the BluetoothMeshImpl singleton used for every
        // save is set before the other fields.
        this.bluetoothMesh = BluetoothMeshImpl.getInstance();
    }
    
    public SceneImpl(String name, int number, NetworkImpl network) {
        this();   
        this.name = name;
        this.number = number;
        this.network = network;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void setName(String name) throws SceneChangeException {
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneChangeException(e);
        }
    }
    
    public void setNetwork(NetworkImpl network) {
        this.network = network;
    }
    
    @Override
    public int getNumber() {
        return number;
    }
    
    /**
     * Returns the live set, so changes made through it skip the database save that the public
     * methods perform.
     */
    public Set<NodeImpl> getNodesImpl() {
        return nodes;
    }
    
    @Override
    public Set<Node> getNodes() {
        return Collections.unmodifiableSet(nodes);
    }
    
    @Override
    public void addNodeToLocalStructure(Node node) throws SceneChangeException {
        // The cast requires a NodeImpl; any other Node implementation fails with
        // ClassCastException before the set is touched or anything is saved.
        nodes.add((NodeImpl) node);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneChangeException(e);
        }
    }
    
    @Override
    public void removeNodeFromLocalStructure(Node node) throws SceneChangeException {
        // Removal goes through NodeImpl equality; a node not in the set leaves it unchanged but
        // still triggers a save.
        nodes.remove(node);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneChangeException(e);
        }
    }
    
    @Override
    public void removeOnlyFromLocalStructure() throws SceneRemoveException {
        // Requires network to be set. The network's set finds this scene through equals, so any
        // scene there with the same number is the one removed.
        network.getScenesImpl().remove(this);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneRemoveException(e);
        }
    }
    
    public NetworkImpl getNetworkImpl() {
        return network;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneImpl scene = (SceneImpl) o;
        // Two scenes with the same number compare equal even with different names or nodes.
        return number == scene.number;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(number);
    }
}
