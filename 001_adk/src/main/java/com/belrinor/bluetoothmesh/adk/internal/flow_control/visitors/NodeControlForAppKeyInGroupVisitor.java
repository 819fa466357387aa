package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

/**
 * In this particular case appKey can be unbind without sending message to the node because it is shared between multiple groups.
 */
public class NodeControlForAppKeyInGroupVisitor extends NodeControlVisitor {

    public NodeControlForAppKeyInGroupVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * If the group's app key is also used by other groups of the node, the unbind finishes at once
     * with no error and no message sent. Otherwise the parent visitor handles it.
     */
    @Override
    public void visit(final NodeControlUnbindGroupJob job) {
        boolean isAppKeySharedBetweenGroups = job.getGroup().getAppKeyImpl().isSharedBetweenGroups(job.getNode().getGroupsImpl());
        if (isAppKeySharedBetweenGroups) {
            getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null);
                }
            });
            return ;
        }

        super.visit(job);
    }


}
