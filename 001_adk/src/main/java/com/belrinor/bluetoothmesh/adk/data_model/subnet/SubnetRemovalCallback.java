/*
 * Receives the outcome of Subnet.removeSubnet: success gets the subnet, and error also gets a
 * removal result and an error type.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetRemovalErrorResult;

public interface SubnetRemovalCallback {
    void success(Subnet subnet);
    void error(Subnet subnet, SubnetRemovalErrorResult result, ErrorType type);
}
