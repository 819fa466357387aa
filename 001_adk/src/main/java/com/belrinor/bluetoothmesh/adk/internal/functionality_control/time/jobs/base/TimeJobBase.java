/*
 * Holds the request, group and creation time shared by the time jobs. It also supplies fixed
 * flow-control answers: not queued, no timeout tracking and normal priority.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

public abstract class TimeJobBase<T> implements FlowControlVisitable {

    /**
     * Captured once at construction, so it marks when this job object was made, not when it was
     * dispatched.
     */
    private final long timestamp = System.currentTimeMillis();
    private T request;
    private GroupImpl group;

    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }

    public abstract void handleResult(TimeClientResponse response, ErrorType error);

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    /**
     * The group must be set first, because a null group throws a NullPointerException here.
     */
    public int getAppKeyIndex() {
        return group.getAppKey().getKeyIndex();
    }

    @Override
    public boolean shouldQueue() {
        return false;
    }

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public void timeout() {
        // A timeout is fed through the same path as a real result, with a null response and a
        // TIMEOUT error, so subclasses report it through their error branch.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Priority getPriority() {
        return Priority.Normal;
    }

}
