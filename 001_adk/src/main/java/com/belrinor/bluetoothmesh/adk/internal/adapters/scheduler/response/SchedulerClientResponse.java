package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response;

import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

/**
 * Holder for one scheduler event as the stack reported it. getStatus returns the stored array
 * itself, not a copy.
 */
public class SchedulerClientResponse {

    private int elemIndex;
    private int src;
    private int dst;
    private int appIndex;
    private int messageFlags;
    private SchedulerCallback.EventType eventType;
    private byte[] status;

    /**
     * Index of the local element whose scheduler client received the message.
     */
    public int getElemIndex() {
        return elemIndex;
    }

    public void setElemIndex(int elemIndex) {
        this.elemIndex = elemIndex;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public int getAppIndex() {
        return appIndex;
    }

    public void setAppIndex(int appIndex) {
        this.appIndex = appIndex;
    }

    public void setMessageFlags(int messageFlags) {
        this.messageFlags = messageFlags;
    }

    /**
     * Null when the stack reported an event code with no constant.
     */
    public SchedulerCallback.EventType getEventType() {
        return eventType;
    }

    public void setEventType(SchedulerCallback.EventType eventType) {
        this.eventType = eventType;
    }

    public byte[] getStatus() {
        return status;
    }

    public void setStatus(byte[] status) {
        this.status = status;
    }
}
