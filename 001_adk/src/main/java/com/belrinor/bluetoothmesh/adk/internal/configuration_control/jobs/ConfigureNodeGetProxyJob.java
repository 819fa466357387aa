/*
 * Reads whether a node's proxy feature is enabled, stores the answer in the node's feature
 * settings and then reports it through a CheckNodeBehaviourCallback.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetProxyJob extends ConfigureNodeJobBase {

	private final CheckNodeBehaviourCallback callback;

	public ConfigureNodeGetProxyJob(final NodeImpl node, final CheckNodeBehaviourCallback callback) {
		super(node);
		this.callback = callback;
	}

	@Override
	public void accept(final FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		handleProxyResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	@Override
	public FlowControlVisitable cloneVisitable() {
		return new ConfigureNodeGetProxyJob(getNode(), callback);
	}

	/**
	 * errorType takes precedence over enabled. A non-null enabled sets the proxy flag, calls
	 * updateDatabase, then reports success, so the stored state is updated before the caller hears
	 * of it. With both arguments null the job reports UNKNOWN. timeout supplies null plus TIMEOUT
	 * and lands in the first branch.
	 */
	public void handleProxyResultForNode(final Boolean enabled, final ErrorType errorType) {
		if (errorType != null) {
			callback.error(getNode(), errorType);
		} else if (enabled != null) {
			getNode().getNodeSettings().getFeatures().setProxyEnabled(enabled);
			updateDatabase();
			callback.success(getNode(), enabled);
		} else {
			callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
		}
	}

	public CheckNodeBehaviourCallback getCallback() {
		return callback;
	}
}
