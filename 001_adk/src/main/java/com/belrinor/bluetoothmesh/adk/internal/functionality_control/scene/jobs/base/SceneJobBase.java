/*
 * Holds the state every scene job shares: the target group, the message flags and the answers
 * given to flow control. Subclasses supply the result handling.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

/*********************************************************************************
 * Base class for all Scene Jobs.
 */
public abstract class SceneJobBase extends JobBase implements FlowControlVisitable {
    private GroupImpl group;
    /**
     * Starts as a new default instance, so getFlags returns non-null unless setFlags is given
     * null.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    /**
     * A non-null errorType means failure. A null result with a null errorType is treated by the
     * shown subclasses as an UNKNOWN error.
     */
    public abstract void handleResult(SceneClientResponse result, ErrorType errorType);

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    /**
     * Reads the key index of the group's application key, so setGroup must be called first.
     */
    public int getAppKeyIndex() {
        return group.getAppKey().getKeyIndex();
    }

    @Override
    public Priority getPriority() {
        // Every scene job reports Normal priority to flow control.
        return Priority.Normal;
    }

    @Override
    public boolean shouldQueue() {
        // Scene jobs answer false when flow control asks whether to queue them.
        return false;
    }

    public SceneMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(SceneMessageFlags flags) {
        this.flags = flags;
    }
}
