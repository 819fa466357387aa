/*
 * Stages a subnet's network key, name, groups and optional key refresh state for import.
 * Validation covers the key and every group. performImport builds the SubnetImpl, then runs three
 * steps in order: build every group, link each group to its parent's built object, then attach
 * security. The built subnet is kept so getImpl returns it afterwards; it is null before import.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SubnetImport extends Validatable {

    private final NetKeyImport netKey;
    private String name;
    private final Set<GroupImport> groups = new HashSet<>();
    private SubnetSecurityImport subnetSecurity;
    private SubnetImpl impl;

    SubnetImport(NetKeyImport netKey) {
        this.netKey = netKey;
    }

    @Override
    void setValidators() {
        // A null key is reported here before the delegating Validator, which would otherwise treat
        // null as valid.
        validators.add(new NotNullValidator(netKey, "SubnetImport.netKey"));
        validators.add(new Validator(netKey));
        // Iteration follows HashSet order, so when several groups are invalid, which error is
        // returned is not fixed.
        for (GroupImport group : groups)
            validators.add(new Validator(group));
    }

    /**
     * Nothing checks for an address already used by another group in this subnet.
     */
    public GroupImport createGroup(int address, AppKeyImport appKey) {
        GroupImport group = new GroupImport(address, appKey);
        groups.add(group);
        return group;
    }

    /**
     * Replaces any earlier security setting.
     */
    public SubnetSecurityImport createSubnetSecurity(int keyRefreshPhase, long keyRefreshTimestamp) {
        SubnetSecurityImport security = new SubnetSecurityImport(keyRefreshPhase, keyRefreshTimestamp);
        subnetSecurity = security;
        return security;
    }

    SubnetImpl performImport(NetworkImpl network) throws ApiException {
        // A key index of 0 passes true as the second argument, and the key refresh phase defaults
        // to 0 without security. For example, index 0 with no security passes true and phase 0.
        impl = new SubnetImpl(name, netKey.getIndex() == 0, netKey.performImport(subnetSecurity == null? 0 : subnetSecurity.getKeyRefreshPhase()), network);
        for (GroupImport group : groups)
            impl.addGroup(group.performImport(impl));
        // Parents are linked in a second loop because a parent's built object exists only once its
        // own import has run in the first loop.
        for (GroupImport group : groups) {
            GroupImport parent = group.getParentGroup();
            if (parent != null)
                group.getImpl().setParentGroup(parent.getImpl());
        }

        // Security is optional; without it, no security object is set on the subnet.
        if (subnetSecurity != null)
            impl.setSubnetSecurity(subnetSecurity.performImport(impl));
        return impl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SubnetSecurityImport getSubnetSecurity() {
        return subnetSecurity;
    }

    public NetKeyImport getNetKey() {
        return netKey;
    }

    public Set<GroupImport> getGroups() {
        return Collections.unmodifiableSet(groups);
    }

    SubnetImpl getImpl() {
        return impl;
    }

}
