/*
 * Asks a node to turn its identity setting on or off for a given subnet. The visitor reads
 * isEnable and getSubnet to build the request. The result comes back through
 * handleIdentityResultForNode, which only forwards it to the callback. Unlike the proxy and friend
 * jobs, it neither records the flag in the node nor saves the database.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetIdentityJob extends ConfigureNodeJobBase {
    private final boolean enable;
    private final Subnet subnet;
    private final SetNodeBehaviourCallback callback;

    public ConfigureNodeSetIdentityJob(NodeImpl node, boolean enable, Subnet subnet, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.subnet = subnet;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getConfigurationControlVisitor().visit(this);
    }


    @Override
    public void timeout() {
        handleIdentityResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetIdentityJob(getNode(), enable, subnet, callback);
    }

    public boolean isEnable() {
        return enable;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    public void handleIdentityResultForNode(Boolean enabled, ErrorType errorType) {
        // An error wins even if a flag is also given. A null flag with no error is reported as
        // UNKNOWN.
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (enabled != null) {
            callback.success(getNode(), enabled);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }
}
