/*
 * Describes a group for import, with its address, bound application key, optional name and virtual
 * address, and builds a GroupImpl in a given subnet. Validation requires the key to be present and
 * also runs a Validator over it.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.UUID;

public class GroupImport extends Validatable {

    private final int address;
    private String name;
    private UUID virtualAddress;
    private final AppKeyImport appKey;
    private GroupImport parentGroup;
    /**
     * Null until performImport runs, then holds the GroupImpl from the latest call.
     */
    private GroupImpl impl;

    GroupImport(int address, AppKeyImport appKey) {
        this.address = address;
        this.appKey = appKey;
    }

    @Override
    void setValidators() {
        validators.add(new NotNullValidator(appKey,"GroupImport.appKey"));
        validators.add(new Validator(appKey));
    }

    GroupImpl performImport(SubnetImpl subnet) throws ApiException {
        // The group is rebuilt on every call and replaces impl, while appKey.performImport returns
        // its cached AppKeyImpl, so groups that share one AppKeyImport share one AppKeyImpl.
        impl = new GroupImpl(name, appKey.performImport(subnet), address, subnet);
        // Name and virtual address must be set before this call; later changes to the import do
        // not reach the built group.
        impl.setVirtualAddress(virtualAddress);
        return impl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVirtualAddress(UUID virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    public void setParentGroup(GroupImport parentGroup) {
        this.parentGroup = parentGroup;
    }

    public String getName() {
        return name;
    }

    public int getAddress() {
        return address;
    }

    public UUID getVirtualAddress() {
        return virtualAddress;
    }

    public GroupImport getParentGroup() {
        return parentGroup;
    }

    public AppKeyImport getAppKey() {
        return appKey;
    }

    GroupImpl getImpl() {
        return impl;
    }

}
