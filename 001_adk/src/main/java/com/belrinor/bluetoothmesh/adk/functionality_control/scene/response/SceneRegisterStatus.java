package com.belrinor.bluetoothmesh.adk.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Informs actual state of the Register Scene.
 */
public interface SceneRegisterStatus extends SceneResponse {

    /**
     * Returns status of the Register Scene.
     *
     * @return status code of the Register Scene
     */
    SceneStatusCode getStatusCode();

    /**
     * Returns current scene register state.
     *
     * @see #getStatusCode()
     *
     * @return current register scene
     */
    int getCurrentScene();

    /**
     * Returns scenes that can be used.
     *
     * @see #getStatusCode()
     *
     * @return array of supported scenes
     */
    int[] getScenes();
}
