/*
 * Describes a request for a node's current scene. It holds no data of its own and only reports its
 * models: SceneClient and SceneServer as supported, and SceneClient as its own identifier.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Used to get current scene for target node.
 */
public class SceneGet extends SceneGetPrivate implements SceneGetRequest {
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built anew on each call, so changes a caller makes to the returned set stay local to
        // that caller.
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
