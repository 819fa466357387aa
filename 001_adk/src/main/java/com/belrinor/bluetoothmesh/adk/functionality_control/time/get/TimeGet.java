/*
 * A time get request that can target either one element or a group. Apart from the two overrides
 * below, all of its behavior is inherited from TimeGetPrivate.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get.TimeGetPrivate;

import java.util.HashSet;
import java.util.Set;

public class TimeGet extends TimeGetPrivate implements TimeGetElementRequest, TimeGetGroupRequest {

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, and it admits both the client and the server model.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.TimeClient);
        modelIdentifiers.add(ModelIdentifier.TimeServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // The model it reports as its own is the client.
        return ModelIdentifier.TimeClient;
    }
}
