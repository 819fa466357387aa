/*
 * Immutable pair of low and high address bounds, the element type of a provisioner's allocated
 * unicast, group and scene range lists.
 */
package com.belrinor.bluetoothmesh.adk.data_model.provisioner;

public class AddressRange {
    private Integer lowAddress;
    private Integer highAddress;

    public AddressRange(Integer lowAddress, Integer highAddress) {
        this.lowAddress = lowAddress;
        this.highAddress = highAddress;
    }

    public Integer getLowAddress() {
        return lowAddress;
    }

    public Integer getHighAddress() {
        return highAddress;
    }
}
