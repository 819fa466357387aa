package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

/**
 * Base implementation of Sensor job that goes on group
 *
 * @apiNote Internal use only
 *
 */
public abstract class ControlGroupSensorJobBase extends ControlSensorJobBase {

    // Private members

    /**
     * If current job was canceled
     */
    private boolean canceled = false;

    /**
     * Sets job as canceled
     */
    public void cancel() {
        // Locking on this makes a cancel from one thread visible to isCanceled on another; the
        // flag is never reset.
        synchronized (this) {
            canceled = true;
        }
    }

    /**
     * Indicates if current job is cancel, default to false
     */
    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }
}
