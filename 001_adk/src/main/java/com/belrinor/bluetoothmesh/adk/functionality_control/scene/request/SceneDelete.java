/*
 * Describes a request to delete one scene. It carries the target Scene and a set of
 * SceneMessageFlags, and reports the mesh models it works with: SceneClient and SceneSetupServer
 * as supported, and SceneClient as its own identifier.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneDeletePrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Used to delete scene defined by Scene ID.
 */
public class SceneDelete extends SceneDeletePrivate implements SceneControlRequest {
    private Scene scene;
    /**
     * Default flags kept when the one-argument constructor is used; the two-argument constructor
     * and setFlags replace them with whatever value is passed.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    /**
     * Creates request to delete existing scene.
     *
     * @param scene to be deleted
     * @param flags message flags
     */
    public SceneDelete(Scene scene, SceneMessageFlags flags){
        this.scene = scene;
        this.flags = flags;
    }

    /**
     * Creates request to delete existing scene.
     *
     * @param scene to be deleted
     */
    public SceneDelete(Scene scene){
        this.scene = scene;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller that changes the returned set does not
        // affect later calls or other requests.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // SceneClient is also in the supported set, so this identifier is always one of the
        // supported ones.
        return ModelIdentifier.SceneClient;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    @Override
    public SceneMessageFlags getFlags() {
        return flags;
    }

    @Override
    public void setFlags(SceneMessageFlags flags) {
        this.flags = flags;
    }
}
