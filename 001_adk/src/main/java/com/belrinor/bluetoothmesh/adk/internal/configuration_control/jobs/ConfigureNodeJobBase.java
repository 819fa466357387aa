/*
 * Base for jobs that configure one node. It holds that node and derives the request's key indexes
 * and destination address from it. It also lets subclasses save the mesh database after they
 * change node state.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;

public abstract class ConfigureNodeJobBase extends JobBase {
    private final NodeImpl node;

    ConfigureNodeJobBase(NodeImpl node) {
        this.node = node;
    }

    public NodeImpl getNode() {
        return node;
    }

    public int getDevKeyIndex() {
        return node.getDevKey().getKeyIndex();
    }

    public int getNetKeyIndex() {
        // Uses the first subnet the node's collection yields, so the node must belong to at least
        // one subnet or next() throws.
        return node.getSubnets().iterator().next().getNetKey().getKeyIndex();
    }

    public int getDst() {
        return node.getPrimaryElementAddress();
    }

    @Override
    public boolean shouldTimeout() {
        return false;
    }


    void updateDatabase() {
        getBluetoothMesh().saveDatabaseNoException();
    }

    BluetoothMeshImpl getBluetoothMesh() {
        return BluetoothMeshImpl.getInstance();
    }
}
