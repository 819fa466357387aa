/*
 * Captures a fixed snapshot of a generic model Set: the destination, the app key index, the built
 * GenericRequest and its state type, and the timing, reply and transaction parameters. Both public
 * constructors delegate to the package-private one, which assigns every final field. The group-job
 * constructor then marks the request as a group request and attaches the group handler and source
 * addresses. These are the only fields that stay mutable.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetJob;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.HashSet;
import java.util.Set;

public class GenericControlSetRequest {
    private final Model model;
    private final int appKeyIndex;
    private final int address;
    private final GenericRequest genericRequest;
    private final GenericStateType stateType;

    private final int transitionMs;
    private final int delayMs;
    private final boolean requestReply;
    private boolean isGroupRequest;
    private GenericGroupHandler handler;
    /**
     * Empty for element requests; only the group-job constructor replaces it with the group's
     * source addresses.
     */
    private Set<Integer> sourceAddresses = new HashSet<>();
    private final Integer transactionId;

    /**
     * Transition, delay and reply values are copied as primitives. The GenericRequest is created
     * once here, so getGenericRequest always returns that same object.
     */
    GenericControlSetRequest(int address, Group group, ControlValueSetSigModel request, ControlRequestParameters parameters, Model model) {
        this.address = address;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
        this.genericRequest = request.createGenericRequest();
        this.stateType = request.getGenericStateType();
        this.transitionMs = parameters.getTransitionTime();
        this.delayMs = parameters.getDelayTime();
        this.requestReply = parameters.getRequestReply();
        // Stored boxed, so getTransactionId hands back null whenever the parameters return null.
        this.transactionId = parameters.getTransactionId();

        this.model = model;
    }

    public GenericControlSetRequest(ControlElementSetJob job, Model model) {
        this(job.getElementImpl().getAddress(), job.getGroupImpl(), job.getRequest(), job.getParameters(), model);
    }

    public GenericControlSetRequest(ControlGroupSetJob job, Model model) {
        // Uses the group's own address as the destination; intValue() throws NullPointerException
        // for a group whose address is null.
        this(job.getGroup().getAddress().intValue(), job.getGroup(), job.getRequest(), job.getParameters(), model);
        // Element requests leave this false and the handler null.
        this.isGroupRequest = true;
        this.handler = job.getHandler();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
    }

    public Model getModel() {
        return model;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getAddress() {
        return address;
    }

    public GenericRequest getGenericRequest() {
        return genericRequest;
    }

    public int getTransitionMs() {
        return transitionMs;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public boolean getRequestReply() {
        return requestReply;
    }

    public GenericStateType getStateType() {
        return stateType;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public GenericGroupHandler getHandler() {
        return handler;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public Integer getTransactionId() {
        return transactionId;
    }
}
