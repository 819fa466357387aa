/*
 * Sends get and set requests of many kinds (generic SIG, vendor, sensor, scene, light control,
 * time and scheduler) to one element within one group, each as a job queued on the flow control of
 * the network owning the group's subnet. Most methods follow one path: obtain or build a job, fill
 * it with this element, this group, the caller's callback and the request, then enqueue it.
 * Generic SIG and vendor requests use job classes constructed here, while the other request types
 * supply their own job through provideElementJob or getSchedulerElementJob. Element, group and
 * flow control are fixed at construction, so every job from one instance targets the same element
 * and group.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

public class ControlElement {
    private final static String TAG = ControlElement.class.getSimpleName();

    /**
     * Together with group and flowControl, fixed at construction and copied into every job this
     * instance enqueues.
     */
    private final ElementImpl element;
    private final GroupImpl group;
    private final FlowControl flowControl;

    /**
     * Creates an instance of a ControlElement class.
     *
     * @param element element with which model for which status is obtained is correlated
     * @param group   group in which element is present
     */
    public ControlElement(Element element, Group group) {
        Logger.v(TAG, "ControlElement: element " + element + ", in group " + group);
        // Both casts require the internal implementations; any other Element or Group
        // implementation throws ClassCastException here.
        this.element = (ElementImpl) element;
        this.group = (GroupImpl) group;
        // Resolved once from the group, so all requests from this instance share the queue of that
        // group's network.
        flowControl = this.group.getSubnetImpl().getNetworkImpl().getFlowControl();
    }

    public Element getElement() {
        return element;
    }

    public Group getGroup() {
        return group;
    }

//    ---------- PUBLIC METHODS ---------------------------

    /**
     * Obtains the status of request input by the user.
     * Uses callback to pass status value back to user from the library.
     *
     * @param status   request for a status from the element over group
     * @param callback callback passing result of getting a status
     * @param <T>      request
     */
    public <T extends ControlValueGetSigModel> void getStatus(T status, GetElementStatusCallback<T> callback) {
        Logger.d(TAG, "getStatus: getting status of model " + status);
        // The job takes the request, target element, group and callback in its constructor, so no
        // further setup is needed before enqueueing.
        ControlElementGetJob job = new ControlElementGetJob<>(status, element, group, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Chosen over the plain getStatus by the static type of the request: a
     * ControlValueGetWithParamsSigModel request goes to a get-with-params job instead.
     */
    public <T extends ControlValueGetWithParamsSigModel> void getStatus(T status, GetElementStatusCallback<T> callback) {
        Logger.d(TAG, "getStatus: getting status of model " + status);
        ControlElementGetWithParamsJob job = new ControlElementGetWithParamsJob<>(status, element, group, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Sets the status with respect to request input by the user.
     * Uses callback to pass status value back to user from the library.
     *
     * @param status     request for a status from the element over group
     * @param parameters parameters of the set operation
     * @param callback   callback passing result of setting a status
     * @param <T>        request
     */
    public <T extends ControlValueSetSigModel> void setStatus(T status, ControlRequestParameters parameters, SetElementStatusCallback<T> callback) {
        Logger.d(TAG, "setStatus: setting status for model " + status);
        // Unlike the vendor overload, the SIG set job also carries the request parameters given by
        // the caller.
        ControlElementSetJob job = new ControlElementSetJob<>(status, element, group, parameters, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * The vendor set takes no ControlRequestParameters and uses a non-generic
     * SetVendorElementStatusCallback.
     */
    public <T extends ControlValueSetVendorModel> void setStatus(T status, SetVendorElementStatusCallback callback) {
        Logger.d(TAG, "setStatus: setting status for model " + status);
        ControlElementSetVendorJob job = new ControlElementSetVendorJob<>(status, element, group, callback);
        flowControl.enqueueJob(job);
    }

    public <T extends ControlValueGetSensorModel> void getSensorStatus(T status, SensorPropertiesGet properties, GetElementSensorStatusCallback<T> callback) {
        Logger.d(TAG, "getSensorStatus: for status " + status + " and properties " + properties);
        // The public request is cast to its private side to reach provideElementJob; a request not
        // implementing ControlValueGetSensorModelPrivate throws ClassCastException.
        ControlValueGetSensorModelPrivate request = (ControlValueGetSensorModelPrivate) status;
        // The request decides which job class is used; this method only fills in the shared fields
        // before handing the job to flow control.
        ControlElementSensorGetJobBase job = request.provideElementJob();

        job.setElement(element);
        job.setGroupImpl(group);
        job.setCallback(callback);
        // The properties argument is specific to sensor gets; the sensor set path below has no
        // equivalent.
        job.setSensorPropertiesGet(properties);
        job.setModel(status);

        flowControl.enqueueJob(job);
    }

    public <T extends ControlValueSetSensorSetupModel> void setSensorSetupValue(T request, SetElementSensorStatusCallback callback) {
        Logger.d(TAG, "setSensorSetupValue: for request " + request);
        // Same cast pattern as getSensorStatus, here to ControlValueSetSensorSetupModelPrivate, to
        // obtain the request's own set job.
        ControlValueSetSensorSetupModelPrivate model = (ControlValueSetSensorSetupModelPrivate) request;
        ControlElementSensorSetJobBase job = model.provideElementJob();

        job.setElement(element);
        job.setGroupImpl(group);
        job.setCallback(callback);
        // The set job receives the request as its model, but no sensor properties, unlike the get
        // path.
        job.setModel(request);

        flowControl.enqueueJob(job);
    }

    public <T extends SceneGetRequest, U extends SceneResponse> void getSceneValue(T request, SceneElementCallback<U> callback) {
        Logger.d(TAG, "getSceneValue: for request " + request);
        // A scene request that does not implement SceneGetRequestPrivate throws ClassCastException
        // here.
        SceneGetRequestPrivate r = (SceneGetRequestPrivate) request;

        // The job is typed by request T and response U, so the callback is bound to the same
        // response type the job produces.
        SceneGetElementJobBase<T, U> job = r.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setRequest(request);

        flowControl.enqueueJob(job);
    }

    public <T extends SceneControlRequest, U extends SceneResponse> void changeSceneRegister(T request, SceneElementCallback<U> callback) {
        Logger.d(TAG, "changeSceneRegister: for request " + request);
        SceneControlRequestPrivate r = (SceneControlRequestPrivate) request;
        // Same cast-and-provide pattern as getSceneValue, using the control side of the scene
        // request.
        SceneControlElementJobBase<T, U> job = r.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setRequest(request);

        // In this class, request flags are copied onto the job only for scene control, light
        // control set and scheduler set; get requests and time set pass none.
        job.setFlags(request.getFlags());

        flowControl.enqueueJob(job);
    }

    public <T extends LightControlGetRequest, U extends LightControlResponse> void getLightControlValue(T request, LightControlElementCallback<U> callback) {
        Logger.d(TAG, "getLightControlValue: for request " + request);
        // No cast is needed here because LightControlGetRequest exposes provideElementJob itself.
        LightControlElementJobBase<T, U> job = request.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        // Light control jobs take the request through setState rather than setRequest as the scene
        // and time jobs do.
        job.setState(request);

        flowControl.enqueueJob(job);
    }

    public <T extends LightControlSetRequest, U extends LightControlResponse> void setLightControlValue(T request, LightControlElementCallback<U> callback) {
        Logger.d(TAG, "setLightControlValue: for request " + request);
        LightControlElementJobBase<T, U> job = request.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setState(request);
        // The set request's flags go to the job, which the light control get path never does.
        job.setFlags(request.getFlags());

        flowControl.enqueueJob(job);
    }

    /**
     * Gets value for current time.
     *
     * @param request  request
     * @param callback callback
     * @param <T>      type of request
     * @param <U>      type of ResponseStatus
     */
    public <T extends TimeGetElementRequestPrivate, U extends TimeResponse> void getTimeValue(T request, TimeElementCallback<U> callback) {
        Logger.d(TAG, "getTimeValue: for request " + request);
        // The request bound is the private TimeGetElementRequestPrivate itself, so
        // provideElementJob is called without a cast.
        TimeGetElementJobBase<T, U> job = request.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setRequest(request);

        flowControl.enqueueJob(job);
    }

    /**
     * Sets the time state
     *
     * @param request  request
     * @param callback callback
     * @param <T>      type of request
     * @param <U>      type of ResponseStatus
     */
    public <T extends TimeSetRequestPrivate, U extends TimeResponse> void setTimeValue(T request, TimeElementCallback<U> callback) {
        Logger.d(TAG, "changeTimeRegister: for request " + request);
        // As with time get, the bound is TimeSetRequestPrivate, so the request supplies its set
        // job directly; no flags are copied for time set.
        TimeSetElementJobBase<T, U> job = request.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setRequest(request);

        flowControl.enqueueJob(job);
    }

    /**
     * Sets the schedule state
     */
    public <REQ extends SchedulerSetRequest<REQ, RES>, RES extends SchedulerResponse> void setScheduleRegister(REQ request, SchedulerElementCallback<RES> callback) {
        // The request type is self-referential (REQ extends SchedulerSetRequest<REQ, RES>), so the
        // job it returns is typed to the exact request and response classes without casts; unlike
        // the other methods, nothing is logged.
        SchedulerElementJob<REQ, RES> job = request.getSchedulerElementJob();
        job.setCallback(callback);
        job.setGroup(group);
        job.setElement(element);
        job.setRequest(request);
        // Flags come from the set request, so the scheduler set job carries them like the scene
        // and light control set jobs.
        job.setFlags(request.getFlags());

        flowControl.enqueueJob(job);
    }

    /**
     * Gets the schedule state
     */
    public <REQ extends SchedulerGetRequest<REQ, RES>, RES extends SchedulerResponse> void getScheduleRegister(REQ request, SchedulerElementCallback<RES> callback) {
        // Same job setup as setScheduleRegister, minus the flags, which the get request does not
        // supply.
        SchedulerElementJob<REQ, RES> job = request.getSchedulerElementJob();
        job.setCallback(callback);
        job.setGroup(group);
        job.setElement(element);
        job.setRequest(request);

        flowControl.enqueueJob(job);
    }
}
