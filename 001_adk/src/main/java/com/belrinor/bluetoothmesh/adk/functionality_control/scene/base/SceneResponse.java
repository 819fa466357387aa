package com.belrinor.bluetoothmesh.adk.functionality_control.scene.base;

/**
 * Common type of every scene status.
 */
public interface SceneResponse {
}
