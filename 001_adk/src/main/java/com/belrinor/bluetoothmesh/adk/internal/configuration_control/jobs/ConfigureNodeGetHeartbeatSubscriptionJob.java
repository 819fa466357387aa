/*
 * Fetches a node's heartbeat subscription state and hands it unchanged to a
 * HeartbeatSubscriptionCallback. No node field is set and updateDatabase is not called, so the
 * reply is reported only to the caller. timeout routes a TIMEOUT error through the ErrorType
 * overload.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetHeartbeatSubscriptionJob extends ConfigureNodeJobBase {

	private HeartbeatSubscriptionCallback callback;

	public ConfigureNodeGetHeartbeatSubscriptionJob(final NodeImpl node, HeartbeatSubscriptionCallback callback) {
		super(node);
		this.callback = callback;
	}

	@Override
	public void accept(final FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	@Override
	public FlowControlVisitable cloneVisitable() {
		// The copy reuses the same node and callback, so a re-run reports to the same listener.
		return new ConfigureNodeGetHeartbeatSubscriptionJob(getNode(), callback);
	}

	public void handleResult(@NonNull final ErrorType errorType) {
		callback.error(getNode(), errorType);
	}

	/**
	 * Forwards the subscription state object as received, with no copying or checks.
	 */
	public void handleResult(@NonNull final HeartbeatSubscription state) {
		callback.success(getNode(), state);
	}

	public HeartbeatSubscriptionCallback getCallback() {
		return callback;
	}
}
