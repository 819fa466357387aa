/*
 * Vendor model whose single int id carries both the company identifier and the company-assigned
 * model number; the two accessors split that id with Utils.cutBits, each taking 16 bits at a
 * different position.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class VendorModelImpl extends ModelImpl implements VendorModel {

    private int id;

    /**
     * Leaves id at 0 until something else sets it.
     */
    public VendorModelImpl() {
    }

    public VendorModelImpl(int id, String name, ElementImpl meshElement) {
        super(name, meshElement, false);
        this.id = id;
    }

    @Override
    public int vendorCompanyIdentifier() {
        return Utils.cutBits(id, 16);
    }

    @Override
    public int vendorAssignedModelIdentifier() {
        return Utils.cutBits(id, 16, 16);
    }

    @Override
    public int getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        // The id is printed in hex, so an id of 4660 shows as id=0x1234.
        return "VendorModel@" + Integer.toHexString(hashCode()) + "{" +
                "id=0x" + Integer.toHexString(id) +
                '}';
    }
}
