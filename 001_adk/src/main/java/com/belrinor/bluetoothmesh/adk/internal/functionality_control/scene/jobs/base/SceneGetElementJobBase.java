/*
 * Holds the typed get request and the element callback shared by element-targeted scene get jobs.
 * T fixes the get request type, and U fixes the response type the callback receives.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/*********************************************************************************
 * Base class for Element Jobs that use Get methods for Scenes.
 */
public abstract class SceneGetElementJobBase<T extends SceneGetRequest, U extends SceneResponse> extends SceneElementJobBase {

    /**
     * Stays null until setRequest is called. Clones share this same object.
     */
    private T request;
    /**
     * It is called without a null check when a result or timeout is handled, so it must be set
     * before the job runs.
     */
    private SceneElementCallback<U> callback;

    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }

    public SceneElementCallback<U> getCallback() {
        return callback;
    }

    public void setCallback(SceneElementCallback<U> callback) {
        this.callback = callback;
    }
}
