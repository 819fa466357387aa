package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

/*********************************************************************************
 * Base class for Scene Jobs addressed to a group.
 */
public abstract class SceneGroupJobBase extends SceneJobBase {
    private boolean canceled = false;

    /**
     * Synchronized so that a cancel from another thread is seen by isCanceled. Once set, the flag
     * is never cleared.
     */
    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }
}
