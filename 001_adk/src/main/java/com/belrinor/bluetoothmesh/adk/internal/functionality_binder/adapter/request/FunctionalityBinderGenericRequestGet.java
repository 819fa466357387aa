/*
 * Mutable holder for the arguments of a query for a model's application key bindings; the adapter
 * reads each field when it calls the configuration client. Nothing here validates the fields or
 * sets defaults, so any field left unset reaches the client as 0.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request;

public class FunctionalityBinderGenericRequestGet {
    private int deviceKeyIndex;
    private int cryptoSubnetKeyIndex;
    private int devicePrimaryElementAddress;
    /**
     * The element is named by index here, whereas the set request carries an element address.
     */
    private int elementIndexForModel;
    private int modelId;
    /**
     * Passed to the client together with modelId; unlike the set request, no fixed vendor value is
     * filled in for SIG models.
     */
    private int vendorId;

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

    public int getElementIndexForModel() {
        return elementIndexForModel;
    }

    public void setElementIndexForModel(int elementIndexForModel) {
        this.elementIndexForModel = elementIndexForModel;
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
