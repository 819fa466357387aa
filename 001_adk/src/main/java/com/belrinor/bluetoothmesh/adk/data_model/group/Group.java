package com.belrinor.bluetoothmesh.adk.data_model.group;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;
import java.util.UUID;

/**
 * A group ties an app key and a subnet to the nodes and models that use it.
 */
public interface Group {

    String getName();

    void setName(String name) throws GroupChangeNameException;

    AppKey getAppKey();

    Set<Node> getNodes();

    Subnet getSubnet();

    Set<SigModel> getSigModels();

    Set<VendorModel> getVendorModels();
    /**
     * @return {@link Group} address. Nullable.
     */
    Integer getAddress();

    /**
     * @return Group publication address.
     */
    @Deprecated
    Integer getPublicationAddress();

    /**
     * @return Group subscription address.
     */
    @Deprecated
    Integer getSubscriptionAddress();

    /**
     * @return if group is virtual, its uuid used as a virtual address, null otherwise.
     */
    UUID getVirtualAddress();

    /**
     * @return group from which this one is derived, null otherwise
     */
    GroupImpl getParentGroup();

    /**
     * Reports its outcome later through the callback's success or error method instead of
     * throwing.
     */
    void removeGroup(GroupRemovalCallback removalCallback);

    /**
     * Unlike removeGroup, this takes no callback and reports failure by throwing
     * DatabaseException.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;
}
