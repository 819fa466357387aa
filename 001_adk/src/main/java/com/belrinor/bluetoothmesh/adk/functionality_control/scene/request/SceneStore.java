package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneStorePrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Used to store current internal node state in the scene identified by Scene ID.
 */
public class SceneStore extends SceneStorePrivate implements SceneControlRequest {
    private Scene scene;
    /**
     * Kept only when the one-argument constructor is used. The two-argument constructor overwrites
     * it with the given flags, even null.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    /**
     * Creates request to store the current internal node state in the given scene.
     *
     * @param scene - scene to store
     * @param flags message flags
     */
    public SceneStore(Scene scene, SceneMessageFlags flags){
        this.scene = scene;
        this.flags = flags;
    }

    /**
     * Creates request to store the current internal node state in the given scene.
     *
     * @param scene - scene to store
     */
    public SceneStore(Scene scene){
        this.scene = scene;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is returned on every call. Storing, like deleting, pairs the client with the
        // Setup Server instead of the plain Scene Server.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // Always SceneClient, whichever server model is listed as the target.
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
