package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;

/**
 * Job addressed to a group. The group gives the destination address, the app key and the
 * elements that may answer.
 */
public abstract class ControlGroupJobBase extends JobBase {
    private final GroupImpl group;

    protected ControlGroupJobBase(GroupImpl group) {
        this.group = group;
    }

    public GroupImpl getGroup() {
        return group;
    }
}
