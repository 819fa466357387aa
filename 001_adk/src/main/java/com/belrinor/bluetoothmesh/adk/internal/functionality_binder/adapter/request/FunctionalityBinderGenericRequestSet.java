/*
 * Builds the arguments for binding or unbinding an application key on a model from a set job, and
 * exposes them through getters for the adapter. buildWithModel picks the SIG or the vendor path,
 * which fill modelId and vendorId differently, and both then finish with build, which copies key
 * indexes and addresses from the job's node, element and group. The setters allow single fields to
 * be overridden after building.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request;

import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;

public class FunctionalityBinderGenericRequestSet {
    /**
     * Vendor value sent for SIG models, which have no company ID of their own; vendor models take
     * theirs from the model ID instead.
     */
    private static final int MESH_SPEC_VENDOR_ID = 0xFFFF;

    private int deviceKeyIndex;
    private int cryptoSubnetKeyIndex;
    private int devicePrimaryElementAddress;
    private int elementAddressForModel;
    private int applicationKeyIndexToBind;
    private int modelId;
    private int vendorId;


    /**
     * Dispatches on isSIGModel, so callers need not know how the model ID is laid out.
     */
    public static FunctionalityBinderGenericRequestSet buildWithModel(FunctionalityBinderSetJob functionalityBinderSetJob) {
        if (functionalityBinderSetJob.getModel().isSIGModel()) {
            return buildWithSIGModel(functionalityBinderSetJob);
        } else {
            return buildWithVendorModel(functionalityBinderSetJob);
        }
    }

    private static FunctionalityBinderGenericRequestSet buildWithSIGModel(FunctionalityBinderSetJob functionalityBinderSetJob) {
        FunctionalityBinderGenericRequestSet functionalityBinderGenericRequest = new FunctionalityBinderGenericRequestSet();
        functionalityBinderGenericRequest.modelId = functionalityBinderSetJob.getModel().getId();
        functionalityBinderGenericRequest.vendorId = MESH_SPEC_VENDOR_ID;
        build(functionalityBinderSetJob, functionalityBinderGenericRequest);
        return functionalityBinderGenericRequest;
    }

    private static FunctionalityBinderGenericRequestSet buildWithVendorModel(FunctionalityBinderSetJob functionalityBinderSetJob) {
        FunctionalityBinderGenericRequestSet functionalityBinderGenericRequest = new FunctionalityBinderGenericRequestSet();
        BitsCutter idCutter = new BitsCutter(functionalityBinderSetJob.getModel().getId());
        // The first 16-bit cut becomes the vendor ID and the second becomes the model ID, so
        // swapping these two lines would swap the fields sent to the device.
        functionalityBinderGenericRequest.vendorId = idCutter.cut(Short.SIZE);
        functionalityBinderGenericRequest.modelId = idCutter.cut(Short.SIZE);
        build(functionalityBinderSetJob, functionalityBinderGenericRequest);
        return functionalityBinderGenericRequest;
    }

    private static void build(FunctionalityBinderSetJob functionalityBinderSetJob, FunctionalityBinderGenericRequestSet functionalityBinderGenericRequest) {
        // Every value is copied out of the object graph as an int when the request is built, so
        // later changes to the node or group do not reach a request that already exists.
        functionalityBinderGenericRequest.deviceKeyIndex = functionalityBinderSetJob.getModel().getMeshElement().getNode().getDevKey().getKeyIndex();
        // Uses whichever subnet the node's collection yields first, so with several subnets the
        // choice depends on its iteration order; a node with no subnets makes next() throw
        // NoSuchElementException.
        functionalityBinderGenericRequest.cryptoSubnetKeyIndex = functionalityBinderSetJob.getModel().getMeshElement().getNode().getSubnets().iterator().next().getNetKey().getKeyIndex();
        // The configuration message goes to the node's primary element, while the element that
        // holds the model is given separately.
        functionalityBinderGenericRequest.devicePrimaryElementAddress = functionalityBinderSetJob.getModel().getMeshElement().getNode().getPrimaryElementAddress();
        functionalityBinderGenericRequest.elementAddressForModel = functionalityBinderSetJob.getModel().getMeshElement().getAddress();
        // The key to bind is the target group's application key, so binding a model to a group
        // gives the model that group's key.
        functionalityBinderGenericRequest.applicationKeyIndexToBind = functionalityBinderSetJob.getGroup().getAppKey().getKeyIndex();
    }

    public int getDeviceKeyIndex() {
        return deviceKeyIndex;
    }

    public void setDeviceKeyIndex(int deviceKeyIndex) {
        this.deviceKeyIndex = deviceKeyIndex;
    }

    public int getCryptoSubnetKeyIndex() {
        return cryptoSubnetKeyIndex;
    }

    public void setCryptoSubnetKeyIndex(int cryptoSubnetKeyIndex) {
        this.cryptoSubnetKeyIndex = cryptoSubnetKeyIndex;
    }

    public int getDevicePrimaryElementAddress() {
        return devicePrimaryElementAddress;
    }

    public void setDevicePrimaryElementAddress(int devicePrimaryElementAddress) {
        this.devicePrimaryElementAddress = devicePrimaryElementAddress;
    }

    public int getElementAddressForModel() {
        return elementAddressForModel;
    }

    public void setElementAddressForModel(int elementAddressForModel) {
        this.elementAddressForModel = elementAddressForModel;
    }

    public int getApplicationKeyIndexToBind() {
        return applicationKeyIndexToBind;
    }

    public void setApplicationKeyIndexToBind(int applicationKeyIndexToBind) {
        this.applicationKeyIndexToBind = applicationKeyIndexToBind;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }
}
