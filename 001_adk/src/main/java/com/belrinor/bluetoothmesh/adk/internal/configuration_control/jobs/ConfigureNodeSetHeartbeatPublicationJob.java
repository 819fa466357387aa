/*
 * Sets a node's heartbeat publication. The requested HeartbeatPublication is held for the visitor
 * to send. The result arrives through one of two handleResult overloads: one passes the node's
 * reported state to success, the other passes an error, including a timeout. Unlike the feature
 * jobs, neither path changes the stored node or saves the database.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetHeartbeatPublicationJob extends ConfigureNodeJobBase {
    private HeartbeatPublicationCallback callback;
    private final HeartbeatPublication configuration;

    public ConfigureNodeSetHeartbeatPublicationJob(NodeImpl node, HeartbeatPublication configuration, HeartbeatPublicationCallback callback) {
        super(node);
        this.configuration = configuration;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }


    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares the same configuration object and callback, so a retried job sends the
        // same request and reports to the same listener.
        return new ConfigureNodeSetHeartbeatPublicationJob(getNode(), configuration, callback);
    }

    public void handleResult(@NonNull HeartbeatPublication state) {
        callback.success(getNode(), state);
    }

    public void handleResult(@NonNull ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    public HeartbeatPublicationCallback getCallback() {
        return callback;
    }

    public HeartbeatPublication getConfiguration() {
        return configuration;
    }
}
