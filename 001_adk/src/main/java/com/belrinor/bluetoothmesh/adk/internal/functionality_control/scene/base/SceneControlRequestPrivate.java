package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;

/**
 * The jobs that send a scene control request, to one element or to a group.
 */
public interface SceneControlRequestPrivate extends SceneRequestPrivate {
    SceneControlElementJobBase provideElementJob();
    SceneControlGroupJobBase provideGroupJob();
}
