/*
 * Turns a node's secure network beacon on or off. The visitor reads getEnable to build the
 * request. The boolean handleResult stores the reported flag in the node's security settings and
 * saves before calling success. The ErrorType overload, also used on timeout, only forwards the
 * error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetSNBJob extends ConfigureNodeJobBase {
    private boolean enable;
    private SetNodeBehaviourCallback callback;

    public ConfigureNodeSetSNBJob(NodeImpl node, boolean enable, SetNodeBehaviourCallback callback) {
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
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetSNBJob(getNode(), enable, callback);
    }

    public boolean getEnable(){ return enable; }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }

    /**
     * Stores the flag as reported, so the saved beacon state can differ from the requested enable
     * value.
     */
    public void handleResult(boolean enabled) {
        getNode().getNodeSecurity().setSecureNetworkBeacon(enabled);
        updateDatabase();
        callback.success(getNode(), enabled);
    }

    public void handleResult(@NonNull ErrorType errorType) {
        callback.error(getNode(), errorType);
    }
}
