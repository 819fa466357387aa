/*
 * Carries everything one scheduler client message needs: the request, the local element index, the
 * app key index, the destination address and, for group sends, the group's source addresses and a
 * handler. Two constructors take a Model and a publication callback or handler, while the others
 * take a job and copy addressing from the job's element or group through elementInitCommon or
 * groupInitCommon, both of which run initCommon first. The getters only return what the chosen
 * constructor set, so any field it did not touch reads as null or false.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerJob;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

public class SchedulerClientRequest<REQ extends SchedulerRequest> {

    /**
     * Set only by the Model-based constructors, so requests built from a job leave it null.
     */
    Model model;

    /**
     * Filled only by the two action set job constructors, and every other constructor leaves it
     * null.
     */
    private SchedulerMessageFlags flags;
    private REQ schedulerRequest;
    private boolean isGroupRequest;
    private SchedulerGroupHandler handler;
    private SchedulerElementPublicationCallback elementPublicationCallback;
    private SchedulerGroupPublicationHandler groupPublicationHandler;
    /**
     * These boxed fields stay null when the chosen constructor has no value for them, for example
     * sourceAddresses on element requests.
     */
    private Set<Integer> sourceAddresses;
    private Integer elemIndex;
    private Integer serverAddress;
    private Integer appKeyIndex;

    public SchedulerClientRequest(Model model, REQ schedulerRequest) {
        this.model = model;
        this.schedulerRequest = schedulerRequest;
    }

    /**
     * The address comes from the element, but the app key comes from the group, and the element
     * index is that of the local client model, which the stack reports with each status.
     * isGroupRequest stays false.
     */
    public SchedulerClientRequest(Model model,
                                  REQ schedulerRequest,
                                  ElementImpl element,
                                  GroupImpl groupImpl,
                                  SchedulerElementPublicationCallback callback) {
        this(model, schedulerRequest);
        this.serverAddress = element.getAddress();
        this.elemIndex = model.getElem();
        // The group must supply an app key here, since its key index is read directly.
        this.appKeyIndex = groupImpl.getAppKey().getKeyIndex();
        this.elementPublicationCallback = callback;
    }

    /**
     * The element index is that of the local client model, as for the element publication.
     */
    public SchedulerClientRequest(Model model,
                                  REQ schedulerRequest,
                                  GroupImpl group,
                                  SchedulerGroupPublicationHandler handler) {

        this(model, schedulerRequest);
        // Marks a group send, but the handler field that group jobs fill stays null, and the
        // publication handler is set instead.
        isGroupRequest = true;
        sourceAddresses = group.getSourceAddresses();
        serverAddress = group.getAddress();
        groupPublicationHandler = handler;
        appKeyIndex = group.getAppKey().getKeyIndex();
        elemIndex = model.getElem();
    }

    public SchedulerClientRequest(SchedulerActionSetGroupJob job, REQ request, int elemIndex) {
        // Flags are read after the common setup, which has already set the request, app key,
        // addresses and handler.
        groupInitCommon(job, request, elemIndex);
        this.flags = job.getFlags();
    }

    public SchedulerClientRequest(SchedulerActionSetElementJob job, REQ request, int elemIndex) {
        elementInitCommon(job, request, elemIndex);
        this.flags = job.getFlags();
    }

    public SchedulerClientRequest(SchedulerActionGetGroupJob job, REQ request, int elemIndex) {
        // Get jobs carry no flags, so flags stays null for them.
        groupInitCommon(job, request, elemIndex);
    }

    public SchedulerClientRequest(SchedulerActionGetElementJob job, REQ request, int elemIndex) {
        elementInitCommon(job, request, elemIndex);
    }

    public SchedulerClientRequest(SchedulerGetGroupJob job, REQ request, int elemIndex) {
        groupInitCommon(job, request, elemIndex);
    }

    public SchedulerClientRequest(SchedulerGetElementJob job, REQ request, int elemIndex) {
        elementInitCommon(job, request, elemIndex);
    }

    private void elementInitCommon(SchedulerElementJob job, REQ request, int elemIndex) {
        // Runs initCommon first, and since that takes the app key from the job's group, an element
        // job must carry a group as well as an element.
        initCommon(job, request, elemIndex);
        serverAddress = job.getElement().getAddress();
    }

    private void groupInitCommon(SchedulerGroupJob job, REQ request, int elemIndex) {
        initCommon(job, request, elemIndex);
        // The destination is the group address, the source addresses come from the same group, and
        // the handler comes from the job.
        serverAddress = job.getGroup().getAddress();
        sourceAddresses = job.getGroup().getSourceAddresses();
        isGroupRequest = true;
        handler = job.getHandler();
    }

    private void initCommon(SchedulerJob job, REQ request, int elemIndex) {
        schedulerRequest = request;
        // The app key index is taken from the job's group for element and group jobs alike.
        appKeyIndex = job.getGroup().getAppKey().getKeyIndex();
        // The explicit this is needed because the parameter shadows the field, and the other two
        // assignments have no such clash.
        this.elemIndex = elemIndex;
    }

    public SchedulerMessageFlags getFlags() {
        return flags;
    }

    public REQ getSchedulerRequest() {
        return schedulerRequest;
    }

    public Model getModel() {
        return model;
    }

    /**
     * True for group publications and group jobs, false for element ones.
     */
    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public SchedulerGroupHandler getHandler() {
        return handler;
    }

    public Integer getElemIndex() {
        return elemIndex;
    }

    public Integer getServerAddress() {
        return serverAddress;
    }

    public Integer getAppKeyIndex() {
        return appKeyIndex;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public SchedulerElementPublicationCallback getElementPublicationCallback() {
        return elementPublicationCallback;
    }

    public SchedulerGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }
}
