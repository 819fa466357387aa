package com.belrinor.bluetoothmesh.adk.data_model.scene;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Set;

/**
 * The interface of the Scene model - a group of Nodes of the network being in a certain state.
 */
public interface Scene {
    /**
     * Returns name of given scene.
     * @return name
     */
    String getName();

    /**
     * Sets the name of given scene.
     * @param name - new name for the scene
     * @throws SceneChangeException - in case the name cannot be applied
     */
    void setName(String name) throws SceneChangeException;

    /**
     * Returns the number of the given scene.
     * @return number of the scene
     */
    int getNumber();

    /**
     * Returns set of the nodes associated with this scene.
     * @return set of nodes associated with this scene
     */
    Set<Node> getNodes();

    /**
     * Adds specified node to the local mesh network structure node of Scene
     * @param node - node for which scene is added
     * @throws SceneChangeException  in case when node could not be added
     */
    void addNodeToLocalStructure(Node node) throws SceneChangeException;

    /**
     * Removes specified node from the local mesh network structure for Scene
     * @param node - node for which scene is deleted
     * @throws SceneChangeException  in case when node could not be removed
     */
    void removeNodeFromLocalStructure(final Node node) throws SceneChangeException;

    /**
     * Removes given scene from the local mesh network structure of Scene
     * @throws SceneRemoveException in case when scene could not be removed
     */
    void removeOnlyFromLocalStructure() throws SceneRemoveException;
}
