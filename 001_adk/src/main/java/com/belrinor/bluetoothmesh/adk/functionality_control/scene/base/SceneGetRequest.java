package com.belrinor.bluetoothmesh.adk.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * Common type of the scene Get requests.
 */
public interface SceneGetRequest extends GenericProperty {
}
