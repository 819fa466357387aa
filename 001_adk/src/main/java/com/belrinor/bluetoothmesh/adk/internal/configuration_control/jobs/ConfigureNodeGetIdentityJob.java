/*
 * Checks a node's identity setting for one subnet and reports the boolean answer through a
 * CheckNodeBehaviourCallback. The subnet is fixed at construction and read back by the visitor
 * through getSubnetToCheck.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetIdentityJob extends ConfigureNodeJobBase {

	private final CheckNodeBehaviourCallback callback;
	private final Subnet subnetToCheck;

	public ConfigureNodeGetIdentityJob(final NodeImpl node, final Subnet subnetToCheck, final CheckNodeBehaviourCallback callback) {
		super(node);
		this.callback = callback;
		this.subnetToCheck = subnetToCheck;
	}

	@Override
	public void accept(final FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		handleIdentityResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	@Override
	public FlowControlVisitable cloneVisitable() {
		// The copy targets the same subnet and reports to the same callback.
		return new ConfigureNodeGetIdentityJob(getNode(), subnetToCheck, callback);
	}

	public Subnet getSubnetToCheck() {
		return subnetToCheck;
	}

	/**
	 * Uses the same three-way order as the friend and proxy jobs: an error first, then a non-null
	 * value, else UNKNOWN. Here the value is only passed to success; the node's settings are not
	 * changed and updateDatabase is not called.
	 */
	public void handleIdentityResultForNode(final Boolean enabled, final ErrorType errorType) {
		if (errorType != null) {
			callback.error(getNode(), errorType);
		} else if (enabled != null) {
			callback.success(getNode(), enabled);
		} else {
			callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
		}
	}

	public CheckNodeBehaviourCallback getCallback() {
		return callback;
	}
}
