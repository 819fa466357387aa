/*
 * Vendor model that adds its company identifier and assigned model identifier.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

public interface VendorModel extends Model {

    int vendorCompanyIdentifier();
    int vendorAssignedModelIdentifier();
    int getId();
}
