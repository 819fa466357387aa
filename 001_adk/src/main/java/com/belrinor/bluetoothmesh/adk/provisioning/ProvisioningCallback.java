/*
 * Reports the outcome of provisioning a ConnectableDevice into a Subnet: success supplies the new
 * Node, error supplies an ErrorType instead.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

public interface ProvisioningCallback {
    void success(ConnectableDevice connectableDevice, Subnet subnet, Node node);

    void error(ConnectableDevice connectableDevice, Subnet subnet, ErrorType error);
}
