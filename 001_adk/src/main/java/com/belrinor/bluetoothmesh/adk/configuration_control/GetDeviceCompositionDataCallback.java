/*
 * Receives a node's fetched device composition data together with an Element array, or an
 * ErrorType describing why the request failed.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

public interface GetDeviceCompositionDataCallback {
    void success(Node node, DeviceCompositionData deviceCompositionData, Element[] elements);

    void error(Node node, ErrorType errorType);
}
