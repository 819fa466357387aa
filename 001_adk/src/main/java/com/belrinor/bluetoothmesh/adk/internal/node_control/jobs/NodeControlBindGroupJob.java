/*
 * Job that binds a node to a group: after the outcome arrives it adds the node to the group's
 * stored membership and reports success or an error to an optional callback. It is dispatched
 * through the flow-control visitor, and GroupGenericRequest reads its node and group to build the
 * outgoing request.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Representation of GENERIC Bind Node to Group Job
 */
public class NodeControlBindGroupJob extends NodeControlBaseJob {

    private GroupImpl group;

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public void handleResult(ErrorType error) {

        if (error != null) {
            if (callback != null) {
                callback.error(error);
            }
            return;
        }

        // update group
        try {
            // Runs only when no error was given; a DatabaseException turns into
            // CANNOT_SAVE_TO_DATABASE and the callback never sees succeed.
            group.addNodeToGroup(node);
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
        // Reports TIMEOUT directly rather than through handleResult, which has the same effect
        // since the error path there only notifies the callback.
        if (callback != null) {
            callback.error(new ErrorType(ErrorType.TYPE.TIMEOUT));
        }
    }

    @Override
    public NodeControlBindGroupJob cloneVisitable() {

        NodeControlBindGroupJob clonedJob = new NodeControlBindGroupJob();
        clonedJob.setNode(node);
        clonedJob.setGroup(group);
        clonedJob.setCallback(callback);

        return clonedJob;
    }
}
