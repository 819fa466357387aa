/*
 * Holds the typed control request and the group handler shared by group-targeted scene control
 * jobs. T fixes the request type, and U fixes the status type passed to the handler.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/*********************************************************************************
 * Base class for Group Jobs that use control methods for Scenes.
 */
public abstract class SceneControlGroupJobBase<T extends SceneControlRequest, U extends SceneResponse> extends SceneGroupJobBase {

    /**
     * Stays null until set, and cloned jobs share the same request object.
     */
    private T request;
    /**
     * Receives one success call per attributed reply, or an error for the whole group. It must be
     * set before results are handled.
     */
    private SceneGroupHandler<U> handler;

    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }

    public SceneGroupHandler<U> getHandler() {
        return handler;
    }

    public void setHandler(SceneGroupHandler<U> handler) {
        this.handler = handler;
    }
}
