/*
 * Describes one element: its name, index, address, location, owning node, and the SIG models,
 * vendor models and sensors it holds; setName reports failure through ElementChangeNameException.
 */
package com.belrinor.bluetoothmesh.adk.data_model.element;

import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Set;

public interface Element {

    String getName();

    void setName(String name) throws ElementChangeNameException;

    int getIndex();

    /**
     * Boxed Integer, unlike the int index and address, so it can be null.
     */
    Integer getLocation();

    int getAddress();

    Node getNode();

    Set<SigModel> getSigModels();

    Set<VendorModel> getVendorModels();

    Set<Sensor> sensorsFromSensorServerModel();
}
