/*
 * Holds a scene's name, fixed number and set of NodeImports, and builds a SceneImpl tied to a
 * given network. It has no validation step, so the name may be null.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.scene.SceneImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SceneImport {

    private String name;
    private final int number;
    /**
     * A HashSet, so adding an equal NodeImport again keeps a single entry.
     */
    private final Set<NodeImport> nodes = new HashSet<>();

    SceneImport(int number) {
        this.number = number;
    }

    /**
     * Adds the object each NodeImport's getImpl returns at the time of this call, so the scene can
     * hold only what the node imports hold then.
     */
    SceneImpl performImport(NetworkImpl network) {
        SceneImpl scene = new SceneImpl(name, number, network);
        for (NodeImport nodeImport : nodes)
            scene.getNodesImpl().add(nodeImport.getImpl());
        return scene;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public Set<NodeImport> getNodes() {
        return Collections.unmodifiableSet(nodes);
    }

    public void addNode(NodeImport node) {
        nodes.add(node);
    }

}
