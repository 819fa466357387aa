package com.belrinor.bluetoothmesh.adk.internal.adapters.time;

import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Holds one incoming time-model message as TimeAdapter.message fills it in: receiving element, app
 * key index, source and destination addresses, event type and raw payload bytes, used for request
 * matching and passed to callbacks.
 */
public class TimeClientResponse {
    private int element;
    private int src;
    private int dst;
    private int appKeyIndex;
    private TimeCallback.EVENT_TYPE eventType;
    private byte[] data;


    public int getElement() {
        return element;
    }

    public void setElement(int element) {
        this.element = element;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public int getSrc() {
        return src;
    }

    /**
     * Setters for source, destination and event type are package-private, so only code in this
     * package can set them, while element, app key index and data have public setters.
     */
    void setSrc(int src) {
        this.src = src;
    }

    public int getDst() {
        return dst;
    }

    void setDst(int dst) {
        this.dst = dst;
    }

    public TimeCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    void setEventType(TimeCallback.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
