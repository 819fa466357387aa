/*
 * Ties the Light Control Mode Get request to its models, while the request behaviour itself comes
 * from the private base class.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get.LightControlModeGetPrivate;

import java.util.HashSet;
import java.util.Set;

/***
 * Class defining generic Get message for the value of Light Control Mode state.
 */

public class LightControlModeGet extends LightControlModeGetPrivate implements LightControlGetRequest {

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built anew on each call with the client and server identifiers, so changing the returned
        // set cannot affect other callers.
        Set<ModelIdentifier> set = new HashSet<>();
        set.add(ModelIdentifier.LightLCClient);
        set.add(ModelIdentifier.LightLCServer);
        return set;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // Identifies the request with the client side of the pair.
        return ModelIdentifier.LightLCClient;
    }

}
