/*
 * Fetches a node's heartbeat publication state and passes it straight to a
 * HeartbeatPublicationCallback. Unlike the friend, proxy and relay jobs, neither result overload
 * writes anything to the node or calls updateDatabase; the state object goes to the caller as
 * received. timeout routes a TIMEOUT error through the ErrorType overload.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetHeartbeatPublicationJob extends ConfigureNodeJobBase {

	private HeartbeatPublicationCallback callback;

	public ConfigureNodeGetHeartbeatPublicationJob(final NodeImpl node, HeartbeatPublicationCallback callback) {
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
		return new ConfigureNodeGetHeartbeatPublicationJob(getNode(), callback);
	}

	/**
	 * The overload is chosen by argument type: a HeartbeatPublication means success, an ErrorType
	 * means failure.
	 */
	public void handleResult(@NonNull HeartbeatPublication state) {
		callback.success(getNode(), state);
	}

	public void handleResult(@NonNull final ErrorType errorType) {
		callback.error(getNode(), errorType);
	}

	public HeartbeatPublicationCallback getCallback() {
		return callback;
	}
}
