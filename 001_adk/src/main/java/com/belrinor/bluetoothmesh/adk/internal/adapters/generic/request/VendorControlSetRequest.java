/*
 * Turns an element or group vendor-set job into a flat request that holds the model, app key
 * index, destination address, raw message bytes and integer flags. Both constructors share one
 * initialize step and differ only in where the address comes from. No group-request flag is kept,
 * so the two results look alike apart from the address.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetVendorJob;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Vendor control request connects all necessary information to perform a vendor control
 * operation expressed by a {@link ControlValueSetVendorModel}.
 *
 * @param <T> Defines vendor control sigModel type
 *
 */
public class VendorControlSetRequest<T extends ControlValueSetVendorModel> {
    private Model model;
    private int appKeyIndex;
    private int address;
    private byte[] message;
    private int messageFlags;

    public VendorControlSetRequest(ControlElementSetVendorJob<T> job, Model model) {
        // The address comes from the element, while the app key still comes from the job's group.
        initialize(job.getElementImpl().getAddress(), job.getGroupImpl(), job.getRequest(), model);
    }

    public VendorControlSetRequest(ControlGroupSetVendorJob<T> job, Model model) {
        initialize(job.getGroup().getAddress(), job.getGroup(), job.getRequest(), model);
    }

    void initialize(int address, Group group, ControlValueSetVendorModel request, Model model) {
        this.address = address;
        this.model = model;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
        this.message = request.getData();
        // The flags object is reduced to its int value, so getMessageFlags gives no access to the
        // original flags type.
        this.messageFlags = request.getFlags().getValue();
    }

    public Model getModel() {
        return model;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getAddress() {
        return address;
    }

    public byte[] getMessage() {
        return message;
    }

    public int getMessageFlags() {
        return messageFlags;
    }

}
