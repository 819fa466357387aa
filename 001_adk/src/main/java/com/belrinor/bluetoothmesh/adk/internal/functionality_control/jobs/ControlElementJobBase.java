package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;

/**
 * Job addressed to one element. The group supplies the app key and is handed back with every
 * result.
 */
public abstract class ControlElementJobBase extends JobBase {
    private final ElementImpl element;
    private final GroupImpl group;

    protected ControlElementJobBase(ElementImpl element, GroupImpl group) {
        this.element = element;
        this.group = group;
    }

    public ElementImpl getElementImpl() {
        return element;
    }

    public GroupImpl getGroupImpl() {
        return group;
    }
}
