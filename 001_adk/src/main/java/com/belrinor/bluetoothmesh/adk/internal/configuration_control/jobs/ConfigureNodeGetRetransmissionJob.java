/*
 * Reads a node's network transmit settings and records them in the model. The visitor sends the
 * request through accept, and the reply or a timeout comes back through handleResult. A reported
 * retransmit count and interval step value are turned into a transmission total and an interval.
 * These are stored in the node's settings and saved, and the callback then gets the raw values.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.NodeRetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetRetransmissionJob extends ConfigureNodeJobBase {

    private final NodeRetransmissionConfigurationCallback callback;

    public ConfigureNodeGetRetransmissionJob(NodeImpl node, NodeRetransmissionConfigurationCallback callback) {
        super(node);
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }


    @Override
    public void timeout() {
        // A timeout carries an error and no values, so the first branch runs and nothing is
        // stored.
        handleResult(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetRetransmissionJob(getNode(), callback);
    }

    public void handleResult(Integer retransmitCount, Integer intervalSteps, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (retransmitCount != null && intervalSteps != null) {
            // For example, a count of 2 and 3 steps give 3 transmissions and an interval of
            // (3+1)*10 = 40. The model keeps these derived numbers, while success still receives 2
            // and 3.
            int transmissions = retransmitCount+1;
            int interval = (intervalSteps + 1) *10;
            getNode().getNodeSettings().setNetworkTransmit(new NetworkTransmitImpl(transmissions, interval));
            updateDatabase();
            callback.success(getNode(), retransmitCount, intervalSteps);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public NodeRetransmissionConfigurationCallback getCallback() {
        return callback;
    }
}
