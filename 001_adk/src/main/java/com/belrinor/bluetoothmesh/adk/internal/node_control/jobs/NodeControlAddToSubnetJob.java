/*
 * Job that asks for a node to be added to a subnet; once the outcome arrives, handleResult records
 * the membership locally and reports to an optional callback. It reaches the flow-control visitor
 * through accept, and SubnetGenericRequest reads its node and subnet to form the request.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Representation of GENERIC Add Node to Subnet Job
 */
public class NodeControlAddToSubnetJob extends NodeControlBaseJob {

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
            // Both the node's net key list and its subnet link are updated; a DatabaseException is
            // reported as CANNOT_SAVE_TO_DATABASE and succeed is skipped.
            NodeNetKeyImpl nodeNetKey = new NodeNetKeyImpl(subnet.getNetKey());
            node.getNodeSecurity().getNetKeysImpl().add(nodeNetKey);
            node.addSubnet(subnet);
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
        // A timeout takes the same path as a received error, so the callback gets TIMEOUT and
        // nothing is saved.
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public NodeControlAddToSubnetJob cloneVisitable() {

        NodeControlAddToSubnetJob clonedJob = new NodeControlAddToSubnetJob();
        clonedJob.setNode(node);
        // The clone shares these references, not copies.
        clonedJob.setSubnet(subnet);
        clonedJob.setCallback(callback);

        return clonedJob;
    }

}
