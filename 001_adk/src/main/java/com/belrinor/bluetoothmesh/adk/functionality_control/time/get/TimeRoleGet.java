/*
 * A role get request that targets single elements only, because it does not implement the group
 * request interface. All other behavior is inherited from TimeRoleGetPrivate.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get.TimeRoleGetPrivate;

import java.util.HashSet;
import java.util.Set;

public class TimeRoleGet extends TimeRoleGetPrivate implements TimeGetElementRequest {

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        // A new set is built on each call, and it pairs the client with the setup server rather
        // than the plain server.
        modelIdentifiers.add(ModelIdentifier.TimeClient);
        modelIdentifiers.add(ModelIdentifier.TimeSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.TimeClient;
    }
}
