/*
 * A TAI-UTC delta get request that can target one element or a group. Apart from these two
 * overrides, all of its behavior comes from TimeTaiUtcDeltaGetPrivate.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get.TimeTaiUtcDeltaGetPrivate;

import java.util.HashSet;
import java.util.Set;

public class TimeTaiUtcDeltaGet extends TimeTaiUtcDeltaGetPrivate implements TimeGetElementRequest, TimeGetGroupRequest {

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so callers may change it freely; it admits the client
        // and the server model.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.TimeClient);
        modelIdentifiers.add(ModelIdentifier.TimeServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.TimeClient;
    }
}
