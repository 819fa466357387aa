package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;

/**
 * The jobs that send a scene Get request, to one element or to a group.
 */
public interface SceneGetRequestPrivate extends SceneRequestPrivate {
    SceneGetElementJobBase provideElementJob();
    SceneGetGroupJobBase provideGroupJob();
}
