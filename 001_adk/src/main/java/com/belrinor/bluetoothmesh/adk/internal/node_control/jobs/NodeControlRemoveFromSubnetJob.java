/*
 * Job that removes a node from a subnet: on success it drops the subnet's net key entry from the
 * node's security data and unlinks the subnet, reporting the outcome to an optional callback.
 * Timeouts follow the same path as a received error, and SubnetGenericRequest reads its node and
 * subnet to form the request.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class NodeControlRemoveFromSubnetJob extends NodeControlBaseJob {

    private SubnetImpl subnet;

    public SubnetImpl getSubnet() {
        return subnet;
    }

    public void setSubnet(SubnetImpl subnet) {
        this.subnet = subnet;
    }

    public void handleResult(ErrorType error) {

        if (error != null) {
            if (callback != null) {
                callback.error(error);
            }
            return;
        }


        // update node
        try {
            // A new NodeNetKeyImpl is built from the subnet's key, so remove finds the stored
            // entry only if the collection's equality test matches it to this fresh instance.
            NodeNetKeyImpl nodeNetKey = new NodeNetKeyImpl(subnet.getNetKey());
            node.getNodeSecurity().getNetKeysImpl().remove(nodeNetKey);
            node.removeSubnet(subnet);
        } catch (DatabaseException e) {
            if (callback != null) {
                callback.error(new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
            }
            return;
        }

        if (callback != null) {
            callback.succeed();
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getNodeControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public NodeControlRemoveFromSubnetJob cloneVisitable() {

        // The clone shares the same node, subnet and callback references rather than copies.
        NodeControlRemoveFromSubnetJob clonedJob = new NodeControlRemoveFromSubnetJob();
        clonedJob.setNode(node);
        clonedJob.setSubnet(subnet);
        clonedJob.setCallback(callback);

        return clonedJob;
    }
}
