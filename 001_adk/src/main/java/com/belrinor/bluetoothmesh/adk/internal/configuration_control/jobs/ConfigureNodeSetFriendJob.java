/*
 * Turns a node's Friend feature on or off. The visitor builds the request from isEnable, and the
 * reply or a timeout comes back through handleFriendResultForNode. A reported flag is stored in
 * the node's features and saved before success. An error goes to the callback without touching the
 * node.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetFriendJob extends ConfigureNodeJobBase {
    private final boolean enable;
    private final SetNodeBehaviourCallback callback;

    public ConfigureNodeSetFriendJob(NodeImpl node, boolean enable, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }


    @Override
    public void timeout() {
        // A timeout supplies an error and a null flag, so only the error branch runs.
        handleFriendResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetFriendJob(getNode(), enable, callback);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * A null flag with no error is reported as UNKNOWN, and nothing is stored in that case.
     */
    public void handleFriendResultForNode(Boolean enabled, ErrorType errorType) {
        // An error wins over a flag, even when both are given.
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (enabled != null) {
            // The flag stored here is the one the node reported, which can differ from the
            // requested enable value.
            getNode().getNodeSettings().getFeatures().setFriendEnabled(enabled);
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
