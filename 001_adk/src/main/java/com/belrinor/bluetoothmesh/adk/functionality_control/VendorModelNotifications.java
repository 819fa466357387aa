package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.VendorControlSubscribeRequest;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * The class handling signing up and out for status messages received by vendor model.
 * It has to be signed up to receive status messages.
 * {@link VendorModel}
 */

public class VendorModelNotifications {

    private static final String TAG = VendorModelNotifications.class.getSimpleName();

    /**
     * Exactly one of group and node is set, depending on the constructor used; the other stays
     * null.
     */
    private GroupImpl group;
    private NodeImpl node;
    private GenericAdapter genericAdapter;

    /**
     * Targets a single node. The cast throws ClassCastException if the node is not a NodeImpl.
     */
    public VendorModelNotifications(Node node) {
        this.genericAdapter = GenericAdapter.getInstance();
        this.node = (NodeImpl)node;
    }

    /**
     * Targets a group. The cast throws ClassCastException if the group is not a GroupImpl.
     */
    public VendorModelNotifications(Group group) {
        this.genericAdapter = GenericAdapter.getInstance();
        this.group = (GroupImpl)group;
    }

    public Group getGroup() {
        return group;
    }

    public Node getNode() {
        return node;
    }

    /**
     * Signs up for status messages from the given vendor model.
     *
     * @param vendorModel  Vendor model whose messages you want to sign up for.
     * @throws ApiException Info about the error is in the exception
     */
    public void signUpForNotifications(VendorModel vendorModel) throws ApiException {
        // Sign-up and sign-out build the request the same way, so a sign-out always names the same
        // target as the matching sign-up.
        VendorControlSubscribeRequest request = createRequest(vendorModel);
        genericAdapter.vendorSubscribeToRequest(request);
    }

    /**
     * Signs out from status messages of the given vendor model.
     *
     * @param vendorModel  Vendor model whose messages you want to sign out from.
     * @throws ApiException Info about the error is in the exception
     */
    public void signOutFromNotifications(VendorModel vendorModel) throws ApiException {
        VendorControlSubscribeRequest request = createRequest(vendorModel);
        genericAdapter.vendorUnsubscribeFromRequest(request);
    }


    private VendorControlSubscribeRequest createRequest(VendorModel vendorModel) {
        VendorControlSubscribeRequest request;
        // The node is checked first. An instance built from a group has a null node, so its group
        // is used. A null node passed in gives a request with a null group.
        if (node != null) {
            request = new VendorControlSubscribeRequest(vendorModel, node);
        }
        else {
            request = new VendorControlSubscribeRequest(vendorModel, group);
        }
        return request;
    }


}
