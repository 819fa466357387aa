package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Base of the visitors that FlowControlVisitor dispatches to. They reach flow control through
 * getVisitor().getFlowControl().
 */
public abstract class FlowControlSubVisitor {

    private FlowControlVisitor visitor;

    /**
     * Leaves the visitor null.
     */
    FlowControlSubVisitor() {
    }

    public FlowControlSubVisitor(FlowControlVisitor visitor) {
        this.visitor = visitor;
    }

    public FlowControlVisitor getVisitor() {
        return visitor;
    }
}
