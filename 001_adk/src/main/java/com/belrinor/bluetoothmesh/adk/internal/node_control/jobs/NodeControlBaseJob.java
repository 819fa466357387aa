/*
 * Shared base for node control jobs, holding the target node and the optional callback that
 * subclasses read in their result handling.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

public abstract class NodeControlBaseJob extends JobBase {

    NodeImpl node;
    NodeControlCallback callback;

    public NodeImpl getNode() {
        return node;
    }

    public void setNode(NodeImpl node) {
        this.node = node;
    }

    public NodeControlCallback getCallback() {
        return callback;
    }

    public void setCallback(NodeControlCallback callback) {
        this.callback = callback;
    }


    /**
     * The add, remove, bind and unbind jobs inherit these values unchanged: they are queued and
     * not marked to time out.
     */
    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public boolean shouldQueue() {
        return true;
    }


}
