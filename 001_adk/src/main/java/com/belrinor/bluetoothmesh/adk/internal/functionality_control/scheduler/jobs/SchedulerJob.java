/*
 * Common base for scheduler jobs. It holds the target group, the message flags and the typed
 * request, and returns false from shouldQueue. A timeout becomes a TIMEOUT error passed to the
 * subclass's handleResult.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

public abstract class SchedulerJob<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse> extends JobBase {

    private GroupImpl group;
    private SchedulerMessageFlags flags;
    private REQ request;

    public abstract void handleResult(SchedulerClientResponse clientResponse, ErrorType error);

    /**
     * Flags start as a new SchedulerMessageFlags, so getFlags is non-null unless setFlags is given
     * null. Subclass constructors rely on this when they set acknowledged.
     */
    public SchedulerJob() {
        this.flags = new SchedulerMessageFlags();
    }

    @Override
    public boolean shouldQueue() {
        return false;
    }

    @Override
    public void timeout() {
        // A timeout passes no response, so subclasses take their error branch before any decoding.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public SchedulerMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(SchedulerMessageFlags flags) {
        this.flags = flags;
    }

    public REQ getRequest() {
        return request;
    }

    /**
     * Subclasses turn the raw status bytes of a client response into their typed response.
     */
    protected abstract RES createStatus(byte[] data);

    public void setRequest(REQ request) {
        this.request = request;
    }
}
