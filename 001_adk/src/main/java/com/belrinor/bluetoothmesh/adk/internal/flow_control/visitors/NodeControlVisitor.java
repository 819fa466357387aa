/*
 * Runs node-control jobs that bind or unbind an application key for a group on a node, or add or
 * remove a node from a subnet. Each visit wraps the job in a group or subnet request and hands it
 * to the NodeControlAdapter, then waits for the adapter's callback. The callback passes the job
 * and its error to the FlowControl of the parent visitor. It also passes a Runnable that reports
 * that error back to the job. The response object from the adapter is never read.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.NodeControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.GroupGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.SubnetGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.GroupGenericResponse;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.SubnetGenericResponse;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlAddToSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlBindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

public class NodeControlVisitor extends FlowControlSubVisitor {

    /**
     * Created with the visitor and used by every visit. The package-private setter can replace it,
     * and each visit reads the field at call time, so a replacement applies only to visits made
     * after it.
     */
    private NodeControlAdapter adapter = new NodeControlAdapter();

    public NodeControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    void setAdapter(NodeControlAdapter adapter) {
        this.adapter = adapter;
    }

    public void visit(final NodeControlBindGroupJob job) {
        // Flow control is looked up once before dispatch and captured by the callback, so the
        // reply reports to this same FlowControl instance.
        FlowControl fc = getVisitor().getFlowControl();
        GroupGenericRequest request = new GroupGenericRequest(job);
        adapter.bindAppKeyToNode(request, new NodeControlAdapter.GroupCallback() {
            @Override
            public void result(GroupGenericRequest request, GroupGenericResponse response, ErrorType error) {
                // The error, null or not, goes unchanged both to flow control and, inside the
                // Runnable, to the job's handleResult. The job gets no response data.
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    public void visit(final NodeControlUnbindGroupJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        GroupGenericRequest request = new GroupGenericRequest(job);
        // Same flow as the bind visit; only the adapter method called is different.
        adapter.unbindAppKeyFromNode(request, new NodeControlAdapter.GroupCallback() {
            @Override
            public void result(GroupGenericRequest request, GroupGenericResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    /**
     * Subnet changes use SubnetGenericRequest and the SubnetCallback type but otherwise follow the
     * group visits step for step.
     */
    public void visit(final NodeControlAddToSubnetJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        SubnetGenericRequest request = new SubnetGenericRequest(job);
        adapter.addNodeToSubnet(request, new NodeControlAdapter.SubnetCallback() {
            @Override
            public void result(SubnetGenericRequest request, SubnetGenericResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    public void visit(final NodeControlRemoveFromSubnetJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        SubnetGenericRequest request = new SubnetGenericRequest(job);
        // Removal mirrors the add visit. The same final job instance is captured for both jobDone
        // and handleResult.
        adapter.removeNodeFromSubnet(request, new NodeControlAdapter.SubnetCallback() {
            @Override
            public void result(SubnetGenericRequest request, SubnetGenericResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

}
