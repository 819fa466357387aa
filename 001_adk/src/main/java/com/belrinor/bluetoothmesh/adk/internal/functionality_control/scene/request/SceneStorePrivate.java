/*
 * Ties a scene store to its reply and send jobs: the register status event marks the answer, its
 * bytes become a register status, and each provide call builds a new element or group store job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

/**
 * Stores a scene; an acknowledged store is answered by the scene register status.
 */
public abstract class SceneStorePrivate extends ScenePrivateBase implements SceneControlRequestPrivate {

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Delete and register Get use this same event, so a reply alone does not show which of
        // these requests it answers.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_EVENT_REGISTER_STATUS;
    }

    @Override
    public SceneRegisterStatus createStatusFromResponse(SceneClientResponse clientResponse) {
        return new SceneRegisterStatusImpl(clientResponse.getData());
    }

    @Override
    public SceneStoreElementJob provideElementJob() {
        // A new job per call, so two stores never share one job object.
        return new SceneStoreElementJob();
    }

    @Override
    public SceneStoreGroupJob provideGroupJob() {
        return new SceneStoreGroupJob();
    }
}
