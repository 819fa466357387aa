/*
 * Removes a group from the mesh. When needed, it first asks each of the group's nodes to unbind
 * the group, then detaches the group from the local data model and saves. removeWithCallback
 * either goes straight to groupRemovalResult or queues a composite job of one
 * NodeControlUnbindGroupJob per node on the network's FlowControl. When those jobs finish, their
 * successes and errors are stored in a GroupRemovalContainer and passed to groupRemovalResult.
 * Local removal happens only if no unbind error came back; otherwise the caller's callback
 * receives lists of the nodes that were and were not unbound.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackLocalModels;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.node_control.JobsContainerNodesUnbind;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.ArrayList;
import java.util.List;

public class GroupRemovalManagement {

    GroupRemovalManagement(GroupImpl groupImpl) {
        this.groupImpl = groupImpl;
        // Taken from the group's own network, so the unbind jobs queue behind that network's other
        // work.
        this.flowControl = groupImpl.getSubnetImpl().getNetworkImpl().getFlowControl();
        stackKeys = StackKeys.getInstance();
        stackLocalModels = new StackLocalModels();
    }

    BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();
    StackKeys stackKeys;
    StackLocalModels stackLocalModels;

    private final FlowControl flowControl;
    private final GroupImpl groupImpl;

    public GroupImpl getGroupImpl() {
        return groupImpl;
    }

    /**
     * Network unbinding is skipped when the group has no nodes or its app key is also used by
     * another group in the subnet. The container's lists then stay empty, so groupRemovalResult
     * takes the success path and removes the group only locally.
     */
    void removeWithCallback(GroupRemovalCallback callback) {
        GroupRemovalContainer groupRemovalContainer = new GroupRemovalContainer();
        groupRemovalContainer.groupRemovalCallback = callback;
        
        if (groupImpl.getNodesImpl() == null || groupImpl.getNodesImpl().size() == 0 || groupImpl.getAppKeyImpl().isSharedBetweenGroups(groupImpl.getSubnetImpl().getGroupsImpl())) {
            groupRemovalResult(groupRemovalContainer);
        } else {
            unbindNodesWith(groupRemovalContainer);
        }
    }

    /**
     * The app key step runs while the group is still in its subnet, because removeApplicationKey
     * counts the subnet's groups. If two groups share key index 3, the count is 2 and the key is
     * kept. Removing the group from the subnet first would make the count 1, and the key would be
     * dropped.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException {
        removeApplicationKey();
        removeFromNodes();
        removeFromModels();
        removeFromSubnet();

        // A DatabaseException here is thrown after the in-memory changes above have already been
        // applied.
        bluetoothMesh.saveDatabase();
    }

    private void removeFromNodes() {
        for (NodeImpl node : groupImpl.getNodesImpl()) {
            // A node keeps the app key if another of its groups uses the same key index. For
            // example, a node in groups A and B, both on index 3, counts 2, so only the group link
            // is removed.
            if (!groupImpl.getAppKeyImpl().isSharedBetweenGroups(node.getGroupsImpl())) {
                node.getNodeSecurity().getAppKeysImpl().remove(new NodeAppKeyImpl(groupImpl.getAppKeyImpl()));
            }
            node.getGroupsImpl().remove(groupImpl);
        }
    }

    private void removeFromModels() {
        for (SigModelImpl sigModel : groupImpl.getSigModelsImpl()) {
            sigModel.getGroupsImpl().remove(groupImpl);
        }
        for (VendorModelImpl vendorModel : groupImpl.getVendorModelsImpl()) {
            vendorModel.getGroupsImpl().remove(groupImpl);
        }
    }

    private void removeFromSubnet() {
        groupImpl.getSubnetImpl().removeGroup(groupImpl);
    }

    private void removeApplicationKey() {
        // The same sharing test, this time over every group in the subnet. The group's local model
        // bindings and the stack's copy of the key are removed only when no other group uses the
        // key.
        if (!groupImpl.getAppKeyImpl().isSharedBetweenGroups(groupImpl.getSubnetImpl().getGroupsImpl())) {
            stackLocalModels.unbindFromGroup(groupImpl);

            try {
                stackKeys.removeAppKey(groupImpl.getAppKey().getKeyIndex());
            } catch (ApiException e) {
                // An ApiException from the stack is only printed, and the remaining local removal
                // steps still run.
                e.printStackTrace();
            }
        }
    }

    /**
     * The start job's callback forwards to the end-of-tasks callback built in
     * jobsContainerNodesUnbind, and that callback ends in groupRemovalResult.
     */
    private void unbindNodesWith(GroupRemovalContainer groupRemovalContainer) {
        JobsContainerNodesUnbind jobsContainerNodesUnbind = jobsContainerNodesUnbind(groupRemovalContainer);
        CompositeJobStart<NodeControlUnbindGroupJob, Object, ErrorType> compositeJobStart = new CompositeJobStart<>();
        compositeJobStart.setCallback(new CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType>() {
            @Override
            public void callback(List<Pair<NodeControlUnbindGroupJob, Object>> successes, List<Pair<NodeControlUnbindGroupJob, ErrorType>> errors) {
                jobsContainerNodesUnbind.getEndOfTasks().callback(successes, errors);
            }
        });
        compositeJobStart.setJobsContainer(jobsContainerNodesUnbind(groupRemovalContainer));
        flowControl.enqueueJob(compositeJobStart);
    }

    private JobsContainerNodesUnbind jobsContainerNodesUnbind(GroupRemovalContainer groupRemovalContainer) {
        // Jobs are built from a snapshot of the group's nodes taken at this point.
        List<NodeImpl> nodesToUnbind = new ArrayList<>(groupImpl.getNodesImpl());

        CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType> compositeCallback =
                new  CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType>() {
                    @Override
                    public void callback(List<Pair<NodeControlUnbindGroupJob, Object>> successes, List<Pair<NodeControlUnbindGroupJob, ErrorType>> errors) {
        
                        // These lists replace the container's empty defaults, so
                        // groupRemovalResult sees the real job outcomes.
                        groupRemovalContainer.unbindNodesEndWithSuccess = successes;
                        groupRemovalContainer.unbindNodesEndWithError = errors;
                        groupRemovalResult(groupRemovalContainer);
                    }
                };

        JobsContainerNodesUnbind jobsContainerNodesUnbind = new JobsContainerNodesUnbind(compositeCallback);
        List<NodeControlUnbindGroupJob> nodeUnbindJobs = new ArrayList<>();
        // One unbind job per node, each carrying the node and this group.
        for (NodeImpl node : nodesToUnbind) {
            NodeControlUnbindGroupJob job = new NodeControlUnbindGroupJob();
            job.setNode(node);
            job.setGroup(groupImpl);
            nodeUnbindJobs.add(job);
        }
        jobsContainerNodesUnbind.setJobs(nodeUnbindJobs);
        return jobsContainerNodesUnbind;
    }

    /**
     * A single unbind error fails the whole removal with UNKNOWN and leaves the local structure
     * untouched. A save failure after local removal is reported as CANNOT_SAVE_TO_DATABASE, with
     * the same per-node breakdown.
     */
    private void groupRemovalResult(GroupRemovalContainer groupRemovalContainer) {
        if (containErrors(groupRemovalContainer)) {
            groupRemovalContainer.groupRemovalCallback.error(groupImpl, groupRemovalErrorResultFrom(groupRemovalContainer), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            try {
                removeOnlyFromLocalStructure();
                groupRemovalContainer.groupRemovalCallback.success(groupImpl);
            } catch (DatabaseException e) {
                groupRemovalContainer.groupRemovalCallback.error(groupImpl, groupRemovalErrorResultFrom(groupRemovalContainer), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
            }
        }
    }

    /**
     * Null is treated the same as an empty list, meaning no errors.
     */
    private boolean containErrors(GroupRemovalContainer container) {
        return container.unbindNodesEndWithError != null
                && container.unbindNodesEndWithError.size() > 0;
    }

    private GroupRemovalErrorResult groupRemovalErrorResultFrom(GroupRemovalContainer groupRemovalContainer) {
        GroupRemovalErrorResult result = new GroupRemovalErrorResult();
        result.setUnbindedNodes(successNodesResult(groupRemovalContainer.unbindNodesEndWithSuccess));
        result.setNotUnbindedNodes(errorNodesResult(groupRemovalContainer.unbindNodesEndWithError));
        return result;
    }

    /**
     * Maps each successful job back to its node for the error result.
     */
    private List<NodeImpl> successNodesResult(List<Pair<NodeControlUnbindGroupJob, Object>> unbindNodesEndWithSuccess) {
        List<NodeImpl> nodesResult = new ArrayList<>();
        for (Pair<NodeControlUnbindGroupJob, Object> nodeSuccess : unbindNodesEndWithSuccess) {
            nodesResult.add(nodeSuccess.first.getNode());
        }
        return nodesResult;
    }

    /**
     * Pairs each failed job's node with the error that job reported.
     */
    private List<Pair<NodeImpl, ErrorType>> errorNodesResult(List<Pair<NodeControlUnbindGroupJob, ErrorType>> unbindNodesEndWithError) {
        List<Pair<NodeImpl, ErrorType>> nodesResult = new ArrayList<>();
        for (Pair<NodeControlUnbindGroupJob, ErrorType> nodeError : unbindNodesEndWithError) {
            nodesResult.add(new Pair<NodeImpl, ErrorType>(nodeError.first.getNode(), nodeError.second));
        }
        return nodesResult;
    }

    /**
     * Per-removal state shared between the queued job callback and groupRemovalResult. Both lists
     * start empty so the path that skips unbinding still produces valid, empty results.
     */
    private class GroupRemovalContainer {

        GroupRemovalCallback groupRemovalCallback;
        List<Pair<NodeControlUnbindGroupJob, Object>> unbindNodesEndWithSuccess = new ArrayList<>();
        List<Pair<NodeControlUnbindGroupJob, ErrorType>> unbindNodesEndWithError = new ArrayList<>();
    }

}
