package com.belrinor.bluetoothmesh.adk_low;

/**
 * Handle of a model of the local node, built only by native code. Native code must hand back the
 * same instance for the same model: callers compare models with ==, and there is no equals.
 */
public class Model {
    private final int elem;
    private final int vendorId;
    private final int modelId;

    Model(int elem, int vendorId, int modelId) {
        this.elem = elem;
        this.vendorId = vendorId;
        this.modelId = modelId;
    }

    public int getElem() {
        return elem;
    }

    /**
     * 0xFFFF for SIG models.
     */
    public int getVendorId() {
        return vendorId;
    }

    public int getModelId() {
        return modelId;
    }

    @Override
    public String toString() {
        return "Model{" +
                "elem=" + elem +
                ", vendorId=0x" + Integer.toHexString(vendorId) +
                ", modelId=0x" + Integer.toHexString(modelId) +
                '}';
    }
}
