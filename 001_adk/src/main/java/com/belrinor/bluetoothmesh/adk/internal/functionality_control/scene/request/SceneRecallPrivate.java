/*
 * Ties a scene recall to its reply and send jobs: the scene status event marks the answer, its
 * bytes become a scene status, and each provide call builds a new element or group recall job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

/**
 * Recalls a scene; an acknowledged recall is answered by the scene status.
 */
public abstract class SceneRecallPrivate extends ScenePrivateBase implements SceneControlRequestPrivate {

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Shared with scene Get, so the event type alone does not tell a recall reply from a Get
        // reply.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_EVENT_STATUS;
    }

    @Override
    public SceneStatus createStatusFromResponse(SceneClientResponse clientResponse) {
        return new SceneStatusImpl(clientResponse.getData());
    }

    @Override
    public SceneRecallElementJob provideElementJob() {
        // Recall is a control request, so its jobs are the control job kinds, not the Get ones.
        return new SceneRecallElementJob();
    }

    @Override
    public SceneRecallGroupJob provideGroupJob() {
        return new SceneRecallGroupJob();
    }
}
