/*
 * Reads a node's relay state and stores both the enabled flag and the derived retransmit settings
 * on the node before reporting through a CheckNodeBehaviourCallback.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetRelayJob extends ConfigureNodeJobBase {

	private final CheckNodeBehaviourCallback callback;

	public ConfigureNodeGetRelayJob(final NodeImpl node, final CheckNodeBehaviourCallback callback) {
		super(node);
		this.callback = callback;
	}

	@Override
	public void accept(final FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		// All three values are null, so only the error branch can run.
		handleResult(null, null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	@Override
	public FlowControlVisitable cloneVisitable() {
		return new ConfigureNodeGetRelayJob(getNode(), callback);
	}

	/**
	 * Error first, then value, else UNKNOWN. When enabled is non-null, count and intervalSteps are
	 * unboxed, so they must also be non-null.
	 */
	public void handleResult(final Boolean enabled, final Integer count, final Integer intervalSteps, final ErrorType errorType) {
		if (errorType != null) {
			callback.error(getNode(), errorType);
		} else if (enabled != null) {
			// The raw count leaves out the first send: count 2 gives 3 transmissions.
			final int transmissions = count + 1;
			// The steps are zero-based and scaled by 10: intervalSteps 3 gives (3 + 1) * 10 = 40.
			final int interval = (intervalSteps + 1) * 10;
			getNode().getNodeSettings().getFeatures().setRelayEnabled(enabled);
			getNode().getNodeSettings().setRelayRetransmit(new RelayRetransmitImpl(transmissions, interval));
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
