/*
 * Describes one time-model request or subscription: the addressing needed to send it and to match
 * replies (element, server address, app key index and, for groups, the group's source addresses),
 * the typed payload, and the handler that can later cancel it. Each job-based constructor fixes
 * the status event type the request expects and copies its addressing from the job through one of
 * the two initCommon overloads. The notification constructors instead carry the Model to subscribe
 * and a publication handler, taking the app key index from the group's app key.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.time;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

import java.util.Set;

public class TimeClientRequest<T extends TimeBasePrivate> {

    /**
     * Only the notification constructors set this; TimeAdapter uses it to subscribe, unsubscribe
     * and decide whether a model is still in use.
     */
    private Model model;

    private int element;
    private int serverAddress;
    private int appKeyIndex;
    private TimeGroupHandler handler;

    /**
     * Set only for group requests; the source test in TimeAdapter.Value.matchesResponse also
     * accepts any address in this set.
     */
    private Set<Integer> sourceAddresses;
    /**
     * Decides which TimeAdapter list holds the entry, and so whether the entry is removed after
     * its first response.
     */
    private boolean isGroupRequest;
    private TimeElementPublicationHandler elementPublicationHandler;
    private TimeGroupPublicationHandler groupPublicationHandler;

    /**
     * Status event type expected in reply; set and get jobs for the same quantity expect the same
     * status, for example TimeSetElementJob and TimeGetElementJob both use
     * MESH_TIME_EVENT_TIME_STATUS.
     */
    private TimeCallback.EVENT_TYPE eventType;

    private T request;

    private TimeClientRequest(Model model, T request) {
        this.model = model;
        this.request = request;
    }

    // ELEMENT NOTIFICATION
    public TimeClientRequest(Model model, T request, ElementImpl element, GroupImpl group, TimeElementPublicationHandler handler) {
        // Element notification: the server address is the publishing element's address, and the
        // group only supplies the app key index. The element index and source set are left at
        // their defaults.
        this(model, request);
        this.serverAddress = element.getAddress();
        this.elementPublicationHandler = handler;

        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    // GROUP NOTIFICATION
    public TimeClientRequest(Model model, T request, GroupImpl group, TimeGroupPublicationHandler handler) {
        this(model, request);
        // Marked as a group request, so TimeAdapter files it with the group notifications, and
        // replies from any of the group's source addresses match.
        this.isGroupRequest = true;
        this.sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = handler;

        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    // GETS AND SETS

    public TimeClientRequest(TimeGetElementJob job, int element, T request) {
        // Job-based constructors leave model null and take addressing from the job, so they can be
        // sent but not used for subscriptions.
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeZoneGetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeTaiUtcDeltaGetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeRoleGetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeSetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeZoneSetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
        initCommon(job, element);
        this.request = request;
    }

    public TimeClientRequest(TimeTaiUtcDeltaSetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeRoleSetElementJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    /**
     * Group job constructors differ from the element ones only in the initCommon overload they
     * reach, which is chosen at compile time from the job's declared type.
     */
    public TimeClientRequest(TimeGetGroupJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeZoneGetGroupJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
        initCommon(job, element);
        this.request = request;
    }

    public TimeClientRequest(TimeTaiUtcDeltaGetGroupJob job, int element, T request) {
        this.eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
        this.request = request;
        initCommon(job, element);
    }

    /**
     * Element-job addressing: replies must come from the job's destination address on the given
     * element and app key index.
     */
    private void initCommon(TimeElementJobBase job, int element) {
        this.element = element;
        this.appKeyIndex = job.getAppKeyIndex();
        this.serverAddress = job.getDst();
    }

    /**
     * Group-job addressing: the server address becomes the group address, and the group's source
     * addresses and the job's handler are kept so replies from members match and removeHandler can
     * cancel the request.
     */
    private void initCommon(TimeGroupJobBase job, int element) {
        this.element = element;
        this.isGroupRequest = true;
        this.appKeyIndex = job.getAppKeyIndex();
        this.serverAddress = job.getGroup().getAddress();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
        this.handler = job.getHandler();
    }

    public Model getModel() {
        return model;
    }

    public int getElement() {
        return element;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public TimeGroupHandler getHandler() {
        return handler;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public TimeElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public TimeGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }

    public TimeCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    public T getRequest() {
        return request;
    }
}
