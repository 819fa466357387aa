/*
 * Holds the typed control request and the element callback shared by element-targeted scene
 * control jobs. T fixes the control request type, and U fixes the response type the callback
 * receives.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/*********************************************************************************
 * Base class for Element Jobs that use control methods for Scenes.
 */
public abstract class SceneControlElementJobBase<T extends SceneControlRequest, U extends SceneResponse> extends SceneElementJobBase {

    /**
     * Stays null until setRequest is called. Cloned jobs share this object rather than copying it.
     */
    private T request;
    /**
     * Receives success or error for the element. Subclasses call it without a null check, so it
     * must be set before results arrive.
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
