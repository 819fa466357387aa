package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * Common type of the scene requests as the visitor sees them: a GenericProperty, so the local
 * scene client model can be looked up for it.
 */
public interface SceneRequestPrivate extends GenericProperty {
}
