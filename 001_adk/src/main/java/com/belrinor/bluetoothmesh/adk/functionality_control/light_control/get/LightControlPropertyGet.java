/*
 * Builds a Light Control property Get request holding one property id, kept in the propertyID
 * field inherited from the private base class, and reports the models it works with.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get.LightControlPropertyGetPrivate;

import java.util.HashSet;
import java.util.Set;

/***
 * Class defining generic Get message for any of the value of lc property enum.
 */

public class LightControlPropertyGet extends LightControlPropertyGetPrivate implements LightControlGetRequest {

    public LightControlPropertyGet(int propertyID)
    {
        this.propertyID = propertyID;
    }

    /**
     * Replaces the id given to the constructor; there is no range check, so any int is kept.
     */
    public void setPropertyId(int propertyId)
    {
        this.propertyID = propertyId;
    }

    public int getPropertyId() {
        return propertyID;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> set = new HashSet<>();
        set.add(ModelIdentifier.LightLCClient);
        // Unlike the other Light Control Get requests, this one lists the setup server rather than
        // the plain server as supported.
        set.add(ModelIdentifier.LightLCSetupServer);
        return set;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

}
