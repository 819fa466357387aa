/*
 * Holds one incoming scene message as SceneAdapter.message fills it: the model, app key index,
 * source and destination addresses, event type and raw data.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scene;

import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public class SceneClientResponse {
    private Model model;
    private int appKeyIndex;
    private int src;
    private int dst;
    private SceneCallback.EVENT_TYPE eventType;
    private byte []data;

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

    /**
     * The setters for source, destination and event type are package-private, so only this package
     * can fill them. The adapter matches replies on src.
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

    public SceneCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    void setEventType(SceneCallback.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
