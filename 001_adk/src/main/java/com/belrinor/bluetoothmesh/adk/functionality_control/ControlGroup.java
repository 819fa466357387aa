package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.ControlRemoveHandler;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetGroupRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

/**
 * Can be used to send SIG defined models to {@link Group}s
 */
public class ControlGroup {

    private final static String TAG = ControlGroup.class.getSimpleName();
    private final GroupImpl group;
    private final FlowControl flowControl;

    /**
     * @param group group to be controlled
     */
    public ControlGroup(Group group) {
        // This concatenates the group's toString() into the message before Logger.v is called,
        // whatever the log level.
        Logger.v(TAG, "ControlGroup: group " + group);
        // Throws ClassCastException unless the group is a GroupImpl. Every Group handed to this
        // constructor must come from the SDK's own data model.
        this.group = (GroupImpl) group;
        // The flow control is resolved once, through the group's subnet and network. Every request
        // from this instance is queued on that network's shared queue, not on a per-group one.
        this.flowControl = this.group.getSubnetImpl().getNetworkImpl().getFlowControl();
    }

    /**
     * @return group used to create ControlGroup
     */
    public Group getGroup() {
        return group;
    }

    /**
     * Used to retrieve measurements (like temperature, pressure) from the group
     *
     * @param controlValueGetSigModel - Sensor request
     * @param callback                - callback to deliver the data from the group
     * @param <T>                     - model type which extends {@link ControlValueGetSigModel}
     */
    public <T extends ControlValueGetSigModel<T>> MeshTask getStatus(final T controlValueGetSigModel, final GenericGroupHandler<T> callback) {
        Logger.d(TAG, "getStatus: getting status of model " + controlValueGetSigModel);
        // The callback is handed to the job, and the cancel path below also uses it. The same
        // instance must reach both so that removeHandler can match it.
        ControlGroupGetJob<T> job = new ControlGroupGetJob<>(controlValueGetSigModel, group, callback);
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to set status of the group
     *
     * @param controlValueSetSigModel - Request to be send to the group
     * @param controlRequestParams    - Parameters for the request
     * @param callback                - callback to deliver response from the group
     */
    public <T extends ControlValueSetSigModel<T>> MeshTask setStatus(final T controlValueSetSigModel,
                                                                  final ControlRequestParameters controlRequestParams,
                                                                  final GenericGroupHandler<T> callback) {
        Logger.d(TAG, "setStatus: setting status for model " + controlValueSetSigModel);
        ControlGroupSetJob<T> job = new ControlGroupSetJob<T>(controlValueSetSigModel, group, controlRequestParams, callback);
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * @deprecated use {@link ControlGroup#getStatus(ControlValueGetSigModel, GenericGroupHandler)} instead.
     * Used to retrieve measurements (like temperature, pressure) from the group
     *
     * @param controlValueGetSigModel - Sensor request
     * @param callback                - callback to deliver the data from the group
     * @param <T>                     - model type which extends {@link ControlValueGetSigModel}
     */
    @Deprecated
    public <T extends ControlValueGetSigModel<T>> void getStatus(final T controlValueGetSigModel, final GetGroupStatusCallback<T> callback) {
        Logger.d(TAG, "getStatus: getting status of model " + controlValueGetSigModel);
        ControlGroupGetJob<T> job = new ControlGroupGetJob<>(controlValueGetSigModel, group, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Used to retrieve model state with params (like ModelId, ElementId) from the group
     *
     * @param controlValueGetWithParamsSigModel - Sensor request
     * @param callback                          - callback to deliver the data from the group
     * @param <T>                               - model type which extends {@link ControlValueGetWithParamsSigModel}
     */
    public <T extends ControlValueGetWithParamsSigModel<T>> MeshTask getStatus(final T controlValueGetWithParamsSigModel, final GenericGroupHandler<T> callback) {
        Logger.d(TAG, "getStatus: getting status of model " + controlValueGetWithParamsSigModel);
        // The job is declared final because the anonymous MeshTask captures it. The other methods
        // rely on their job variable being effectively final for the same reason.
        final ControlGroupGetWithParamsJob<T> job = new ControlGroupGetWithParamsJob<>(controlValueGetWithParamsSigModel, group, callback);
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * @deprecated use {@link ControlGroup#setStatus(ControlValueSetSigModel, ControlRequestParameters, GenericGroupHandler)} instead.
     * Used to set status of the group
     *
     * @param controlValueSetSigModel - Request to be send to the group
     * @param controlRequestParams    - Parameters for the request
     * @param callback                - callback to deliver response from the group
     */
    @Deprecated
    public <T extends ControlValueSetSigModel<T>> void setStatus(final T controlValueSetSigModel,
                                                              final ControlRequestParameters controlRequestParams,
                                                              final SetGroupStatusCallback<T> callback) {
        Logger.d(TAG, "setStatus: setting status for model " + controlValueSetSigModel);
        ControlGroupSetJob<T> job = new ControlGroupSetJob<T>(controlValueSetSigModel, group, controlRequestParams, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Used to set status of vendor model of the group
     *
     * @param controlValueSetVendorModel - Request to be send to the group
     * @param callback                   - callback to deliver response from the group
     */
    public <T extends ControlValueSetVendorModel> void setStatus(final T controlValueSetVendorModel,
                                                                 final SetVendorGroupStatusCallback callback) {
        Logger.d(TAG, "setStatus: setting status for model " + controlValueSetVendorModel);
        ControlGroupSetVendorJob<T> job = new ControlGroupSetVendorJob<>(controlValueSetVendorModel, group, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Used to retrieve measurements (like temperature, pressure) from the group
     *
     * @param sensorGet        - Sensor request
     * @param properties       properties to be returned by the group
     * @param callback         - callback to deliver the data from the group
     * @param <T>              - model type which extends {@link ControlValueGetSensorModel}
     */
    public <T extends ControlValueGetSensorModel> MeshTask getSensorStatus(
            final T sensorGet, final SensorPropertiesGet properties, final GetGroupSensorStatusHandler<T> callback) {

        Logger.d(TAG, "getSensorStatus: for request " + sensorGet + " and properties " + properties);
        // Throws ClassCastException unless the request also implements
        // ControlValueGetSensorModelPrivate. The request itself chooses the concrete job class
        // through provideGroupJob.
        ControlValueGetSensorModelPrivate sensorGetPrivate = (ControlValueGetSensorModelPrivate) sensorGet;

        final ControlGroupSensorGetJobBase job = sensorGetPrivate.provideGroupJob();
        job.setGroupImpl(group);
        job.setHandler(callback);
        job.setSensorPropertiesGet(properties);
        job.setModel(sensorGet);

        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to set status of sensor setup model of the group
     *
     * @param sensorSet                - Request to be send to the group
     * @param callback                   - callback to deliver response from the group
     */
    public <T extends ControlValueSetSensorSetupModel, U extends ControlValueGetSensorModel> MeshTask setSensorSetupValue(
            final T sensorSet,
            final SetGroupSensorStatusHandler<U> callback) {

        Logger.d(TAG, "setSensorSetupValue: for request " + sensorSet);
        // Throws ClassCastException unless the request also implements
        // ControlValueSetSensorSetupModelPrivate. The callback's type U is independent of T, so
        // the compiler does not tie the response type to the request.
        ControlValueSetSensorSetupModelPrivate sensorSetPrivate = (ControlValueSetSensorSetupModelPrivate) sensorSet;

        final ControlGroupSensorSetJobBase job = sensorSetPrivate.provideGroupJob();
        job.setGroupImpl(group);
        job.setHandler(callback);
        job.setModel(sensorSet);

        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to set scheduler model request
     *
     * @param request  - Request to be send to the group
     * @param callback - callback to deliver the response from the group
     * @param <REQ>    - request type which extends {@link com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerSetRequest}
     * @param <RES>    - response type which extends {@link SchedulerResponse}
     */
    public <REQ extends SchedulerSetRequest<REQ, RES>, RES extends SchedulerResponse> MeshTask setScheduleRegister(REQ request, SchedulerGroupHandler<RES> callback) {
        // The request supplies its own job. Its flags are copied onto the job here;
        // getScheduleRegister below never sets flags.
        SchedulerGroupJob<REQ, RES> job = request.getSchedulerGroupJob();
        job.setHandler(callback);
        // Flags are set before setGroup and setRequest, but every setter runs before enqueueJob.
        // Only that last step has a required position.
        job.setFlags(request.getFlags());
        job.setGroup(group);
        job.setRequest(request);
        flowControl.enqueueJob(job);
        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to get scheduler model request
     *
     * @param request  - Request to be send to the group
     * @param callback - callback to deliver the response from the group
     * @param <REQ>    - request type which extends {@link com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest}
     * @param <RES>    - response type which extends {@link SchedulerResponse}
     */
    public <REQ extends SchedulerGetRequest<REQ, RES>, RES extends SchedulerResponse> MeshTask getScheduleRegister(REQ request, SchedulerGroupHandler<RES> callback) {
        SchedulerGroupJob<REQ, RES> job = request.getSchedulerGroupJob();
        job.setHandler(callback);
        job.setGroup(group);
        job.setRequest(request);
        flowControl.enqueueJob(job);
        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to set Getting scene request
     *
     * @param sceneGetRequest - Request to be send to the group
     * @param callback         - callback to deliver response from the group
     */
    public <T extends SceneGetRequest, U extends SceneResponse> MeshTask getSceneValue(
            T sceneGetRequest,
            SceneGroupHandler<U> callback
    ) {
        Logger.d(TAG, "getSceneValue: for request " + sceneGetRequest);
        // Throws ClassCastException unless the request also implements SceneGetRequestPrivate.
        SceneGetRequestPrivate sceneGetRequestPrivate = (SceneGetRequestPrivate) sceneGetRequest;

        final SceneGetGroupJobBase<T, U> job = sceneGetRequestPrivate.provideGroupJob();
        job.setGroup(group);
        job.setHandler(callback);
        job.setRequest(sceneGetRequest);
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to change the group's scene registry
     *
     * @param sceneControlRequest - Request to be send to the group
     * @param callback                  - callback to deliver response from the group
     */
    public <T extends SceneControlRequest, U extends SceneResponse> MeshTask changeSceneRegister(
            T sceneControlRequest,
            SceneGroupHandler<U> callback
    ) {
        Logger.d(TAG, "changeSceneRegister: for request " + sceneControlRequest);
        // Throws ClassCastException unless the request also implements SceneControlRequestPrivate.
        // Flags are copied from the request only for this control path, not for getSceneValue.
        SceneControlRequestPrivate sceneControlRequestPrivate = (SceneControlRequestPrivate) sceneControlRequest;

        final SceneControlGroupJobBase<T, U> job = sceneControlRequestPrivate.provideGroupJob();
        job.setGroup(group);
        job.setHandler(callback);
        job.setRequest(sceneControlRequest);
        // getFlags is read from the request when the job is built. Changing the request's flags
        // after this call does not affect the queued job.
        job.setFlags(sceneControlRequest.getFlags());
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to retrieve state of the group
     *
     * @param stateGetRequest - Request to be send to the group
     * @param callback        - callback to deliver response from the group
     */
    public <T extends LightControlGetRequest, U extends LightControlResponse> MeshTask getLightControlValue(
            T stateGetRequest,
            LightControlGroupHandler<U> callback
    ) {
        Logger.d(TAG, "getLightControlValue: for request " + stateGetRequest);
        // No cast is needed here, because the public request type itself provides the group job.
        final LightControlGroupJobBase<T, U> job = stateGetRequest.provideGroupJob();
        job.setGroup(group);
        job.setHandler(callback);
        job.setState(stateGetRequest);
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Used to change the state of the group
     *
     * @param stateSetRequest - Request to be send to the group
     * @param callback        - callback to deliver response from the group
     */
    public <T extends LightControlSetRequest, U extends LightControlResponse> MeshTask setLightControlValue(
            T stateSetRequest,
            LightControlGroupHandler<U> callback
    ) {
        Logger.d(TAG, "setLightControlValue: for request " + stateSetRequest);
        final LightControlGroupJobBase<T, U> job = stateSetRequest.provideGroupJob();
        job.setGroup(group);
        job.setHandler(callback);
        job.setState(stateSetRequest);
        // The set path copies the request's flags onto the job; getLightControlValue does not.
        job.setFlags(stateSetRequest.getFlags());
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                getControlRemoveHandler().removeHandler(callback);
            }
        };
    }

    /**
     * Returns a new ControlRemoveHandler on every call; nothing is cached between cancellations.
     * It is package-private, so only code in this package can replace it.
     */
    ControlRemoveHandler getControlRemoveHandler() {
        return new ControlRemoveHandler();
    }

    /**
     * Used to retrieve time data
     *
     * @param timeGetRequest - Request to be send to the group
     * @param callback       - callback to deliver response from the group
     */
    public <T extends TimeGetGroupRequestPrivate, U extends TimeResponse> MeshTask getTimeValue(
            T timeGetRequest,
            TimeGroupHandler<U> callback
    ) {
        Logger.d(TAG, "getTimeValue: for request " + timeGetRequest);
        // T is bounded by the internal TimeGetGroupRequestPrivate type, so no cast is needed
        // before provideGroupJob.
        final TimeGetGroupJobBase<T, U> job = timeGetRequest.provideGroupJob();
        job.setGroup(group);
        job.setHandler(callback);
        job.setRequest(timeGetRequest);
        flowControl.enqueueJob(job);

        return new MeshTask() {
            @Override
            public void cancel() {
                job.cancel();
                // Unlike the other cancel paths, this calls removeHandler through the class rather
                // than through getControlRemoveHandler(). Overriding getControlRemoveHandler
                // therefore has no effect on cancelling a time request.
                ControlRemoveHandler.removeHandler(callback);
            }
        };
    }
}
