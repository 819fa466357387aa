/*
 * Job that unbinds a node from a group: on success it removes the node from the group's stored
 * membership, and on any error, database failure or timeout it reports to an optional callback
 * instead. Its accept and clone follow the same pattern as the bind job.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Representation of GENERIC Unbind Node from Group Job
 */
public class NodeControlUnbindGroupJob extends NodeControlBaseJob {

    private GroupImpl group;

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public void handleResult(ErrorType error) {

        // A non-null error means the request failed, so group membership is left as it was.
        if (error != null) {
            if (callback != null) {
                callback.error(error);
            }
            return;
        }

        // update group
        try {
            group.removeNodeFromGroup(node);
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
        // The overload of visit is chosen by the static type of this, so the call goes to the
        // overload taking NodeControlUnbindGroupJob.
        visitor.getNodeControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        if (callback != null) {
            callback.error(new ErrorType(ErrorType.TYPE.TIMEOUT));
        }
    }

    @Override
    public NodeControlUnbindGroupJob cloneVisitable() {

        NodeControlUnbindGroupJob clonedJob = new NodeControlUnbindGroupJob();
        clonedJob.setNode(node);
        clonedJob.setGroup(group);
        clonedJob.setCallback(callback);

        return clonedJob;
    }
}
