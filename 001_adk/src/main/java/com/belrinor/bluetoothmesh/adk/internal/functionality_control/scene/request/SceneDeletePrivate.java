/*
 * Ties a scene delete to its reply and its send jobs: the register status event marks the answer,
 * the reply bytes become a register status, and each provide call builds a new element or group
 * job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

/**
 * Deletes a scene; an acknowledged delete is answered by the scene register status.
 */
public abstract class SceneDeletePrivate extends ScenePrivateBase implements SceneControlRequestPrivate {

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Store and register Get return this same event, so a reply alone does not show which of
        // the three requests it answers.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_EVENT_REGISTER_STATUS;
    }

    @Override
    public SceneRegisterStatus createStatusFromResponse(SceneClientResponse clientResponse) {
        // The raw reply bytes are handed over unparsed, and the status object built from them does
        // the reading.
        return new SceneRegisterStatusImpl(clientResponse.getData());
    }

    @Override
    public SceneDeleteElementJob provideElementJob() {
        return new SceneDeleteElementJob();
    }

    @Override
    public SceneDeleteGroupJob provideGroupJob() {
        return new SceneDeleteGroupJob();
    }
}
