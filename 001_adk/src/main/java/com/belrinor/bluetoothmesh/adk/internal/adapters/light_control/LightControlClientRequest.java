/*
 * Bundles what one light-control client message needs: the low-level model, a typed state payload,
 * the destination address, the app key index, optional message flags and whichever result handler
 * applies. There are two families of constructors. Two take an element or group plus a publication
 * handler; the rest take a job and copy its addressing through one of two assignDataFromJob
 * overloads. Set-job constructors also copy the job's flags, while get-job constructors leave
 * flags null. Group variants set isGroupRequest and keep the group's source addresses, which
 * element variants leave null. Every field is assigned only during construction and is then read
 * through getters.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.light_control;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

/**
 * The state of type T is stored as given and returned by getState; this class never reads it.
 */
public class LightControlClientRequest <T extends LightControlPrivate> {

    private Model model;
    /**
     * Destination of the message: the element address for element requests, or the group address
     * for group requests.
     */
    private int serverAddress;
    private int appKeyIndex;
    private T state;
    private LightControlMessageFlags flags;
    /**
     * Only the group-job path sets this, so it is null for element requests and for both
     * publication constructors.
     */
    private LightControlGroupHandler handler;
    private LightControlElementPublicationHandler elementPublicationHandler;
    private LightControlGroupPublicationHandler groupPublicationHandler;
    /**
     * Null for every element request; group requests copy the group's set as returned.
     */
    private Set<Integer> sourceAddresses;
    private boolean isGroupRequest;

    /**
     * Every public constructor chains here first, so model and state are always assigned before
     * any addressing field.
     */
    private LightControlClientRequest(Model model, T state){
        this.model = model;
        this.state = state;
    }

    /**
     * The destination comes from the element but the app key index comes from the group's app key,
     * so group must be non-null and have an app key. isGroupRequest stays false.
     */
    public LightControlClientRequest(Model model, T state, ElementImpl element, GroupImpl group, LightControlElementPublicationHandler handler){
        this(model, state);

        this.serverAddress = element.getAddress();
        this.elementPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * Marks a group request but leaves handler null; results go to groupPublicationHandler
     * instead.
     */
    public LightControlClientRequest(Model model, T state, GroupImpl group, LightControlGroupPublicationHandler handler) {
        this(model, state);

        this.isGroupRequest = true;
        this.sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    // element get

    public LightControlClientRequest(LightControlElementGetPropertyJob job, Model model, T state) {
        // Get jobs carry no flags, so getFlags returns null for requests built from them.
        this(model, state);

        // The assignDataFromJob overload is chosen at compile time from the job's declared type,
        // so element jobs take the element path.
        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementGetModeJob job, Model model, T state) {
        this(model, state);

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementGetOccupancyModeJob job, Model model, T state) {
        this(model, state);

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementGetOnOffJob job, Model model, T state) {
        this(model, state);

        this.assignDataFromJob(job);
    }

    // element set jobs

    public LightControlClientRequest(LightControlElementSetModeJob job, Model model, T state) {
        this(model, state);

        // Only set jobs copy flags. They touch a field that assignDataFromJob does not write, so
        // the order of the two steps does not matter.
        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementSetPropertyJob job, Model model, T state) {
        this(model, state);

        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementSetLightOnOffJob job, Model model, T state) {
        this(model, state);

        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementSetOccupancyModeJob job, Model model, T state) {
        this(model, state);

        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    // group get jobs

    public LightControlClientRequest(LightControlGroupGetPropertyJob job, Model model, T state) {
        // The group overload of assignDataFromJob is the one that sets isGroupRequest and the
        // handler for group get jobs.
        this(model, state);

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetModeJob job, Model model, T state) {
        this(model, state);

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetOccupancyModeJob job, Model model, T state) {
        this(model, state);

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetLightOnOffJob job, Model model, T state) {
        this(model, state);

        this.assignDataFromJob(job);
    }

    // group set jobs

    public LightControlClientRequest(LightControlGroupSetModeJob job, Model model, T state) {
        this(model, state);

        // Group set jobs copy flags just as element set jobs do. The group overload then fills in
        // the addressing and the handler.
        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupSetPropertyJob job, Model model, T state) {
        this(model, state);

        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupSetLightOnOffJob job, Model model, T state) {
        this(model, state);

        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupSetOccupancyModeJob job, Model model, T state) {
        this(model, state);

        this.flags = job.getFlags();

        this.assignDataFromJob(job);
    }

    public Model getModel() {
        return model;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public T getState() {
        return state;
    }

    public LightControlMessageFlags getFlags() {
        return flags;
    }

    /**
     * Non-null only for requests built from group jobs, and only if the job supplied a handler.
     */
    public LightControlGroupHandler getHandler() {
        return handler;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public LightControlElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public LightControlGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }

    /**
     * The element path takes the destination directly from the job's dst. isGroupRequest stays
     * false and handler and sourceAddresses stay null.
     */
    private void assignDataFromJob(LightControlElementJobBase job) {
        this.serverAddress = job.getDst();
        this.appKeyIndex = job.getAppKeyIndex();
    }

    /**
     * Unlike the group publication constructor, the app key index comes from the job itself rather
     * than from the group's app key.
     */
    private void assignDataFromJob(LightControlGroupJobBase job) {
        this.isGroupRequest = true;
        this.serverAddress = job.getGroup().getAddress();
        this.appKeyIndex = job.getAppKeyIndex();
        this.handler = job.getHandler();
        this.sourceAddresses = job.getGroup().getSourceAddresses();

    }
}
