/*
 * Mutable holder for one light-control message received for a model: source, destination, app key
 * index, event type and raw payload. The setters for src, dst and eventType are package-private,
 * so only code in this adapter package can fill them. The setters for model, app key index and
 * data are public.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.light_control;

import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class LightControlClientResponse {

    private Model model;
    private int src;
    private int dst;
    private int appKeyIndex;

    private LightControlCallback.EVENT_TYPE eventType;
    /**
     * Stored and returned as the same array reference; no copy is made.
     */
    private byte[] data;

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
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

    void setSrc(int src) {
        this.src = src;
    }

    public int getDst() {
        return dst;
    }

    void setDst(int dst) {
        this.dst = dst;
    }

    public LightControlCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    void setEventType(LightControlCallback.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
