/*
 * Sets a node's heartbeat subscription from a destination address, a source address and a period
 * logarithm. The visitor reads the three values through the getters when it builds the request. A
 * reply comes back through the HeartbeatSubscription overload of handleResult, and a timeout or
 * failure through the ErrorType overload. Neither path stores anything in the node or saves the
 * database.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetHeartbeatSubscriptionJob extends ConfigureNodeJobBase {
    private HeartbeatSubscriptionCallback callback;

    /**
     * Unlike other jobs' parameters, these three are not final and have setters, so they can
     * change after construction, before the visitor reads them.
     */
    private int destinationAddress;
    private int sourceAddress;
    private int subscribePeriodLogarithm;

    public ConfigureNodeSetHeartbeatSubscriptionJob(NodeImpl node,
                                                    int destinationAddress,
                                                    int sourceAddress,
                                                    int subscribePeriodLogarithm,
                                                    HeartbeatSubscriptionCallback callback) {
        super(node);
        this.callback = callback;
        this.destinationAddress = destinationAddress;
        this.sourceAddress = sourceAddress;
        this.subscribePeriodLogarithm = subscribePeriodLogarithm;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // The ErrorType argument selects the error overload at compile time, so a timeout never
        // reaches success.
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone takes the current field values, so any setter call made before cloning carries
        // over to the new job.
        return new ConfigureNodeSetHeartbeatSubscriptionJob(
                getNode(),
                destinationAddress,
                sourceAddress,
                subscribePeriodLogarithm,
                callback
        );
    }

    public void handleResult(@NonNull ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    public void handleResult(@NonNull HeartbeatSubscription state) {
        // The state passed to success is the one the node reported, not the three requested
        // fields.
        callback.success(getNode(), state);
    }

    public HeartbeatSubscriptionCallback getCallback() {
        return callback;
    }

    public int getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(int destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public int getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(int sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public int getSubscribePeriodLogarithm() {
        return subscribePeriodLogarithm;
    }

    public void setSubscribePeriodLogarithm(int subscribePeriodLogarithm) {
        this.subscribePeriodLogarithm = subscribePeriodLogarithm;
    }
}
