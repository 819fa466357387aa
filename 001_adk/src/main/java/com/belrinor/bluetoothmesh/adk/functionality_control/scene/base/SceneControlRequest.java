package com.belrinor.bluetoothmesh.adk.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;

/**
 * Common type of the requests that change the scene register: store, delete and recall.
 */
public interface SceneControlRequest extends GenericProperty {

    /**
     * @return Currently set flags for the request
     */
    SceneMessageFlags getFlags();

    /**
     * Sets the flags sent with the request.
     *
     * @param flags New flags set for the request.
     */
    void setFlags(SceneMessageFlags flags);
}
