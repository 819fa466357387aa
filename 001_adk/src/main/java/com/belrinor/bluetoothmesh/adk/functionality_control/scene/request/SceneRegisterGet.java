/*
 * Describes a request for the Register Scene state. It holds no fields and only reports its
 * models: SceneClient and SceneServer as supported, and SceneClient as its own identifier.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneRegisterGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Used to get the Register Scene.
 */
public class SceneRegisterGet extends SceneRegisterGetPrivate implements SceneGetRequest {
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh set is returned on every call, so a caller that edits it does not change what
        // later calls return.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SceneClient;
    }
}
