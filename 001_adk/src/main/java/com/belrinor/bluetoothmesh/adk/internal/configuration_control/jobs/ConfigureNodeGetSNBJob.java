/*
 * Reads whether a node's secure network beacon is on. A reply reaches the boolean handleResult,
 * which stores the flag in the node's security settings and saves before telling the callback. A
 * timeout or failure goes to the ErrorType overload, which leaves the node untouched.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetSNBJob extends ConfigureNodeJobBase {
    private CheckNodeBehaviourCallback callback;

    public ConfigureNodeGetSNBJob(NodeImpl node, CheckNodeBehaviourCallback callback) {
        super(node);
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
        return new ConfigureNodeGetSNBJob(getNode(), callback);
    }

    public CheckNodeBehaviourCallback getCallback() {
        return callback;
    }

    public void handleResult(boolean enabled) {
        // The flag is stored before the save and the callback, so listeners see a node that
        // already holds the reported value.
        getNode().getNodeSecurity().setSecureNetworkBeacon(enabled);
        updateDatabase();
        callback.success(getNode(), enabled);
    }

    public void handleResult(@NonNull ErrorType errorType) {
        callback.error(getNode(), errorType);
    }
}
