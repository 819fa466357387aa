/*
 * Sets the packet filter of one proxy connection by queuing jobs on a network's flow control. A
 * single-address call builds one allow or deny job that carries the caller's callback and queues
 * it on the subnet's network. A group call builds one job per group, wraps them in a jobs
 * container under a composite job, and reports all outcomes together through a composite callback.
 * Every job built here uses the proxy connection passed to the constructor.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.JobsContainerAllow;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.JobsContainerDeny;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattAllowPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattDenyPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProxyGattControl {

    /**
     * Shared by every job this instance builds.
     */
    private final ProxyConnection proxyConnection;

    public ProxyGattControl(ProxyConnection proxyConnection) {
        this.proxyConnection = proxyConnection;
    }

    public void allowPacketsFromAddress(int address, SubnetImpl subnet, ProxyGattControlCallback callback) {
        ProxyGattAllowPacketsSetJob job = getAllowPacketsFromAddressJob(address, subnet, callback);
        // Queued on the flow control of the network that owns the given subnet.
        subnet.getNetworkImpl().getFlowControl().enqueueJob(job);
    }

    public void denyPacketsFromAddress(int address, SubnetImpl subnet, ProxyGattControlCallback callback) {
        ProxyGattDenyPacketsSetJob job = getDenyPacketsFromAddressJob(address, subnet, callback);
        subnet.getNetworkImpl().getFlowControl().enqueueJob(job);
    }

    public void allowPacketsFromGroups(Set<GroupImpl> groups, final ProxyGattControlAllowCompositeCallback callback) {
        // An empty set returns at once, and the callback is never called.
        if (groups.isEmpty()) {
            return;
        }

        // Both lists are passed on every time, success first and then error, so the caller gets
        // both calls even when one list is empty.
        CompositeCallback<ProxyGattAllowPacketsSetJob, Object, ErrorType> compositeCallback = new CompositeCallback<ProxyGattAllowPacketsSetJob, Object, ErrorType>() {
            @Override
            public void callback(List<Pair<ProxyGattAllowPacketsSetJob, Object>> successes, List<Pair<ProxyGattAllowPacketsSetJob, ErrorType>> errors) {
                callback.success(successes);
                callback.error(errors);
            }
        };
        JobsContainerAllow jobsContainerProxyAllow = new JobsContainerAllow(compositeCallback);
        // Each group gets its own job with its address, its subnet and no per-job callback.
        jobsContainerProxyAllow.setJobs(getProxyGattAllowPacketsSetJobs(groups));
        CompositeJobStart<ProxyGattAllowPacketsSetJob, Object, ErrorType> allowPacketsFromGroupsJob = new CompositeJobStart<>();
        allowPacketsFromGroupsJob.setJobsContainer(jobsContainerProxyAllow);

        // The whole batch goes to the flow control of the network of whichever group the set's
        // iterator returns first.
        groups.iterator().next().getSubnetImpl().getNetworkImpl().getFlowControl().enqueueJob(allowPacketsFromGroupsJob);
    }

    public void denyPacketsFromGroups(Set<GroupImpl> groups, final ProxyGattControlDenyCompositeCallback callback) {
        // As on the allow path, an empty set returns without calling the callback.
        if (groups.isEmpty()) {
            return;
        }

        // Forwards both lists, success first and then error, exactly as the allow path does.
        CompositeCallback<ProxyGattDenyPacketsSetJob, Object, ErrorType> compositeCallback = new CompositeCallback<ProxyGattDenyPacketsSetJob, Object, ErrorType>() {
            @Override
            public void callback(List<Pair<ProxyGattDenyPacketsSetJob, Object>> successes, List<Pair<ProxyGattDenyPacketsSetJob, ErrorType>> errors) {
                callback.success(successes);
                callback.error(errors);
            }
        };
        JobsContainerDeny jobsContainerProxyDeny = new JobsContainerDeny(compositeCallback);
        jobsContainerProxyDeny.setJobs(getProxyGattDenyPacketsSetJobs(groups));
        CompositeJobStart<ProxyGattDenyPacketsSetJob, Object, ErrorType> denyPacketsFromGroupsJob = new CompositeJobStart<>();
        denyPacketsFromGroupsJob.setJobsContainer(jobsContainerProxyDeny);

        // Queued on the network of the first group the iterator returns, as on the allow path.
        groups.iterator().next().getSubnetImpl().getNetworkImpl().getFlowControl().enqueueJob(denyPacketsFromGroupsJob);
    }

    /**
     * Fills in the connection, subnet, address and callback; the group builders pass a null
     * callback.
     */
    private ProxyGattAllowPacketsSetJob getAllowPacketsFromAddressJob(int address, Subnet subnet, ProxyGattControlCallback callback) {
        ProxyGattAllowPacketsSetJob job = new ProxyGattAllowPacketsSetJob();
        job.setProxyConnection(proxyConnection);
        job.setSubnet(subnet);
        job.setAllowAddress(address);
        job.setCallback(callback);
        return job;
    }

    private ProxyGattDenyPacketsSetJob getDenyPacketsFromAddressJob(int address, Subnet subnet, ProxyGattControlCallback callback) {
        ProxyGattDenyPacketsSetJob job = new ProxyGattDenyPacketsSetJob();
        job.setProxyConnection(proxyConnection);
        job.setSubnet(subnet);
        job.setDenyAddress(address);
        job.setCallback(callback);
        return job;
    }

    /**
     * One job per group, in set iteration order, each with a null callback.
     */
    private List<ProxyGattAllowPacketsSetJob> getProxyGattAllowPacketsSetJobs(Set<GroupImpl> groups) {
        List<ProxyGattAllowPacketsSetJob> allowPacketsFromGroupJobs = new ArrayList<>();
        for (Group group : groups) {
            allowPacketsFromGroupJobs.add(getAllowPacketsFromAddressJob(group.getAddress(), group.getSubnet(), null));
        }
        return allowPacketsFromGroupJobs;
    }

    /**
     * Mirrors the allow builder, producing deny jobs.
     */
    private List<ProxyGattDenyPacketsSetJob> getProxyGattDenyPacketsSetJobs(Set<GroupImpl> groups) {
        List<ProxyGattDenyPacketsSetJob> jobs = new ArrayList<>();
        for (Group group : groups) {
            jobs.add(getDenyPacketsFromAddressJob(group.getAddress(), group.getSubnet(), null));
        }
        return jobs;
    }
}
