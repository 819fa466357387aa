/*
 * Ties a scene Get to its reply and send jobs: the scene status event marks the answer, its bytes
 * become a scene status, and each provide call builds a new Get job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

/**
 * Reads the current scene; answered by the scene status.
 */
public abstract class SceneGetPrivate extends ScenePrivateBase implements SceneGetRequestPrivate {

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Recall uses this same event, so a scene status reply can belong to either request.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_EVENT_STATUS;
    }

    @Override
    public SceneStatus createStatusFromResponse(SceneClientResponse clientResponse) {
        // The raw reply bytes go straight into a new status object, undecoded here.
        return new SceneStatusImpl(clientResponse.getData());
    }

    @Override
    public SceneGetElementJob provideElementJob() {
        // Returns the concrete job type, narrower than the interface declares, which Java allows
        // for an override.
        return new SceneGetElementJob();
    }

    @Override
    public SceneGetGroupJob provideGroupJob() {
        return new SceneGetGroupJob();
    }
}
