/*
 * Turns a node's relay feature on or off together with its relay retransmission settings. The
 * visitor reads isEnable, getRetransmitCount and getIntervalSteps to build the request, and the
 * outcome returns through handleResult. On success, both the relay flag and a relay retransmit
 * object derived from the reported values are stored in the node and saved before the callback.
 * Errors and timeouts leave the node unchanged.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetRelayJob extends ConfigureNodeJobBase {
    private final boolean enable;
    private final int retransmitCount;
    private final int intervalSteps;
    private final SetNodeBehaviourCallback callback;

    public ConfigureNodeSetRelayJob(NodeImpl node, boolean enable, int retransmitCount, int intervalSteps, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.retransmitCount = retransmitCount;
        this.intervalSteps = intervalSteps;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }


    @Override
    public void timeout() {
        handleResult(null, null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetRelayJob(getNode(), enable, retransmitCount, intervalSteps, callback);
    }

    public boolean isEnable() {
        return enable;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public int getIntervalSteps() {
        return intervalSteps;
    }

    public void handleResult(Boolean enabled, Integer retransmitCount, Integer intervalSteps, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (enabled != null) {
            // Only enabled is null-checked, so when it is non-null the reported count and steps
            // must be non-null too, because they are unboxed here. For example, a count of 1 and 4
            // steps give 2 transmissions and an interval of (4+1)*10 = 50.
            int transmissions = retransmitCount+1;
            int interval = (intervalSteps + 1) * 10;
            getNode().getNodeSettings().getFeatures().setRelayEnabled(enabled);
            getNode().getNodeSettings().setRelayRetransmit(new RelayRetransmitImpl(transmissions, interval));
            updateDatabase();
            callback.success(getNode(), enabled);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }
}
