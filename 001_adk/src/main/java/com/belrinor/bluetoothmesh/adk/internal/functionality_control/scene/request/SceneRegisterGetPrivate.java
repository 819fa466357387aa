/*
 * Ties a scene register Get to its reply and send jobs: the register status event marks the
 * answer, its bytes become a register status, and each provide call builds a new element or group
 * job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

/**
 * Reads the scene register; answered by the scene register status.
 */
public abstract class SceneRegisterGetPrivate extends ScenePrivateBase implements SceneGetRequestPrivate {

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Store and delete are answered with this event too, so one reply type serves all three.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_EVENT_REGISTER_STATUS;
    }

    @Override
    public SceneRegisterStatus createStatusFromResponse(SceneClientResponse clientResponse) {
        // The reply bytes are handed over as they are, and the register status object built from
        // them reads them.
        return new SceneRegisterStatusImpl(clientResponse.getData());
    }

    @Override
    public SceneRegisterGetElementJob provideElementJob() {
        // Get-kind jobs, matching the Get request interface this class implements.
        return new SceneRegisterGetElementJob();
    }

    @Override
    public SceneRegisterGetGroupJob provideGroupJob() {
        return new SceneRegisterGetGroupJob();
    }
}
