package com.belrinor.bluetoothmesh.adk.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Indicates that scene was recalled.
 */
public interface SceneStatus extends SceneResponse {

    /**
     * Returns information about scene recall operation.
     *
     * @return status of scene recall
     */
    SceneStatusCode getStatusCode();

    /**
     * Returns scene that was recalled.
     *
     * @see #getStatusCode()
     *
     * @return recalled scene
     */
    Integer getCurrentScene();

    /**
     * Returns scene target.
     *
     * @see #getStatusCode()
     *
     * @return scene to be recalled
     */
    Integer getTargetScene();

    /**
     * Returns remaining time required for the transition.
     *
     * @see #getStatusCode()
     *
     * @return remaining time
     */
    Integer getRemainingTime();
}
