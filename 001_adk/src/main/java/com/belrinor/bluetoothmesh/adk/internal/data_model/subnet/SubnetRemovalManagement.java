/*
 * Removes a subnet from the mesh network, either only from the in-memory model or after
 * factory-resetting its nodes over the air. removeWithCallback creates a SubnetRemovalContainer
 * that holds the caller's callback. If there are nodes to reset, it enqueues a composite job of
 * factory-reset jobs on the network's FlowControl. When the jobs finish, their results are stored
 * in the container and subnetRemovalResult chooses between success and error. Local removal drops
 * the selected nodes and the groups, unregisters the subnet, and deletes the stack NetKey only if
 * no remaining subnet shares its key index.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetRemovalCallback;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.configuration_control.JobsContainerFactoryReset;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubnetRemovalManagement {
    private static final String TAG = SubnetRemovalManagement.class.getSimpleName();

    private final SubnetImpl subnetImpl;
    private final FlowControl flowControl;

    /**
     * FlowControl is read from the subnet's network here, so the subnet must already be attached
     * to a network when this object is created.
     */
    SubnetRemovalManagement(SubnetImpl subnetImpl) {
        this.subnetImpl = subnetImpl;
        this.flowControl = subnetImpl.getNetworkImpl().getFlowControl();
    }

    public SubnetImpl getSubnetImpl() {
        return subnetImpl;
    }

    /**
     * Each call gets its own container, so results from separate removals are never mixed.
     */
    public void removeWithCallback(SubnetRemovalCallback callback) {
        SubnetRemovalContainer subnetRemovalContainer = new SubnetRemovalContainer();
        subnetRemovalContainer.subnetRemovalCallback = callback;

        factoryResetAllNodes(subnetRemovalContainer);
    }

    /**
     * Nodes whose only subnet is this one are dropped from the subnet's node collection; nodes
     * shared with other subnets stay.
     */
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        List<NodeImpl> nodesToRemove = filterNodesToRemove();

        for (NodeImpl node : nodesToRemove) {
            subnetImpl.getNodesImpl().remove(node);
        }

        // Iterates over a copy so the loop stays valid even if a group's removal changes the
        // subnet's group collection.
        for (GroupImpl group : new HashSet<>(subnetImpl.getGroupsImpl())) {
            group.removeOnlyFromLocalStructure();
        }

        subnetImpl.getNetworkImpl().removeSubnet(subnetImpl);

        // The key check must come after removeSubnet: before it, isKeyInUse would always find this
        // subnet itself and never delete the key.
        if (!isKeyInUse()) {
            try {
                StackKeys.getInstance().removeNetKey(subnetImpl.getNetKey().getKeyIndex());
            } catch (ApiException e) {
                // A stack failure is only printed, so the local removal still counts as finished
                // and no error reaches the caller.
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares only key indices, so another subnet with the same NetKey index keeps the key alive.
     */
    private boolean isKeyInUse() {
        for(SubnetImpl subnet : subnetImpl.getNetworkImpl().getSubnetsImpl()) {
            if (subnet.getNetKey().getKeyIndex() == subnetImpl.getNetKey().getKeyIndex()) {
                return true;
            }
        }
        return false;
    }

    private void factoryResetAllNodes(SubnetRemovalContainer subnetRemovalContainer) {
        // With nothing to reset, the callback runs synchronously on the calling thread; an error
        // result then carries empty removed and not-removed lists.
        if (filterNodesToRemove().isEmpty()) {
            // no nodes to factory reset, skip this step
            try {
                removeOnlyFromLocalStructure();
                subnetRemovalContainer.subnetRemovalCallback.success(subnetImpl);
            } catch (DatabaseException e) {
                subnetRemovalContainer.subnetRemovalCallback.error(subnetImpl, subnetRemovalErrorResultFrom(subnetRemovalContainer),
                        new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
            }
        } else {
            JobsContainerFactoryReset jobsContainerFactoryReset = jobsContainerFactoryResetNodes(subnetRemovalContainer);

            CompositeJobStart<ConfigureNodeFactoryResetJob, Object, ErrorType> compositeJobStart = new CompositeJobStart<>();
            // Forwards the composite job's outcome to the end-of-tasks callback built in
            // jobsContainerFactoryResetNodes, which records it and finishes the removal.
            compositeJobStart.setCallback(new CompositeCallback<ConfigureNodeFactoryResetJob, Object, ErrorType>() {
                @Override
                public void callback(List<Pair<ConfigureNodeFactoryResetJob, Object>> successes, List<Pair<ConfigureNodeFactoryResetJob, ErrorType>> errors) {
                    jobsContainerFactoryReset.getEndOfTasks().callback(successes, errors);
                }
            });
            compositeJobStart.setJobsContainer(jobsContainerFactoryReset);
            flowControl.enqueueJob(compositeJobStart);
        }
    }

    /**
     * Builds one factory-reset job per node to remove, in list order, with the node behind the
     * active proxy connection placed last.
     */
    private JobsContainerFactoryReset jobsContainerFactoryResetNodes(SubnetRemovalContainer subnetRemovalContainer) {
        List<NodeImpl> nodesToRemove = filterNodesToRemove();
        moveActiveConnectionToEndOfArray(nodesToRemove);

        CompositeCallback<ConfigureNodeFactoryResetJob, Object, ErrorType> callback = new CompositeCallback<ConfigureNodeFactoryResetJob, Object, ErrorType>() {
            @Override
            public void callback(List<Pair<ConfigureNodeFactoryResetJob, Object>> successes, List<Pair<ConfigureNodeFactoryResetJob, ErrorType>> errors) {
                subnetRemovalContainer.endWithSuccess = successes;
                subnetRemovalContainer.endWithError = errors;
                subnetRemovalResult(subnetRemovalContainer);
            }
        };
        JobsContainerFactoryReset jobsContainerFactoryReset = new JobsContainerFactoryReset(callback);
        List<ConfigureNodeFactoryResetJob> factoryResetJobs = new ArrayList<>();

        for(NodeImpl node : nodesToRemove) {
            ConfigureNodeFactoryResetJob job = new ConfigureNodeFactoryResetJob(node);
            factoryResetJobs.add(job);
        }

        jobsContainerFactoryReset.setJobs(factoryResetJobs);
        return jobsContainerFactoryReset;
    }

    /**
     * Any failed job fails the whole removal with UNKNOWN, and nothing is removed locally. For
     * example, if 2 of 3 resets succeed, the error result lists 2 removed nodes and 1 not-removed
     * node, and the subnet stays in the network.
     */
    private void subnetRemovalResult(SubnetRemovalContainer subnetRemovalContainer) {
        if (subnetRemovalContainer.endWithError == null || subnetRemovalContainer.endWithError.size() <= 0) {
            try {
                removeOnlyFromLocalStructure();
                subnetRemovalContainer.subnetRemovalCallback.success(subnetImpl);
            } catch (DatabaseException e) {
                subnetRemovalContainer.subnetRemovalCallback.error(subnetImpl, subnetRemovalErrorResultFrom(subnetRemovalContainer),
                        new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
            }
        } else {
            subnetRemovalContainer.subnetRemovalCallback.error(subnetImpl, subnetRemovalErrorResultFrom(subnetRemovalContainer),
                    new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    /**
     * Maps each job pair back to its node, so the caller sees nodes instead of jobs.
     */
    private SubnetRemovalErrorResult subnetRemovalErrorResultFrom(SubnetRemovalContainer subnetRemovalContainer) {
        SubnetRemovalErrorResult result = new SubnetRemovalErrorResult();
        List<Pair<NodeImpl, ErrorType>> resultPairsError = new ArrayList<>();
        for (Pair<ConfigureNodeFactoryResetJob, ErrorType> pair : subnetRemovalContainer.endWithError) {
            resultPairsError.add(new Pair(pair.first.getNode(), pair.second));
        }
        List<NodeImpl> removedNodes = new ArrayList<>();
        for (Pair<ConfigureNodeFactoryResetJob, Object> pair : subnetRemovalContainer.endWithSuccess) {
            removedNodes.add(pair.first.getNode());
        }
        result.setRemovedNodes(removedNodes);
        result.setNotRemovedNodes(resultPairsError);
        return result;
    }

    //FACTORY RESET NODES
    private void moveActiveConnectionToEndOfArray(List<NodeImpl> nodesToRemove) {
        // Only the first connection from the set is considered; if no node matches its device, the
        // order stays unchanged.
        Set<ProxyConnection> activeConnectionSet = subnetImpl.bluetoothMesh.getActiveConnections();
        if (activeConnectionSet.isEmpty())
            return;

        ProxyConnection activeConnection = activeConnectionSet.iterator().next();
        NodeImpl activeNode = subnetImpl.bluetoothMesh.getConnectableDeviceHelper().findNode(activeConnection.getConnectableDevice());

        if (activeNode != null) {
            // Removing and re-adding the node moves it to the end of the list.
            nodesToRemove.remove(activeNode);
            nodesToRemove.add(activeNode);
        }
    }

    private List<NodeImpl> filterNodesToRemove() {
        List<NodeImpl> nodesToRemove = new ArrayList<>();
        // Works on a copy of the node collection, so it is safe to call while nodes are being
        // removed.
        List<NodeImpl> copy = new ArrayList<>(subnetImpl.getNodesImpl());
        for (NodeImpl nodeImpl : copy) {
            // Selects only nodes whose subnet list has exactly one entry, which is this subnet.
            if (nodeImpl.getSubnetsImpl().size() == 1) {
                nodesToRemove.add(nodeImpl);
            }
        }
        return nodesToRemove;
    }

    /**
     * Carries state from the start of the removal to its asynchronous end. The lists start empty,
     * so an error result is always buildable.
     */
    private class SubnetRemovalContainer {
        SubnetRemovalCallback subnetRemovalCallback;
        List<Pair<ConfigureNodeFactoryResetJob, Object>> endWithSuccess = new ArrayList<>();
        List<Pair<ConfigureNodeFactoryResetJob, ErrorType>> endWithError = new ArrayList<>();
    }
}
