/*
 * Common base for light control jobs: it keeps the request state, the target group and the message
 * flags, and fixes the flow-control priority to Normal with no queueing. Subclasses supply
 * handleResult to turn a client response or error into a callback. As FlowControlVisitable
 * implementers, they also supply the visitor and clone methods.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

public abstract class LightControlJobBase<T extends LightControlRequest> extends JobBase implements FlowControlVisitable {

    public abstract void handleResult(LightControlClientResponse clientResponse, ErrorType errorType);

    private T state;
    private GroupImpl group;
    /**
     * Defaults to a fresh flags object, so getFlags returns non-null unless setFlags is given
     * null.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();

    /**
     * Looks the index up through the group's app key, so setGroup must be called first.
     */
    public int getAppKeyIndex() {
        return group.getAppKey().getKeyIndex();
    }

    @Override
    public Priority getPriority() {
        return Priority.Normal;
    }

    @Override
    public boolean shouldQueue() {
        return false;
    }

    public T getState() {
        return state;
    }

    public void setState(T state) {
        this.state = state;
    }

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public LightControlMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(LightControlMessageFlags flags) {
        this.flags = flags;
    }

}
