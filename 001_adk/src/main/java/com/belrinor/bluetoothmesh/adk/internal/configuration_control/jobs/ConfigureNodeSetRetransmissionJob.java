/*
 * Sets a node's network transmit settings from a retransmit count and interval steps. The visitor
 * reads the two requested values through the getters, and the reply or a timeout comes back
 * through handleResult. A reply carrying both values becomes a transmission total and an interval,
 * which are stored in the node and saved before success receives the raw values. Anything else
 * goes to error, with a missing value reported as UNKNOWN.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.NodeRetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetRetransmissionJob extends ConfigureNodeJobBase {
    private final NodeRetransmissionConfigurationCallback callback;
    private final int retransmitCount;
    private final int intervalSteps;

    public ConfigureNodeSetRetransmissionJob(NodeImpl node,
                                             int retransmitCount,
                                             int intervalSteps,
                                             NodeRetransmissionConfigurationCallback callback) {
        super(node);
        this.callback = callback;
        this.retransmitCount = retransmitCount;
        this.intervalSteps = intervalSteps;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public int getIntervalSteps() {
        return intervalSteps;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout passes null values with an error, so the error branch runs first and no
        // settings are written.
        handleResult(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetRetransmissionJob(getNode(), retransmitCount, intervalSteps, callback);
    }

    public void handleResult(Integer retransmitCount, Integer intervalSteps, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (retransmitCount != null && intervalSteps != null) {

            // The stored values come from the node's reply, not the requested fields. A reply of 0
            // and 0 gives 1 transmission and an interval of 10; 7 and 31 give 8 and 320.
            int transmissions = retransmitCount+1;
            int interval = (intervalSteps + 1) * 10;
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
