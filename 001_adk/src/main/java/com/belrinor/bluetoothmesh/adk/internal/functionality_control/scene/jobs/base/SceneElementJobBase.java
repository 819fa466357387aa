/*
 * Keeps the target element of a scene job and takes the destination address from it, so setElement
 * must be called before getDst.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

/*********************************************************************************
 * Base class for Scene Jobs addressed to a single element.
 */
public abstract class SceneElementJobBase extends SceneJobBase {
    private ElementImpl element;

    public ElementImpl getElement() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }

    /**
     * Reads the address from the current element on each call, so it throws NullPointerException
     * if no element has been set.
     */
    public int getDst() {
        return element.getAddress();
    }
}
