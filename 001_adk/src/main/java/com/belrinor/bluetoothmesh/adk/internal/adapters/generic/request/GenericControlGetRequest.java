/*
 * Packages everything needed to send a generic model Get: the model, a GenericState that describes
 * what to read, the app key index of the owning group, and a destination address. Each job-taking
 * constructor passes its values to one of two initialize overloads. The group-job constructors
 * then mark the request as a group request and attach the group's handler and source addresses.
 * The remaining fields start empty and are filled only through setters after construction.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.HashSet;
import java.util.Set;

public class GenericControlGetRequest {
    private Model model;
    private GenericState state;
    private int appKeyIndex;
    private ControlValueGetSigModel controlValueGetSigModel;
    private int address;
    private byte[] virtualAddress;
    private ModelNotificationHandler notificationHandler;
    private GenericGroupHandler groupHandler;
    private int elementAddress;
    private boolean isGroupRequest;
    /**
     * Stays an empty set for element requests and for the default constructor; only the group-job
     * constructors replace it with the group's source addresses.
     */
    private Set<Integer> sourceAddresses = new HashSet<>();

    /**
     * Leaves every field at its default (null, zero or false), apart from the empty source-address
     * set, so callers must fill the request through the setters.
     */
    public GenericControlGetRequest() {
    }

    /**
     * Targets the single element's address but still takes the app key from the job's group; the
     * declared type of the job's request decides at compile time which initialize overload runs.
     */
    public GenericControlGetRequest(ControlElementGetJob getJob, Model model) {
        initialize(getJob.getElementImpl().getAddress(), getJob.getGroupImpl(), getJob.getRequest(), model);
    }

    public GenericControlGetRequest(ControlElementGetWithParamsJob getJob, Model model) {
        initialize(getJob.getElementImpl().getAddress(), getJob.getGroupImpl(), getJob.getRequest(), model);
    }

    public GenericControlGetRequest(ControlGroupGetJob job, Model model) {
        // intValue() unboxes the group's address, so a group whose address is null would throw
        // NullPointerException here.
        initialize(job.getGroup().getAddress().intValue(), job.getGroup(), job.getRequest(), model);
        // These group-only assignments come after initialize, which never touches these fields.
        this.isGroupRequest = true;
        this.groupHandler = job.getHandler();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
    }

    public GenericControlGetRequest(ControlGroupGetWithParamsJob job, Model model) {
        initialize(job.getGroup().getAddress().intValue(), job.getGroup(), job.getRequest(), model);
        this.isGroupRequest = true;
        this.groupHandler = job.getHandler();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
    }

    void initialize(int address, Group group, ControlValueGetSigModel request, Model model) {
        this.model = model;
        // The plain request supplies only a state type, so the value part of the state is left
        // null.
        this.state = new GenericState(request.getGenericStateType(), null);
        this.appKeyIndex = group.getAppKey().getKeyIndex();
        this.address = address;
    }

    void initialize(int address, Group group, ControlValueGetWithParamsSigModel request, Model model) {
        this.model = model;
        // Unlike the plain overload, the whole state comes from the request rather than being
        // built from its type alone.
        this.state = request.createGenericState();
        this.appKeyIndex = group.getAppKey().getKeyIndex();
        this.address = address;
    }

    public Model getModel() {
        return model;
    }

    public GenericState getState() {
        return state;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getAddress() {
        return address;
    }

    public void setControlValueGetSigModel(ControlValueGetSigModel controlValueGetSigModel) {
        this.controlValueGetSigModel = controlValueGetSigModel;
    }

    public ControlValueGetSigModel getControlValueGetSigModel() {
        return controlValueGetSigModel;
    }

    /**
     * Replaces the address chosen by the constructor, so getAddress returns whichever value was
     * set last.
     */
    public void setAddress(int address) {
        this.address = address;
    }

    public byte[] getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(byte[] virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    public ModelNotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public void setNotificationHandler(ModelNotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public void setElementAddress(int elementAddress) {
        this.elementAddress = elementAddress;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public GenericGroupHandler getGroupHandler() {
        return groupHandler;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

}
