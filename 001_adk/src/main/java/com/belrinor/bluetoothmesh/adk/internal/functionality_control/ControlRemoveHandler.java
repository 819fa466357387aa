/*
 * Routes a cancelled group handler to the removeHandler method of the adapter singleton for its
 * model family. Overloads choose the adapter from the handler's declared type: generic, sensor,
 * scheduler, scene, light control or time. The class holds no state of its own, and every call
 * goes straight to the adapter's getInstance result.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control;

import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;

/**
 * Hands a cancelled group handler to the adapter of its family, which reports TASK_CANCELED to it
 * and stops matching replies to it. ControlGroup reaches the time overload through the class, the
 * others through an instance.
 */
public class ControlRemoveHandler {

    /**
     * Java picks the overload at compile time, so the caller must pass the handler with its
     * specific declared type. A handler typed only as Object, or as a shared supertype, would not
     * reach this overload or might reach the wrong one.
     */
    public <T> void removeHandler(GenericGroupHandler<T> handler) {
        GenericAdapter.getInstance().removeHandler(handler);
    }

    /**
     * Sensor group handlers have no shared handler class, so they all arrive through this marker
     * interface and go to the sensor adapter.
     */
    public void removeHandler(ControlGroupHandlerPrivate handler) {
        SensorAdapter.getInstance().removeHandler(handler);
    }

    public void removeHandler(SchedulerGroupHandler handler) {
        SchedulerAdapter.getInstance().removeHandler(handler);
    }

    public void removeHandler(SceneGroupHandler handler) {
        SceneAdapter.getInstance().removeHandler(handler);
    }

    public void removeHandler(LightControlGroupHandler handler) {
        LightControlAdapter.getInstance().removeHandler(handler);
    }

    /**
     * This is the only static overload, so no ControlRemoveHandler instance is needed to cancel a
     * time handler.
     */
    public static void removeHandler(TimeGroupHandler handler) {
        TimeAdapter.getInstance().removeHandler(handler);
    }
}
