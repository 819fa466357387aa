package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneRecallPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Used to recall scene for target node.
 */
public class SceneRecall extends SceneRecallPrivate implements SceneControlRequest {

    private Scene scene;
    /**
     * Kept as given. Nothing here changes it between recalls, so the caller must set a new value
     * to tell separate recalls apart.
     */
    private int transactionId;
    /**
     * Transition time and delay stay null until their setters are called. The constructors set
     * only scene, transaction ID and flags.
     */
    private Integer transitionTime;
    private Integer delay;
    /**
     * Replaced by the constructor argument when flags are passed, even if that argument is null.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    /**
     * Creates request to recall existing scene.
     *
     * @param scene to recall
     * @param transactionId of scene recall (may be used to track multiple scene recalls).
     * @param flags message flags
     */
    public SceneRecall(Scene scene, int transactionId, SceneMessageFlags flags){
        this.scene = scene;
        this.transactionId = transactionId;
        this.flags = flags;
    }

    /**
     * Creates request to recall existing scene.
     *
     * @param scene to recall
     * @param transactionId of scene recall (may be used to track multiple scene recalls).
     */
    public SceneRecall(Scene scene, int transactionId){
        this.scene = scene;
        this.transactionId = transactionId;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built fresh on each call. Recall targets the plain Scene Server rather than the Setup
        // Server.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SceneClient;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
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
