package com.belrinor.bluetoothmesh.adk.key_refresh;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.KeyRefreshAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Class representing key refresh process for a particular Subnet.</p>
 * <p>Note: this class uses builder pattern. See {@link KeyRefresh.Builder} for creating custom key refresh object.</p>
 */
public class KeyRefresh {
    // Fields
    private final SubnetImpl subnet;
    private final Set<GroupImpl> groups;
    private final Set<NodeImpl> blacklist;
    private final KeyRefreshCallback keyRefreshCallback;
    private final KeyRefreshAdapter adapter;
    private final int phaseTimeout;

    /**
     * Creates {@link KeyRefresh} object
     * @param subnet For what subnet to start key refresh
     * @param groups set of groups which are going to be updated
     * @param blackList set of nodes to ignore during key refresh
     * @param phaseTimeout timeout for each phase
     * @param keyRefreshCallback to get informed about key refresh events
     */
    private KeyRefresh(SubnetImpl subnet, Set<GroupImpl> groups, Set<NodeImpl> blackList, int phaseTimeout, KeyRefreshCallback keyRefreshCallback) {
        // Both sets must be non-null, so the Builder needs setGroups and setBlacklist called
        // before build(). Empty sets pass this check.
        if(groups == null || blackList == null) {
            throw new IllegalArgumentException("Either groups or blacklist nodes have to be set");
        }
        this.subnet = subnet;
        // The caller's set is stored by reference. Later changes to the set passed to the Builder
        // are seen here and by start().
        this.groups = groups;
        this.blacklist = blackList;
        this.keyRefreshCallback = keyRefreshCallback;
        // The adapter is looked up once, so start, suspend and resume all go through the same
        // instance.
        this.adapter = KeyRefreshAdapter.getInstance();
        this.phaseTimeout = phaseTimeout;
    }

    /**
     * Subnet for which key refresh will run
     * @return {@link Subnet} object
     */
    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * Groups which are going to be updated
     * @return Set of groups participants
     */
    public Set<Group> getGroups() {
        // Returns a new HashSet so callers cannot add or remove entries in the stored set. The
        // elements are the same objects.
        return new HashSet<>(groups);
    }

    /**
     * Set of nodes which should be ignored during key refresh
     * @return Set of nodes in blacklist
     */
    public Set<Node> getBlacklist() {
        return new HashSet<>(blacklist);
    }

    /**
     * Timeout for each individual phase
     * @return timeout time
     */
    public int getPhaseTimeout() {
        return phaseTimeout;
    }

    /**
     * Start key refresh with initially set parameters
     */
    public void start() {
        // The adapter identifies the subnet only by its net key index. suspend and resume pass the
        // same index, so they act on the run started here.
        adapter.startForSubnet(subnet.getNetKey().getKeyIndex(), groups, blacklist, phaseTimeout, keyRefreshCallback);
    }

    /**
     * Suspends key refresh of the subnet associated with this object. Resume can be done by {@link KeyRefresh#resume()}
     */
    public void suspend() {
        adapter.suspendForSubnet(subnet.getNetKey().getKeyIndex());
    }

    /**
     * Resumes key refresh of the subnet associated with this object.
     */
    public void resume() {
        // The callback is passed again on resume so the resumed run still reports to it.
        adapter.resumeForSubnet(subnet.getNetKey().getKeyIndex(), keyRefreshCallback);
    }

    /**
     * <p>Builder to create {@link KeyRefresh} object</p>
     */
    public static class Builder {

        // Required parameters
        private final SubnetImpl internalSubnet;
        /**
         * Has no default and stays null until setGroups is called. build() then throws.
         */
        private Set<GroupImpl> internalGroups;
        private Set<NodeImpl> internalBlacklist;
        private final KeyRefreshCallback internalKeyRefreshCallback;

        // Optional parameters
        private int phaseTimeout = 60000;

        /**
         * Assign initial {@link KeyRefresh} builder
         * @param internalSubnet For what subnet to start key refresh
         * @param internalKeyRefreshCallback to get informed about key refresh events
         */
        public Builder(Subnet internalSubnet, KeyRefreshCallback internalKeyRefreshCallback) {
            // Any Subnet that is not a SubnetImpl throws ClassCastException here, not in build().
            this.internalSubnet = (SubnetImpl)internalSubnet;
            this.internalKeyRefreshCallback = internalKeyRefreshCallback;
        }

        /**
         * @param internalGroups set of groups which are going to be updated
         * @return {@link KeyRefresh.Builder} object
         */
        public Builder setGroups(Set<Group> internalGroups) {
            // This is an unchecked cast through Set<?>, so the elements are not checked. A
            // non-GroupImpl element fails only when it is later read as a GroupImpl.
            this.internalGroups = (Set<GroupImpl>)(Set<?>)internalGroups;
            return this;
        }

        /**
         * @param internalBlacklist set of nodes to ignore during key refresh
         * @return {@link KeyRefresh.Builder} object
         */
        public Builder setBlacklist(Set<Node> internalBlacklist) {
            this.internalBlacklist = (Set<NodeImpl>)(Set<?>)internalBlacklist;
            return this;
        }

        /**
         * @param phaseTimeout timeout for each phase
         */
        public void setPhaseTimeout(int phaseTimeout) {
            // Returns void, so it cannot be chained like the other setters. If it is never called,
            // phaseTimeout stays at 60000.
            this.phaseTimeout = phaseTimeout;
        }

        /**
         * Build a new KeyRefresh object.
         * @return {@link KeyRefresh} object
         */
        public KeyRefresh build() {
            // Throws IllegalArgumentException if setGroups or setBlacklist was not called.
            return new KeyRefresh(internalSubnet, internalGroups, internalBlacklist, phaseTimeout, internalKeyRefreshCallback);
        }
    }
}
