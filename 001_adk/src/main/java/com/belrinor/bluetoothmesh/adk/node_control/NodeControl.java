package com.belrinor.bluetoothmesh.adk.node_control;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlAddToSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlBindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

/**
 * Allows operations on the mesh node.
 * Class is designed to aggregate multiple operations on a particular mesh node.
 */
public class NodeControl {

    private static final String TAG = NodeControl.class.getSimpleName();

    private NodeImpl node;
    private FlowControl flowControl;


    /**
     * Allows operations on the mesh node.
     * @param node mesh node which NodeControl will interact with.
     */
    public NodeControl(Node node) {
        Logger.v(TAG, "NodeControl: with node " + node);
        // Any Node that is not a NodeImpl throws ClassCastException here.
        this.node = (NodeImpl) node;
        // The flow control comes from the network of whichever subnet the iterator yields first. A
        // node with no subnets throws NoSuchElementException. Every job from this object,
        // including addTo and removeFrom for other subnets, goes to this one queue.
        flowControl = this.node.getSubnetsImpl().iterator().next().getNetworkImpl().getFlowControl();
    }

    /**
     * Returns node on which NodeControl will interact.
     * @return node which NodeControl will interact.
     */
    public Node getNode() {
        return node;
    }

    /**
     * This function is responsible for adding model of this node into the specified group.
     * @param group Group where the Node will join.
     * @param callback If specified group was added successfully succeed() callback will be invoked.
     *                 In other case error() callback will be invoked. {@link NodeControlCallback}
     */
    public void bind(Group group, NodeControlCallback callback) {
        Logger.d(TAG, "bind: to group " + group);
        NodeControlBindGroupJob job = new NodeControlBindGroupJob();
        job.setNode(node);
        // Any Group that is not a GroupImpl throws ClassCastException before the job is queued.
        job.setGroup((GroupImpl)group);
        job.setCallback(callback);
        // The job is handed to the flow control, not run here. The method returns void, so the
        // outcome is reported only through the callback.
        flowControl.enqueueJob(job);
    }

    /**
     * This function is responsible for removing model of this node from specified group.
     * @param group Group from which the Node will leave.
     * @param callback If specified group was removed successfully
     *                 succeed() callback will be invoked.
     *                 In other case error() callback will be invoked. {@link NodeControlCallback}
     */
    public void unbind(Group group, NodeControlCallback callback) {
        Logger.d(TAG, "unbind: from group " + group);
        NodeControlUnbindGroupJob job = new NodeControlUnbindGroupJob();
        job.setNode(node);
        job.setGroup((GroupImpl)group);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * This function is responsible for adding the node to a particular subnet.
     * </p>
     * @param subnet {@link Subnet} to which specified node will be added
     * @param callback If specified node was added successfully succeed() callback will be invoked.
     *                 In other case error() callback will be invoked. {@link NodeControlCallback}
     */
    public void addTo(Subnet subnet, NodeControlCallback callback) {
        Logger.d(TAG, "addTo: subnet " + subnet);
        NodeControlAddToSubnetJob job = new NodeControlAddToSubnetJob();
        job.setNode(node);
        // The target subnet may differ from the subnet whose network supplied flowControl.
        job.setSubnet((SubnetImpl)subnet);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * This function is responsible for removing the node from a particular subnet.
     * </p>
     * @param subnet {@link Subnet} from which specified node will be removed.
     * @param callback If specified node was removed successfully succeed() callback will be invoked.
     *                 In other case error() callback will be invoked. {@link NodeControlCallback}
     */
    public void removeFrom(Subnet subnet, NodeControlCallback callback) {
        Logger.d(TAG, "removeFrom: subnet " + subnet);

        NodeControlRemoveFromSubnetJob job = new NodeControlRemoveFromSubnetJob();
        job.setNode(node);
        // Any Subnet that is not a SubnetImpl throws ClassCastException before anything is queued.
        job.setSubnet((SubnetImpl)subnet);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }
}
